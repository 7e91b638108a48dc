/*
 * Pages style entities into a list of preview images and keeps one style selected, identified by
 * its style value rather than by its position. Binding marks the row whose style equals
 * selectedValue and records that row's position. A tap on a different style updates selectedValue,
 * rebinds the old and new rows, then passes the item to itemClick.
 */
package app.sticker.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import obtenia.list.ObteniaListEntity as TopTextEntity
import app.binding.StyleItemBinding
import androidx.paging.PagingDataAdapter
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R

class AnimTextStyleAdapter(
    private var selectedValue: Int,
    private val itemClick: (TopTextEntity) -> Unit,
) : PagingDataAdapter<TopTextEntity, AnimTextStyleAdapter.StyleViewHolder>(
    object : DiffUtil.ItemCallback<TopTextEntity>() {
        override fun areContentsTheSame(oldItem: TopTextEntity, newItem: TopTextEntity): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: TopTextEntity, newItem: TopTextEntity): Boolean {
            // Items count as the same only when they are the same instance, so equal but newly
            // created objects are diffed as removals and insertions.
            return oldItem === newItem
        }
    }
) {
    // Position of the last row bound as selected; it stays null until such a row is bound, and in
    // that case a tap refreshes only the tapped row.
    private var lastSelectedPos: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        return StyleViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.obtenia_maker_style_item, parent, false),
        )
    }

    class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = StyleItemBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: StyleViewHolder, pos: Int) {
        getItem(pos)?.let { item ->
            if (holder.binding.img.tag != item.imgUri) {
                ImageLoader.load(holder.binding.img, item.imgUri)
                holder.binding.img.tag = item.imgUri
            }
            if (selectedValue == item.style) {
                holder.binding.clickView.isSelected = true
                lastSelectedPos = pos
            } else {
                holder.binding.clickView.isSelected = false
            }
            holder.binding.root.setOnClickListener {
                // Tapping the style that is already selected does nothing. For example, with
                // selectedValue 2 at position 4, tapping style 5 at position 1 sets selectedValue
                // to 5 and refreshes positions 4 and 1; their rebind then moves lastSelectedPos to
                // 1.
                if (selectedValue != item.style) {
                    selectedValue = item.style
                    lastSelectedPos?.let { lastPos ->
                        notifyItemChanged(lastPos)
                    }
                    notifyItemChanged(pos)
                    itemClick.invoke(item)
                }
            }
        }
    }

    companion object
}
