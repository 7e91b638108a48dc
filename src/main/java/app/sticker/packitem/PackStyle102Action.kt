/*
 * Renders an online sticker pack as an item_pl_style102 row. bindView fills in the author details,
 * the counts, the title and up to four thumbnails, then attaches click listeners. The binding made
 * in bindView is kept in a field that updateMoreCount reads, so bindView must assign it before the
 * count is updated. Taps on the download count, the sticker count and the avatar forward action
 * codes 1, 4 and 5 to the feed listener.
 */
package app.sticker.packitem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.PackStyle102Binding
import com.bratelio.sticker.feed.FeedAdapter
import app.sticker.feed.PackListItem
import app.sticker6.PgcHelper
import app.util.ImageLoader
import app.util.StringUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.extensions.compactNumber
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import packstyle.Action
import logging.Logger
import core.AppContext

class PackStyle102Action : Action {
    /**
     * Replaced on every bindView call, so it points at the most recently bound view. It is null
     * until the first bind.
     */
    private var binding: PackStyle102Binding? = null
    private val styleTag = "PlStyle-102"

    /**
     * 更新多余的数量
     */
    private fun updateMoreCount(stickerCount: Int) {
        // Counts the stickers beyond the four thumbnail slots. With 10 stickers the label shows
        // "6+"; with 4 or fewer it is hidden with INVISIBLE, which keeps its layout space.
        var countInt = stickerCount - 4
        binding?.moreCount?.visibility = if (countInt <= 0) View.INVISIBLE else View.VISIBLE
        binding?.moreCount?.text = "$countInt+"
    }

    private fun onFirstThumbClick(
        listener: FeedAdapter.OnItemClickListener,
        item: PackListItem,
        v: View
    ) {
        // The listener fires only when isFullyVisible() is false. The other two click handlers use
        // the same guard.
        if (v.isFullyVisible()) {
            return
        }
        listener.onItemAction(1, item)
    }

    private fun onSecondThumbClick(
        listener: FeedAdapter.OnItemClickListener,
        item: PackListItem,
        v: View
    ) {
        if (v.isFullyVisible()) {
            return
        }
        listener.onItemAction(4, item)
    }

    private fun onThirdThumbClick(
        listener: FeedAdapter.OnItemClickListener,
        item: PackListItem,
        v: View
    ) {
        if (v.isFullyVisible()) {
            return
        }
        listener.onItemAction(5, item)
    }

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.item_pl_style102, null)
    }

    override fun bindView(
        itemView: View,
        packItem: PackListItem,
        onItemClickedListener: FeedAdapter.OnItemClickListener
    ): Boolean {
        binding = PackStyle102Binding.bind(itemView)
        binding?.apply {
            // Null data returns false before anything is filled. A non-null value of another type
            // makes the cast throw.
            val data = packItem.getData() as OnlineStickerPack? ?: return false
            val aInfo = data.authorInfo
            if (aInfo != null) {
                nickname.text = aInfo.name
                PgcHelper.setVerifiedIcon(nickname, aInfo.isArtist)
                ImageLoader.loadAvatar(avatar, aInfo.avartar, aInfo.name)
            } else {
                Logger.d(styleTag, "no author info")
            }

            downloadCount.text = data.getdCount().toString().compactNumber()
            stickerCount.text = data.getsCount().toString().compactNumber()
            //title
            packName.text = StringUtils.toDisplayText(data.name)
            // The animated marker is shown only when anim equals 1. Otherwise the null passed
            // below clears any end drawable set earlier.
            val drawable = if (data.anim == 1) ContextCompat.getDrawable(
                AppContext.get(),
                R.drawable.main_list_icon_animate
            ) else null
            // setCompoundDrawables draws with the bounds already set on the drawable, so without
            // this step the icon would have zero size and not appear.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            packName.setCompoundDrawables(null, null, drawable, null)

            downloadCount.setOnClickListener {
                onFirstThumbClick(onItemClickedListener, packItem, it)
            }
            stickerCount.setOnClickListener {
                onSecondThumbClick(onItemClickedListener, packItem, it)
            }
            avatar.setOnClickListener {
                onThirdThumbClick(onItemClickedListener, packItem, it)
            }

            // Caps thumbnails at the four image slots: 7 thumbnails give 4, and 2 give 2, leaving
            // img3 and img4 untouched.
            val maxSize =
                Math.min(4, data.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)
            // The overflow label is based on the full sticker list size, not on the thumbnail
            // count.
            updateMoreCount(data.stickers.size)
            floatDpToPx(58f)
            for (i in 0 until maxSize) {
                // A failure at one index, such as a non-String entry, is swallowed so the
                // remaining slots still load.
                try {
                    val url =
                        data.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i] as String
                    when (i) {
                        0 -> {
                            ImageLoader.loadImage(img1, url, 2, R.color.color_f2f3f4)
                        }

                        1 -> {
                            ImageLoader.loadImage(img2, url, 2, R.color.color_f2f3f4)
                        }

                        2 -> {
                            ImageLoader.loadImage(img3, url, 2, R.color.color_f2f3f4)
                        }

                        3 -> {
                            ImageLoader.loadImage(img4, url, 2, R.color.color_f2f3f4)
                        }
                    }
                } catch (e: Exception) {
                    // nothing
                }
            }
        }
        return true
    }
}
