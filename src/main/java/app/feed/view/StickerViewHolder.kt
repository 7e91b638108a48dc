/*
 * Fills one feed row for an online sticker item from the detail-item layout, choosing among three
 * layouts by the viewType given at construction. bind sets a row click to onPrimaryAction and
 * writes a download count, then runs the viewType branch. Subclasses override bind and call it
 * first. radius is fixed at construction and is read only by the preview branch.
 */
package app.feed.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import app.binding.ItemSlNewBinding
import app.binding.StickerDetailItemBinding
import config.AppConstants
import logging.Logger
import app.sticker.feed.OnlineStickerItem
import app.sticker.feed.OnlineStickerItem2
import app.sticker.feed.DalveRoItem
import app.sticker6.PgcHelper
import app.util.ImageLoader
import app.util.TimeFormatter
import com.calrolin.common.utils.RandomUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.setGone
import java.util.Date

/**
 * viewType selects the bind branch. 100 swaps in a separate layout, 2 shows the detail preview,
 * and anything else shows the list card. Within the list card, viewType 1 also hides group info.
 */
open class StickerViewHolder(itemView: View, private val viewType: Int) :
    FeedViewHolder(itemView) {

    private val binding = StickerDetailItemBinding.bind(itemView)



    /**
     * Read only in the viewType 2 branch of bind; init raises it from 2 to 4 for that type.
     */
    private var radius = 2





    private var title: String? = ""

    init {
        // the preview layout uses a larger corner radius
        if (viewType == 2) {
            radius = 4
        }
    }

    open fun bind(stickerItem: OnlineStickerItem2, listener : StickerFeedAdapter.StickerActionListener?) {



        itemView.setOnClickListener {
            if (it.isFullyVisible())return@setOnClickListener
            listener?.onPrimaryAction(it,stickerItem)
        }

        // An OnlineStickerItem takes its count from the sticker's getdCount. Any other item gets a
        // value from RandomUtils.nextInt(1000, 3000), so it can differ on each bind.
        if (stickerItem is OnlineStickerItem) {
            val count: OnlineSticker = stickerItem.getItem()
            binding.downloadOnly.setText(count.getdCount().toString())
        } else {
            val count = RandomUtils.nextInt(1000, 3000)
            binding.downloadOnly.setText(count.toString())
        }

        when (viewType) {
            100 -> {
                // Inflates item_sl_new with no parent, then replaces every child of the binding
                // root with it, so from here on the binding's own views are no longer in the row.
                val newBinger = ItemSlNewBinding.bind(LayoutInflater.from(binding.root.context).inflate(R.layout.item_sl_new,null))
                ImageLoader.loadUriRounded(newBinger.ivImg,
                    Uri.parse(stickerItem.getImageUrl()) ,
                    8,
                    R.color.new_sticker_bg)
                binding.root.run {
                    this.removeAllViews()
                    this.addView(newBinger.root)
                }
            }

            2 -> {
                // Swaps the list image for the detail image and shows the download count;
                // groupInfo stays hidden whatever the item is.
                binding.stickerPreview.visibility = View.GONE
                binding.groupInfo.visibility = View.GONE
                binding.stickerPreviewDetail.visibility = View.VISIBLE
                binding.downloadOnly.visibility = View.VISIBLE
                Logger.debug("StickerViewHolder", "radius size = ${radius}")
                ImageLoader.loadUriRounded(
                    binding.stickerPreviewDetail,
                    Uri.parse(stickerItem.getImageUrl()) ,
                    radius,
                    R.color.sticker_bg
                )

            }

            else -> {
                // List card: the detail image and download count written above are hidden. hdFlag
                // starts INVISIBLE and only an OnlineStickerItem can make it visible.
                binding.stickerPreviewDetail.visibility = View.GONE
                binding.downloadOnly.visibility = View.GONE
                ImageLoader.loadUrlWithBackground(
                    binding.stickerPreview,
                    stickerItem.getImageUrl() ,
                    R.color.sticker_bg,
                    2
                )
                binding.hdFlag.visibility = View.INVISIBLE

                if (stickerItem is OnlineStickerItem) {
                    binding.countLayout.visibility = View.VISIBLE
                    val onlineSticker: OnlineSticker = stickerItem.getItem()
                    binding.downloadCount.text = onlineSticker.getdCount().toString()
                    binding.shareCount.text = onlineSticker.getsCount().toString()

                    PgcHelper.setVerifiedIcon(binding.author, onlineSticker.isArtist)

                    // With VIP off the HD badge follows isHD == 1; with VIP on it follows vipLevel
                    // == 1 instead.
                    if (!AppConstants.isVipEnabled()){
                        binding.hdFlag.visibility = if (onlineSticker.isHD == 1) View.VISIBLE else View.INVISIBLE
                    } else {
                        binding.hdFlag.visibility = if (onlineSticker.vipLevel == 1) View.VISIBLE else View.INVISIBLE
                    }
                } else {
                    binding.countLayout.visibility = View.GONE
                }

                binding.time.text = TimeFormatter.format(Date(stickerItem.getTime()))
                binding.menuBtn.setOnClickListener {
                    if (it.isFullyVisible())return@setOnClickListener
                    listener?.onSecondaryAction(it, stickerItem)
                }

                // The author is hidden only when it is blank and the item is not an
                // OnlineStickerItem. An OnlineStickerItem with a blank author keeps the view
                // shown, and its text is not reset below.
                binding.author.setGone(stickerItem.getAuthor().isNullOrBlank() &&
                        stickerItem !is OnlineStickerItem)
                stickerItem.getAuthor()?.let {
                    if (!it.isNullOrBlank()) {
                        binding.author.text = stickerItem.getAuthor()
                    }
                }



                // Overrides the visibility set above, so DalveRoItem never shows an author.
                if (stickerItem is DalveRoItem) {
                    binding.author.visibility = View.GONE
                }
                binding.groupInfo.visibility =
                    if (viewType == 1) View.GONE else View.VISIBLE
            }
        }
    }

    companion object
}
