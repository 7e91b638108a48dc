/*
 * Shows a ranked list of search suggestions, each row displaying the suggestion key, with the top
 * three rows marked by a fire icon and their own background drawables. The caller supplies the
 * list and the tap callback through setWords and setOnWordClick; binding reads from the held list
 * and passes taps back with the item and its position.
 */
package app.hotwords

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FireTitleBinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.SearchSuggest

class HotWordAdapter : RecyclerView.Adapter<HotWordAdapter.HotWordViewHolder>() {

  private var onWordClick: ((SearchSuggest, Int) -> Unit)? = null
  private var words: MutableList<SearchSuggest> = ArrayList()

  class HotWordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val binding = FireTitleBinding.bind(view)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotWordViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_mix_tool_hot_words, parent, false)
    return HotWordViewHolder(view)
  }

  override fun onBindViewHolder(holder: HotWordViewHolder, position: Int) {
    val word = words[position]
    holder.binding.title.text = word.key
    // Positions 0 to 2 show the fire icon; from position 3 on it is INVISIBLE, which keeps its
    // space so titles stay aligned across rows.
    holder.binding.fire.visibility = if (position > 2) View.INVISIBLE else View.VISIBLE
    // Each of the first three ranks gets its own background; for example, position 1 uses
    // bg_words_second and position 5 falls through to bg_words_normal.
    val res = when (position) {
      0 -> R.drawable.bg_words_first
      1 -> R.drawable.bg_words_second
      2 -> R.drawable.bg_words_third
      else -> R.drawable.bg_words_normal
    }
    holder.binding.point.setBackgroundDrawable(holder.binding.root.context.getDrawable(res))

    // The listener captures the position at bind time, so the callback receives the index the row
    // had when it was last bound.
    holder.binding.root.setOnClickListener {
      onWordClick?.invoke(word, position)
    }
  }

  override fun getItemCount(): Int = words.size

  fun setWords(list: MutableList<SearchSuggest>) {
    // Keeps the caller's list object itself, so later changes to that list appear on the next
    // bind; no change notification is sent from here.
    words = list
  }

  fun setOnWordClick(block: ((SearchSuggest, Int) -> Unit)?) {
    onWordClick = block
  }
}
