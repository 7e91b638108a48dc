/*
 * Shows a fixed list of emoji library entities as image tiles, loading each image from the
 * entity's local path. There are two modes. In selection mode, tapping a tile flips that entity's
 * isSelected flag, with a cap, and fires onSelectionChanged. Otherwise, tapping logs an event and
 * hands the detail launch to PageChangeAdsV2. Selection state lives on the entity objects in
 * libraryList, so the owner reads the result back from that list.
 */
package com.bratelio.sticker.moudle.maker.emoji.library

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FlagItemBinding
import app.sticker6.PageChangeAdsV2
import app.util.CacheFileLocator
import app.util.ToastUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.inflateView
import events.Analytics

class EvmeRioLibraryAdapter(
    val libraryList: List<EvmeRioLibraryEntity>
) : RecyclerView.Adapter<EvmeRioLibraryAdapter.ItemViewHolder>() {

    /**
     * Rebinding every row makes each select flag's visibility follow the mode; entities keep their
     * isSelected values when the mode changes.
     */
    var selectionMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Fires only after a toggle is accepted, not when the cap rejects a tap.
     */
    var onSelectionChanged: (() -> Unit)? = null

    override fun getItemCount(): Int {
        return libraryList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.context.inflateView(R.layout.item_mix_emoji_library))
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = FlagItemBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: ItemViewHolder, position: Int) {
        // Positions past the end of the list return early and leave the row as it was last bound.
        val entity = libraryList.getOrNull(position) ?: return
        CacheFileLocator.loadImage(holder.binding.img, entity.evmeRioPath, R.color.sticker_bg, 8)
        holder.binding.selectFlag.apply {
            visibility = if (selectionMode) View.VISIBLE else View.GONE
            isSelected = entity.isSelected
        }

        // Each bind sets a new listener that captures this entity, so a recycled holder acts on
        // its current item.
        holder.binding.root.setOnClickListener {
            onItemClick(holder, entity)
        }
    }

    private fun onItemClick(holder: ItemViewHolder, entity: EvmeRioLibraryEntity) {
        if (selectionMode) {
            // At most 30 items may be selected; deselecting is always allowed
            if (!entity.isSelected && libraryList.filter { it.isSelected }.size >= 30) {
                ToastUtils.showShortToast(
                    holder.binding.root.context, "size over 30!"
                )
                return
            }
            entity.isSelected = !entity.isSelected
            // Only this row's flag is updated, without notifying the adapter.
            holder.binding.selectFlag.isSelected = entity.isSelected
            onSelectionChanged?.invoke()
        } else {
            Analytics.logEvent("EvmeRio_Library_Item_Click")
            // The detail screen is opened only from inside the callback given to showAdOrNext.
            PageChangeAdsV2.showAdOrNext {
                openDetail(holder, entity)
            }
        }
    }

    private fun openDetail(holder: ItemViewHolder, entity: EvmeRioLibraryEntity) {
        val context = holder.binding.root.context
        EvmeRioLibraryDetailActivity.start(context, entity)
    }
}
