/*
 * Binds a local sticker URI into the shared detail-item layout. The image loads from the URI and
 * the count row and author are hidden. The time line shows the file's last-modified time. A row
 * tap passes the URI to onShare and the menu button passes it to onOpen, both through a listener
 * that may be null.
 */
package app.feed.view

import android.net.Uri
import android.view.View
import app.binding.StickerDetailItemBinding
import core.AppContext
import app.file.StickerFileInfo
import app.util.ImageLoader
import app.util.TimeFormatter
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.setGone
import java.util.Date

class PreviewViewHolder(itemView : View) : FeedViewHolder(itemView) {
    private val binding = StickerDetailItemBinding.bind(itemView)

    /**
     * Each call replaces both click listeners, so a rebound holder acts on the newest uri.
     */
    fun bindUri(uri : Uri, listener : StickerFeedAdapter.LinkListener?) {
        itemView.setOnClickListener {
            listener?.onShare(uri)
        }
        ImageLoader.loadUri(binding.stickerPreview, uri)
        binding.countLayout.visibility = View.GONE
        binding.author.setGone(true)
        binding.menuBtn.setOnClickListener {
            if (it.isFullyVisible())return@setOnClickListener
            listener?.onOpen(uri)
        }

        // Any failure here is swallowed: a failed read, or a null from fromUri hitting !!. The
        // time text is then cleared.
        try {
            val sfi = StickerFileInfo.fromUri(AppContext.getContext(), uri)
            val lastModified = sfi!!.lastModified()
            binding.time.text = TimeFormatter.format(Date(lastModified))
        } catch (e: Throwable) {
            binding.time.text = ""
        }

    }
}
