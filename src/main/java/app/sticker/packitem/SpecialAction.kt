/*
 * Fills an item_pl_style701 row with an online sticker pack, showing the name with a leading "#",
 * the sticker count and up to five thumbnails. bindView makes the binding locally and attaches a
 * root click. That click reports the item through onItemClick when isFullyVisible() is false. The
 * thumbnail count is logged on every bind, and thumbnail slots are made visible only as they are
 * filled.
 */
package app.sticker.packitem

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.StickerPackBinding
import com.bratelio.sticker.feed.FeedAdapter
import app.sticker.feed.PackListItem
import app.util.ImageLoader
import app.util.StringUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.extensions.compactNumber
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.inflateView
import com.bratelio.sticker.utils.extensions.isFullyVisible
import packstyle.Action
import logging.Logger
import core.AppContext

class SpecialAction : Action {
    private val styleTag = "pl701"

    private fun onRootClick(
        listener: FeedAdapter.OnItemClickListener,
        item: PackListItem,
        v: View
    ) {
        if (v.isFullyVisible()) {
            return
        }
        listener.onItemClick(item)
    }

    override fun createView(context: Context): View? {
        return context.inflateView(R.layout.item_pl_style701)
    }

    override fun bindView(
        itemView: View,
        packItem: PackListItem,
        onItemClickedListener: FeedAdapter.OnItemClickListener
    ): Boolean {
        val binding = StickerPackBinding.bind(itemView)
        // Returns false when there is no data, before the title, the click listener or the
        // thumbnails are touched.
        val data = packItem.getData() as OnlineStickerPack? ?: return false
        // The "#" is added before toDisplayText runs, so it is part of the text that helper
        // processes.
        binding.packName.text = StringUtils.toDisplayText("#${data.name}")
        // Animated packs (anim == 1) get an end icon sized to its minimum bounds. Other packs have
        // the icon cleared with null.
        val drawable = if (data.anim == 1) ContextCompat.getDrawable(
            AppContext.get(),
            R.drawable.main_list_icon_animate
        ) else null
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        binding.packName.setCompoundDrawables(null, null, drawable, null)
        binding.root.setOnClickListener {
            onRootClick(onItemClickedListener, packItem, it)
        }

        val size = data.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size
        Logger.i(styleTag, "getThumbWithSize = $size packName = ${data.name}")
        // Five slots here, not four: 8 thumbnails give 5, and 3 give 3, leaving slots 4 and 5 as
        // the layout or an earlier bind left them.
        val maxSize = Math.min(5, size)
        binding.stickerCount.text = data.stickers.size.toString().compactNumber()
        floatDpToPx(58f)
        // For each filled index, both the placeholder and the image are switched to VISIBLE before
        // loading. A failure at one index is caught so later slots still load.
        for (i in 0 until maxSize) {
            try {
                val url =
                    data.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i] as String
                when (i) {
                    0 -> {
                        binding.placeholder1.visibility = View.VISIBLE
                        binding.img1.visibility = View.VISIBLE
                        ImageLoader.loadImage(binding.img1, url, 5, R.color.color_f2f3f4)
                    }

                    1 -> {
                        binding.placeholder2.visibility = View.VISIBLE
                        binding.img2.visibility = View.VISIBLE
                        ImageLoader.loadImage(binding.img2, url, 5, R.color.color_f2f3f4)
                    }

                    2 -> {
                        binding.placeholder3.visibility = View.VISIBLE
                        binding.img3.visibility = View.VISIBLE
                        ImageLoader.loadImage(binding.img3, url, 5, R.color.color_f2f3f4)
                    }

                    3 -> {
                        binding.placeholder4.visibility = View.VISIBLE
                        binding.img4.visibility = View.VISIBLE
                        ImageLoader.loadImage(binding.img4, url, 5, R.color.color_f2f3f4)
                    }

                    4 -> {
                        binding.placeholder5.visibility = View.VISIBLE
                        binding.img5.visibility = View.VISIBLE
                        ImageLoader.loadImage(binding.img5, url, 5, R.color.color_f2f3f4)
                    }
                }
            } catch (e: Exception) {
                // nothing
            }
        }
        return true
    }
}
