/*
 * Pages text-style entities into a list of preview images and passes each tapped entity to the
 * itemClick callback given at construction. The diff callback treats items as the same only when
 * they are the same instance, and as unchanged only when they are equal. Rows are bound from
 * getItem, which can return null for placeholders.
 */
package app.sticker.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import obtenia.list.ObteniaListEntity as TopTextEntity
import app.binding.ClickableImageItemBinding
import androidx.paging.PagingDataAdapter
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R

class FontPreviewAdapter(private val itemClick: (TopTextEntity) -> Unit) :
    PagingDataAdapter<TopTextEntity, FontPreviewAdapter.TextViewHolder>(
        object : DiffUtil.ItemCallback<TopTextEntity>() {
            override fun areItemsTheSame(oldItem: TopTextEntity, newItem: TopTextEntity): Boolean {
                return oldItem === newItem
            }

            override fun areContentsTheSame(
                oldItem: TopTextEntity,
                newItem: TopTextEntity
            ): Boolean {
                return oldItem == newItem
            }
        }
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        return TextViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_anim_text_list, parent, false)
        )
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ClickableImageItemBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        // getItem yields null for a placeholder that has not loaded yet; such a row keeps the
        // image and click listener from its previous bind.
        getItem(position)?.let { item ->
            ImageLoader.load(holder.binding.img, item.imgUri)
            holder.binding.root.setOnClickListener {
                itemClick(item)
            }
        }
    }

    companion object
}
