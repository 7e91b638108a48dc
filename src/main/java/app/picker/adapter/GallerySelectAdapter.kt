/*
 * Shows a paged grid of gallery media as selectable sticker cards. Each bind wraps the media item
 * in a new SelectedStickerEntity with the GALLERY source. That entity is checked against the view
 * model's current selection to draw a numbered badge and a card stroke. The item's isAnim flag is
 * compared with that of the first selected sticker, so animated and static media cannot be mixed.
 * Selection is read from the view model only at bind time, so badges and blocking change only when
 * rows are rebound.
 */
package app.picker.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import app.util.ToastUtils
import androidx.paging.PagingDataAdapter
import binding.CardImageBinding
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.StickerSelectViewModel
import com.bratelio.sticker.lib_renrizo.model.MediaStickerEntity
import com.bratelio.sticker.lib_renrizo.model.SelectedStickerEntity
import com.bratelio.sticker.utils.extensions.floatDpToPx
import core.AppContext
import item.SelectionSource
import com.amulyakhare.textdrawable.TextDrawable

class GallerySelectAdapter(
    private val stickerSelectViewModel: StickerSelectViewModel,
    private val onItemClick: ((SelectedStickerEntity) -> Unit)?
) : PagingDataAdapter<MediaStickerEntity, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<MediaStickerEntity>() {
        /**
         * Both callbacks use plain equality, so identity and content are the same test. A changed
         * field makes DiffUtil treat the row as removed and reinserted rather than updated in
         * place.
         */
        override fun areItemsTheSame(oldItem: MediaStickerEntity, newItem: MediaStickerEntity): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: MediaStickerEntity, newItem: MediaStickerEntity): Boolean = oldItem == newItem
    }
) {

    class GalleryViewHolder(val binding: CardImageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindSelection(current: SelectedStickerEntity, selects: List<SelectedStickerEntity>) {

            // A fresh SelectedStickerEntity is built on every bind, so both this membership test
            // and the indexOf below rely on SelectedStickerEntity equality rather than identity.
            if (selects.contains(current)) {
                // Round badge showing the 1-based position of this sticker in the selection
                val numDrawable = TextDrawable.builder()
                    .beginConfig()
                    .useFont(ResourcesCompat.getFont(AppContext.get(), R.font.select_num_font))
                    .fontSize(11f.floatDpToPx())
                    .endConfig()
                    .buildRound(
                        selects.indexOf(current)
                            .plus(1).toString(), ContextCompat.getColor(itemView.context, R.color.select_num_text)
                    )
                binding.iconStart.visibility = View.VISIBLE
                binding.iconStart.setImageDrawable(numDrawable)
                binding.primaryCard.apply {
                    strokeColor = Color.parseColor("#FFFFFF")
                    strokeWidth = 1.5f.floatDpToPx()
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not
                // shift between selected and unselected states.
                binding.iconStart.visibility = View.INVISIBLE
                // Unselected cards keep the same stroke width and change only the colour, so the
                // card size stays constant when the selection toggles.
                binding.primaryCard.apply {
                    strokeColor = Color.parseColor("#CCCCCC")
                    strokeWidth = 1.5f.floatDpToPx()
                }
            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cardBinding = CardImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GalleryViewHolder(cardBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // While a page is still loading, getItem can return null for a placeholder; the holder is
        // then left untouched.
        val entity = getItem(position)
        if (entity != null && holder is GalleryViewHolder) {
            val thumbnailUri = entity.mediaFile.uri
            ImageLoader.load(holder.binding.iconEnd, thumbnailUri)
            val sticker = SelectedStickerEntity(SelectionSource.GALLERY, entity)
            holder.bindSelection(sticker, stickerSelectViewModel.selectedStickers.value)
            if (stickerSelectViewModel.selectedStickers.value.isNotEmpty()) {
                // Mixing rule: once anything is selected, an item whose isAnim differs from the
                // first selection's is blocked. For example, if the first selection is animated, a
                // static item shows secondaryCard, hides overlay and only shows a toast when
                // clicked. The return skips the selection click listener below.
                if (entity.isAnim != stickerSelectViewModel.isFirstSelectedAnim()) {
                    holder.binding.secondaryCard.visibility = View.VISIBLE
                    holder.binding.overlay.visibility = View.GONE
                    holder.itemView.setOnClickListener {
                        ToastUtils.showShortToast(holder.itemView.context, AppContext.get().resources.getString(R.string.select_mix_type_tip))
                    }
                    return
                } else {
                    // This resets the views only if the holder was shown as blocked before, since
                    // recycled holders keep their previous visibility.
                    if (holder.binding.secondaryCard.visibility == View.VISIBLE) {
                        holder.binding.secondaryCard.visibility = View.GONE
                        holder.binding.overlay.visibility = View.VISIBLE
                    }
                }
            } else {
                // With an empty selection nothing is blocked, so a recycled holder that was
                // blocked is restored here.
                if (holder.binding.secondaryCard.visibility != View.GONE) {
                    holder.binding.secondaryCard.visibility = View.GONE
                    holder.binding.overlay.visibility = View.VISIBLE
                }
            }
            // The listener is set again on every bind because a recycled holder may still carry
            // the toast listener from a blocked item.
            holder.itemView.setOnClickListener { onItemClick?.invoke(sticker) }
        }
    }
}
