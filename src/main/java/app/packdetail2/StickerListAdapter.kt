/*
 * Shows a grid of sticker URIs, optionally preceded by one extra item that shifts every sticker
 * down one adapter position. setData replaces both the flag and the list, then redraws everything.
 * Sticker taps report the index into the data list, not the adapter position, and taps on the
 * extra item go to the header callback.
 */
package app.packdetail2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RectPreviewBinding2
import app.binding.StickerAddItemBinding
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R

/**
 * Adapter for the sticker grid of the pack detail screen.
 * - Uses item_hd_pack_detail_sticker.xml for the stickers
 * - Uses hd_pack_detail_sticker_image.xml for the optional first item
 */
class StickerListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var showHeader: Boolean = false
    private var onHeaderClick: (() -> Unit)? = null

    private var onItemClick: ((position: Int) -> Unit)? = null
    /**
     * Backing list for stickers; that getter returns this same list, so it reflects later setData
     * calls.
     */
    private val items = mutableListOf<Uri>()
    companion object {
        private const val TYPE_STICKER = 0
        private const val TYPE_HEADER  = 1
    }

    class StickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = RectPreviewBinding2.bind(itemView)
    }

    class PreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = StickerAddItemBinding.bind(itemView)
    }

    fun setData(showHeader: Boolean, data: List<Uri>) {
        this.showHeader = showHeader
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
    /** The stickers of the last [setData]. */
    val stickers: List<Uri> get() = items

    fun setOnHeaderClickListener(listener: (() -> Unit)?) { onHeaderClick = listener }

    /**
     * With the extra item shown, 5 URIs give a count of 6; an empty list with the flag on still
     * shows that one item.
     */
    override fun getItemCount(): Int = items.size + if (showHeader) 1 else 0

    override fun getItemViewType(position: Int): Int {
        return if (showHeader && position == 0) TYPE_HEADER else TYPE_STICKER
    }

    fun setOnItemClickListener(listener: ((position: Int) -> Unit)?) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.hd_pack_detail_sticker_image, parent, false)
            PreviewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hd_pack_detail_sticker, parent, false)
            StickerHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StickerHolder) {
            // Converts adapter position to list index: with the extra item, position 3 maps to
            // index 2. getOrNull skips loading for an index out of range, and the click listener
            // keeps the index computed in this bind.
            val dataIndex = position - if (showHeader) 1 else 0
            val binding = holder.binding
            items.getOrNull(dataIndex)?.let { uri ->
                ImageLoader.loadRoundedUri(binding.preview, uri, 6, R.color.new_sticker_bg)
            }
            binding.root.setOnClickListener { onItemClick?.invoke(dataIndex) }
        } else if (holder is PreviewHolder) {
            val viewImage = holder.binding.previewArea
            // The preview area is hidden on every bind of the extra item.
            viewImage.visibility = View.INVISIBLE
            holder.itemView.setOnClickListener {

                // Trigger click action
                onHeaderClick?.invoke()
            }
        }
    }
}
