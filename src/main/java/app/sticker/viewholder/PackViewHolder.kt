/*
 * Holds the item-actions binding for a pack row, made once from the item view.
 */
package app.sticker.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import binding.ItemActionsBinding

class PackViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 实体绑定
     */
    val binding: ItemActionsBinding = ItemActionsBinding.bind(itemView)
}
