/*
 * Implements the Action contract as a no-op: createView supplies no view and bindView always
 * returns false, so nothing is inflated, filled or wired.
 */
package app.sticker.packitem

import android.content.Context
import android.view.View
import com.bratelio.sticker.feed.FeedAdapter
import app.sticker.feed.PackListItem
import packstyle.Action

class FallbackAction : Action {


    override fun createView(context: Context): View? {
        return null
    }

    override fun bindView(
        itemView: View,
        packItem: PackListItem,
        onItemClickedListener: FeedAdapter.OnItemClickListener
    ): Boolean {
        return false
    }
}
