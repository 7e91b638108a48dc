/*
 * Adapts a sticker pack list. In pack mode, pack view types get a CardViewHolder whose card shows
 * the pack title, the sticker count and up to five thumbnails. Each setItems keeps the
 * PackListItem entries and calls setRedDot(1) on the leading ones whose identifier has no red dot
 * in ListRedDotUtils. The number of leading entries comes from ConfigLoader; setLimitEnabled can
 * turn it off and a debug setting can force it. Every bind still ends in the parent's
 * bindPackItem.
 */
package app.feed.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.pelrimex.ConfigLoader
import com.bratelio.sticker.feed.FeedAdapter
import app.list.ListItem
import logging.Logger
import app.pack.list.CardViewHolder
import app.pack.list.StickerPackAdapter
import app.sticker.feed.PackListItem
import app.util.DebugSettings
import app.util.ImageLoader
import app.util.StringUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import reddot.ListRedDotUtils

class StickerWrapperAdapter(
    layoutInflater: LayoutInflater,
    private val isPackMode: Boolean,
    private val onItemAction:   FeedAdapter.OnItemClickListener,
) : StickerPackAdapter(layoutInflater, onItemAction) {

    /**
     * Read from ConfigLoader on the first getMaxCount call and cached for the adapter's lifetime.
     */
    private val maxCountLazy = lazy { ConfigLoader.getInstance().getRedClickAction() }
    private var items: List<ListItem>? = null
    private var limitEnabled = true

    fun getMaxCount(): Int = maxCountLazy.value

    /**
     * Takes effect on the next setItems; entries already marked are not changed back.
     */
    fun setLimitEnabled(enabled: Boolean) {
        limitEnabled = enabled
    }


    /**
     * Casts to ListItem?, so a non-ListItem item throws ClassCastException.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder?, item: Any?) {
        bindPackItem(holder, item as ListItem?)
    }


    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Pack view types get a card only in pack mode. Otherwise, and for every other type, the
        // parent's holder is used.
        if (isPackMode && PackListItem.isPackViewType(viewType)) {
            return CardViewHolder(parent)
        }
        val itemViewHolder = super.onCreateViewHolder(inflater, parent, viewType)



        return itemViewHolder
    }



    private fun applyLimit() {
        val list = items ?: return
        // Example: limit on with getRedTotalSize 3 over packs A, B, C, D where B already has a red
        // dot. A and C get setRedDot(1), and D is past the limit. A limit below 1 marks nothing.
        var limit = if (limitEnabled) ConfigLoader.getInstance().getRedTotalSize() else 0
        if (DebugSettings.isSettingEnabled("PL_RED_OPEN") &&
            !DebugSettings.isSettingEnabled("FORCE_FROM_ARTIST")) {
            limit = 20
        }
        if (limit < 1) {
            return
        }
        val firstItems = list.take(limit)
        // The cast holds because refreshItems fills items only with PackListItem entries.
        val withoutRedDot = firstItems.filter { !ListRedDotUtils.hasRedDot((it as PackListItem).getItem<OnlineStickerPack>().identifier) }
        withoutRedDot.map {
            (it as PackListItem).setRedDot(1)
        }

    }

    override fun setItems(list: List<ListItem>?) {
        super.setItems(list)
        refreshItems()
    }

    private fun refreshItems() {
        // When getItems() is null or empty, items keeps its previous value and applyLimit runs on
        // that.
        if (getItems().isNullOrEmpty().not()) {
            items = getItems().filterIsInstance<PackListItem>()
            Logger.debug("StickerWrapperAdapter", "listItem size = ${items?.size}")
            Logger.debug("StickerWrapperAdapter", "listItem = $items")
        }

        applyLimit()
    }

    override fun bindPackItem(holder: RecyclerView.ViewHolder?, item: ListItem?) {
        if (holder is CardViewHolder && item is PackListItem) {
            val binding = holder.binding
            binding.root.setOnClickListener {
                onItemAction.onItemClick(item)
            }
            item.getItem<OnlineStickerPack>()?.let { onlineStickerPack ->
                binding.stickerPackTitle.text = "#" + onlineStickerPack.name.orEmpty()
                binding.countTv.text =  (onlineStickerPack.stickers?.size?.toString() ?: "0")
                // Clears thumbnails left from an earlier bind of this card before adding new ones.
                binding.stickerPacksListItemImageList.removeAllViews()
                val thumbList = onlineStickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)
                val size = thumbList.size
                val maxNum = 5
                // limit is counted on the thumbnail list, presets included, so skipped presets can
                // leave fewer than five images. For example, 3 thumbnails with one preset show 2.
                val limit = if (size > maxNum) maxNum else size
                var count = 0
                var startIndex = 0

                // preset brand stickers are skipped and do not count toward the preview limit
                while (count < limit && startIndex < size) {
                    // stickers and thumbList are read with the same index. Any exception for an
                    // index, such as a shorter stickers list, is swallowed and that index is
                    // skipped.
                    try {
                        if (!StringUtils.isEqual(onlineStickerPack.stickers[startIndex].id, "brand_preset")) {

                            count += 1
                            val packView: View = LayoutInflater.from(binding.root.context)
                                .inflate(R.layout.pack_style_item_image, binding.stickerPacksListItemImageList, false)
                            val imageView = packView.findViewById<ImageView>(R.id.sticker_pack_list_item_image)
                            val params = packView.layoutParams as LinearLayout.LayoutParams
                            // Weight 1 splits the row width equally among the added thumbnails.
                            params.weight = 1f
                            packView.layoutParams = params
                            ImageLoader.loadUrlRounded(
                                imageView,
                                thumbList[startIndex], 2,
                                R.color.sticker_bg,
                            )
                            binding.stickerPacksListItemImageList.addView(packView)
                        }
                    } catch (e: Exception) {
                    }
                    startIndex++
                }
            }

        }
        super.bindPackItem(holder, item)
    }
}
