/*
 * Shows a paged list of online stickers in a RecyclerView, with an entry whose id is "Add" drawn
 * in its own layout. getItemViewType picks the view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder loads sticker thumbnails and wires clicks. Clicks go to callbacks
 * that the owner registers through the two setters.
 */
package app.emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import app.binding.ItemEmotionTemplateStickerBinding
import app.binding.RectPreviewBinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.isFullyVisible
import app.util.ImageLoader

class EmotionStickerAdapter : PagingDataAdapter<OnlineSticker, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<OnlineSticker>() {
    override fun areItemsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
        // Two items count as the same only when both are the "Add" entry or neither is: Add with
        // Add gives true, Add with a sticker gives false, and two stickers give true whatever
        // their ids.
        return !(oldItem.id == "Add" && newItem.id != "Add") && (oldItem.id == "Add" || newItem.id != "Add")
    }

    override fun areContentsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
        // Contents match only on equal ids, so a sticker replaced by one with another id is
        // rebound.
        return oldItem.id == newItem.id
    }
}) {
    private fun handleAddClick(view: View) {
        if (view.isFullyVisible()) {
            return
        }
        onAddClick?.invoke()
    }

    private fun handleStickerClick(sticker: OnlineSticker, view: View) {
        onStickerClick?.invoke(sticker)
    }

    // Both callbacks start null, and the ?.invoke calls make clicks do nothing until a setter
    // stores a listener; passing null clears one again.
    private var onAddClick: (() -> Unit)? = null
    private var onStickerClick: ((OnlineSticker) -> Unit)? = null

    fun setOnAddClickListener(listener: (() -> Unit)?) {
        onAddClick = listener
    }

    fun setOnStickerClickListener(listener: ((OnlineSticker) -> Unit)?) {
        onStickerClick = listener
    }

    // The "Add" entry uses view type 0, every other item is a sticker with view type 1
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position)?.id == "Add") 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddViewHolder) {
            holder.itemView.setOnClickListener { handleAddClick(it) }
        } else if (holder is StickerViewHolder) {
            // With placeholders the item can be null, and returning leaves the cell without an
            // image or click listener.
            val item = getItem(position) ?: return
            ImageLoader.load(
                holder.binding.image,
                item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
                R.color.sticker_bg
            )
            // The listener captures the item bound here, so a recycled holder gets the right
            // sticker because each bind sets it again.
            holder.binding.image.setOnClickListener { handleStickerClick(item, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 must match the value getItemViewType returns for the "Add" entry.
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_emotion_template_add, parent, false)
            return AddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_emotion_template_sticker, parent, false)
            return StickerViewHolder(view)
        }
    }

    inner class AddViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val binding = RectPreviewBinding.bind(itemView)
    }

    inner class StickerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val binding = ItemEmotionTemplateStickerBinding.bind(itemView)
    }
}
