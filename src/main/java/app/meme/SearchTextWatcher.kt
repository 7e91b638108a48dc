/*
 * Links the search field to MemeFragment. After each edit it shows the clear button only while the
 * text is non-empty, then hands the whole current text to the fragment's delayed search.
 */
package app.meme

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.binding.SearchStickerBinding

class SearchTextWatcher(private val binding: SearchStickerBinding, private val fragment: MemeFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(s.toString())) {
            binding.del.visibility = View.INVISIBLE
        } else {
            binding.del.visibility = View.VISIBLE
        }
        fragment.search(s.toString())
    }
}
