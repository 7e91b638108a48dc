/*
 * Shows paged sticker packs as cards with a name, a sticker count and up to five preview images.
 * The diff callback matches packs by identifier and compares their contents with equals to decide
 * on rebinds. Click handlers are stored through the two setters and read only at click time, so
 * setting them after binding still takes effect. Preview slots skip the placeholder sticker files
 * listed in PackHelper.
 */
package mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import app.binding.StickerPackItemBinding2
import com.wastickerkit.stickerkit.R
import app.config2.StickerPackUtils
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import logging.Logger
import app.sticker6.PackHelper
import app.util.ImageLoader

class TalraRoPagingAdapter :
    PagingDataAdapter<StickerPack, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<StickerPack>() {
            // A pack is the same item when its identifier is.
            override fun areItemsTheSame(
                oldItem: StickerPack,
                newItem: StickerPack
            ): Boolean {
                return oldItem.identifier == newItem.identifier
            }

            override fun areContentsTheSame(
                oldItem: StickerPack,
                newItem: StickerPack
            ): Boolean {
                return oldItem == newItem
            }
        }
    ) {

    class TalraRoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = StickerPackItemBinding2.bind(itemView)
    }

    private var onPackClick: ((StickerPack) -> Unit)? = null
    private var onMoreClick: ((View, StickerPack) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TalraRoViewHolder) {
            // getItem returns null for a placeholder, which leaves the holder as it was.
            val data = getItem(position)
            if (data != null) {
                holder.binding.cardView.setOnClickListener {
                    onPackClick?.invoke(data)
                }
                holder.binding.packName.text = data.name ?: ""
                holder.binding.stickerNum.text = "${StickerPackUtils.getStickerCount(data)} Stickers"
                val moreButton = holder.binding.moreButton
                // The more button is always hidden here, though its click handler is still
                // attached below.
                moreButton.visibility = View.GONE
                holder.binding.moreButton.setOnClickListener {
                    onMoreClick?.invoke(it, data)
                }
                val previewImages =
                    listOf(
                        holder.binding.img1,
                        holder.binding.img2,
                        holder.binding.img3,
                        holder.binding.img4,
                        holder.binding.img5
                    )

                // A copy is filtered, so the pack's own sticker list is left unchanged.
                val packData = data.stickers.toMutableList()
                packData.removeAll { isSpecialSticker(it) }
                // Slot i shows the i-th remaining sticker. With 3 stickers, img1 to img3 load and
                // img4 and img5 become INVISIBLE, which keeps their space in the layout.
                for (i in 0 until 5) {
                    val itemData = packData.getOrNull(i)
                    val imageItem = previewImages[i]
                    imageItem.visibility = if (itemData == null) View.INVISIBLE else View.VISIBLE
                    if (itemData != null) {
                        ImageLoader.loadImage(
                            imageItem, "${AppContext.getContext().filesDir}/${itemData.imageFileName}",
                            R.color.color_f2f3f4
                        )
                    }
                }

                // With no real stickers, img1 is shown again with the add icon and the rest stay
                // hidden, overriding what the loop set.
                if (packData.size == 0) {
                    holder.binding.img1.visibility = View.VISIBLE
                    holder.binding.img2.visibility = View.INVISIBLE
                    holder.binding.img3.visibility = View.INVISIBLE
                    holder.binding.img4.visibility = View.INVISIBLE
                    holder.binding.img5.visibility = View.INVISIBLE
                    Logger.log("TalraRoPagingAdapter", "onBindViewHolder: pack is empty")
                    holder.binding.img1.setImageResource(R.drawable.icon_mine_pack_paging_add)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TalraRoViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_mine_pack_paging,
                parent,
                false
            )
        )
    }

    // Replaces any earlier handler; already bound cards use the new one too.
    fun setOnPackClickListener(listener: (StickerPack) -> Unit) {
        onPackClick = listener
    }

    fun setOnMoreClickListener(listener: (View, StickerPack) -> Unit) {
        onMoreClick = listener
    }

    // True when the file name is in either placeholder list, static or animated.
    private fun isSpecialSticker(sticker: Sticker) =
        PackHelper.emptyStickerFiles.contains(sticker.imageFileName) || PackHelper.animEmptyStickerFiles.contains(
            sticker.imageFileName
        )
}
