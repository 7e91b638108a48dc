/*
 * Binds one downloaded sticker row: it shows a lock for private stickers, loads a preview and
 * wires the row and its more button to the callbacks passed in. The callbacks are captured on each
 * bind, so a recycled holder uses those from its latest completed bind.
 */
package app.mine.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.sticker.feed.BaseViewHolder
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.TalnoVan
import app.list.ListItem as FeedItem

class MineDownloadViewHolder(view: View) : BaseViewHolder(view) {

    private fun invokeMoreClick(
        onMoreClick: ((FeedItem) -> Unit)?,
        feedItem: FeedItem, view: View
    ) {
        // A missing callback makes the tap do nothing.
        if (onMoreClick == null) {
            return
        }
        onMoreClick.invoke(feedItem)
    }

    private fun invokeItemClick(
        onItemClick: ((FeedItem) -> Unit)?,
        feedItem: FeedItem, view: View
    ) {
        if (onItemClick == null) {
            return
        }
        onItemClick.invoke(feedItem)
    }

    fun bind(
        feedItem: FeedItem, onItemClick: ((FeedItem) -> Unit)?,
        onMoreClick: ((FeedItem) -> Unit)?
    ) {
        // With no sticker data this returns before touching any view, so the row keeps what it
        // showed before.
        val item = feedItem.data as TalnoVan?
        if (item == null) {
            return
        }
        val online = item.onlineSticker
        // The online flag decides when it exists. With no online sticker or no flag, a local
        // sticker alone marks the row private, e.g. online null and local present shows the lock.
        val isPrivate = online?.isPrivateSticker ?: (item.localSticker != null)

        itemView.findViewById<View>(R.id.lock).visibility = if (isPrivate) View.VISIBLE else View.GONE

        val preview = itemView.findViewById<ImageView>(R.id.preview)
        var uri = online?.original
        // An empty or null online original falls back to the local path when one is set, e.g.
        // original "" and a local path loads the local path.
        if (TextUtils.isEmpty(uri)) {
            val local = item.localSticker
            uri = if (local?.path != null) local.path else online?.original
        }
        ImageLoader.load(preview, uri, R.drawable.sticker_placeholder, 8)


        val alertView = itemView.findViewById<ImageView>(R.id.more)
        // The more button is shown for every row that gets this far.
        alertView.visibility = View.VISIBLE
        alertView.setOnClickListener { v -> invokeMoreClick(onMoreClick, feedItem, v) }

        itemView.setOnClickListener { v -> invokeItemClick(onItemClick, feedItem, v) }
    }

}
