/*
 * Fills one feed row for an online sticker pack: author name and avatar, download and share
 * counts, title with an optional animated icon, sticker count and up to five thumbnails. The mode
 * given at construction either hides the operate layout once (mode 1) or hides the top section on
 * each bind (mode 2). Clicks on the card, download count, share count and avatar go through the
 * companion helpers to the listener passed to bind, and each bind replaces the previous listeners.
 */
package app.sticker.online

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.ads.view.BaseAdViewHolder
import app.binding.StickerPackItemBinding
import core.AppContext
import logging.Logger
import com.bratelio.sticker.feed.FeedAdapter
import app.sticker.feed.PackListItem
import app.util.ImageLoader
import app.util.StringUtils
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import kotlin.math.min

class OnlinePackViewHolder(private var container: View, private val mode: Int) : BaseAdViewHolder(container) {
    private val binding = StickerPackItemBinding.bind(container)

    companion object {
        private fun onCardClick(listener: FeedAdapter.OnItemClickListener, item: PackListItem, view: View) {
            // Each helper forwards the click only when isFullyVisible() returns false for the
            // clicked view; otherwise the click is dropped.
            if (view.isFullyVisible()) return
            listener.onItemClick(item)
        }

        private fun onDownloadClick(listener: FeedAdapter.OnItemClickListener, item: PackListItem, view: View) {
            if (view.isFullyVisible()) return
            listener.onItemAction(1, item)
        }

        private fun onShareClick(listener: FeedAdapter.OnItemClickListener, item: PackListItem, view: View) {
            if (view.isFullyVisible()) return
            listener.onItemAction(4, item)
        }

        private fun onAvatarClick(listener: FeedAdapter.OnItemClickListener, item: PackListItem, view: View) {
            if (view.isFullyVisible()) return
            listener.onItemAction(5, item)
        }
    }

    /**
     * The mode never changes for a holder, so hiding here once covers every later bind.
     */
    init {
        if (mode == 1) {
            binding.operateLayout.visibility = View.GONE
        }
    }

    fun bind(packItem: PackListItem, onItemClickedListener: FeedAdapter.OnItemClickListener) {
        if (mode == 2) {
            binding.stickerPackTop.visibility = View.GONE
        }
        // Null data ends the bind here, after the mode 2 hiding but before any text, listener or
        // thumbnail is set; non-null data of another type makes the cast throw.
        val stickerPack = packItem.data as OnlineStickerPack? ?: return

        val author = stickerPack.authorInfo
        val context = binding.stickerPackPublisher.context

        // Reset first so that a recycled row without author info does not keep a previous author's
        // avatar.
        binding.userAvatar.setImageResource(R.drawable.default_avatar)
        if (author != null) {
            binding.stickerPackPublisher.text = author.name
            ImageLoader.loadAvatar(binding.userAvatar, author.avartar, author.name)
        } else {
            binding.stickerPackPublisher.text = ""
            Logger.d("OnlinePackItemViewHolder", "no author info")
        }
        binding.downloadCount.text = stickerPack.getdCount().toString()
        binding.shareCount.text = stickerPack.getsCount().toString()
        binding.stickerPackTitle.text = StringUtils.formatTitle(stickerPack.name)
        val gif = if (stickerPack.anim == 1)
            ContextCompat.getDrawable(AppContext.get(), R.drawable.main_list_icon_animate)
        else null
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size; a null gif clears an icon left from an earlier bind.
        gif?.setBounds(0, 0, gif.minimumWidth, gif.minimumHeight)
        binding.stickerPackTitle.setCompoundDrawables(null, null, gif, null)

        container.setOnClickListener { view -> onCardClick(onItemClickedListener, packItem, view) }
        binding.downloadCount.setOnClickListener { view -> onDownloadClick(onItemClickedListener, packItem, view) }
        binding.shareCount.setOnClickListener { view -> onShareClick(onItemClickedListener, packItem, view) }

        binding.userAvatar.setOnClickListener { view -> onAvatarClick(onItemClickedListener, packItem, view) }

        // Without this, a recycled row would keep the previous pack's thumbnails and add the new
        // ones after them.
        binding.stickerPacksListItemImageList.removeAllViews();
        val screenWidth = DensityUtils.screenWidth(AppContext.get()) - 30f.floatDpToPx()
        // At most five thumbnails are shown, while the sticker count below uses the full sticker
        // list.
        val count = min(5, stickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)
        binding.stickerCount.text = "${stickerPack.stickers.size} Stickers"
        val spacing = 10f.floatDpToPx()
        // The row is always laid out for five thumbnails
        val size = (screenWidth - spacing * 4) / 5

        for (i in 0 until count) {
            // An exception while adding one thumbnail skips only that thumbnail, and the loop
            // continues.
            try {
                val imageView = ImageView(context)
                // For example, with 990 px left after the 30 dp inset and 30 px spacing, size is
                // (990 - 120) / 5 = 174 px, and each image gets a 30 px right margin.
                val lp = LinearLayout.LayoutParams(size.toInt(), size.toInt())
                lp.setMargins(lp.leftMargin, lp.topMargin, spacing.toInt(), lp.bottomMargin)
                imageView.layoutParams = lp
                ImageLoader.loadThumb(imageView, stickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i], 2, R.color.sticker_bg)
                binding.stickerPacksListItemImageList.addView(imageView)
            } catch (e: Exception) {

            }
        }
    }
}
