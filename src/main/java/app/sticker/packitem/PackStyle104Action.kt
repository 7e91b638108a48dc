/*
 * Fills an item_pl_style104 row with an online sticker pack: the author name and avatar, the
 * title, the total sticker count, an overflow badge and up to four thumbnails. The binding is a
 * local value, so nothing is kept between binds. A tap on the root view reports the item as a
 * plain click, and a tap on the avatar reports action 5, each only when isFullyVisible() is false.
 */
package app.sticker.packitem

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.PackItemBinding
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

class PackStyle104Action : Action {
    private val styleTag = "PlStyle104"

    /**
     * 更新多余的数量
     */
    private fun updateMoreCount(stickerCount: Int, binding: PackItemBinding) {
        // The badge value is the count past four: 9 stickers give "+5" and show the group. With 4
        // or fewer the whole group is hidden with GONE, so it takes no space.
        var countInt = stickerCount - 4
        binding.groupStickerCount.visibility = if (countInt <= 0) View.GONE else View.VISIBLE
        binding.allCount.text = "+$countInt"
    }

    private fun onRootClick(
        listener: FeedAdapter.OnItemClickListener,
        item: PackListItem,
        v: View
    ) {
        // Same guard as onActionClick: a tap is ignored when isFullyVisible() is true for the
        // view.
        if (v.isFullyVisible()) {
            return
        }
        listener.onItemClick(item)
    }

    private fun onActionClick(
        listener: FeedAdapter.OnItemClickListener,
        item: PackListItem,
        v: View
    ) {
        if (v.isFullyVisible()) {
            return
        }
        listener.onItemAction(5, item)
    }

    override fun createView(context: Context): View? {
        return context.inflateView(R.layout.item_pl_style104)
    }

    override fun bindView(
        itemView: View,
        packItem: PackListItem,
        onItemClickedListener: FeedAdapter.OnItemClickListener
    ): Boolean {
        val binding = PackItemBinding.bind(itemView)
        // Null data returns false. Past this point a null sticker list counts as zero stickers,
        // both here and in the count label.
        val data = packItem.getData() as OnlineStickerPack? ?: return false
        val authorInfo = data.authorInfo
        updateMoreCount(data.stickers?.size ?: 0, binding)
        if (authorInfo != null) {
            binding.nickname.text = authorInfo.name
            ImageLoader.loadAvatar(binding.avatar, authorInfo.avartar, authorInfo.name)
        } else {
            Logger.d(styleTag, "no author info")
        }
        binding.packName.text = StringUtils.toDisplayText(data.name)
        // Shows the animate icon at the end of the title only when anim is 1. Its bounds are set
        // first so setCompoundDrawables can draw it.
        val drawable = if (data.anim == 1) ContextCompat.getDrawable(
            AppContext.get(),
            R.drawable.main_list_icon_animate
        ) else null
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        binding.packName.setCompoundDrawables(null, null, drawable, null)
        binding.root.setOnClickListener {
            onRootClick(onItemClickedListener, packItem, it)
        }
        binding.avatar.setOnClickListener {
            onActionClick(onItemClickedListener, packItem, it)
        }

        // Caps loading at the four slots: with 6 thumbnails only indices 0 to 3 are used.
        val maxSize = Math.min(4, data.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)
        binding.stickerCount.text = "${(data.stickers?.size ?: 0).toString().compactNumber()} Stickers"
        floatDpToPx(58f)
        for (i in 0 until maxSize) {
            // Errors for a single index are caught and ignored, so one bad thumbnail does not stop
            // the rest.
            try {
                val url =
                    data.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i] as String
                when (i) {
                    0 -> {
                        ImageLoader.loadImage(binding.img1, url, 5, R.color.color_f2f3f4)
                    }

                    1 -> {
                        ImageLoader.loadImage(binding.img2, url, 5, R.color.color_f2f3f4)
                    }

                    2 -> {
                        ImageLoader.loadImage(binding.img3, url, 5, R.color.color_f2f3f4)
                    }

                    3 -> {
                        ImageLoader.loadImage(binding.img4, url, 5, R.color.color_f2f3f4)
                    }
                }
            } catch (e: Exception) {
                // nothing
            }
        }
        return true
    }
}
