/*
 * Row holder for the single action entry in a list: it inflates ItemActionBinding and reports a
 * tap anywhere on the row through a no-argument callback.
 */
package rensalin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemActionBinding

class ActionViewHolder private constructor(
    binding: ItemActionBinding,
    private val onItemClick: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        itemView.setOnClickListener { onItemClick() }
    }

    companion object {
        fun create(parent: ViewGroup, onItemClick: () -> Unit): ActionViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            val binding = ItemActionBinding.inflate(inflater, parent, false)
            return ActionViewHolder(binding, onItemClick)
        }
    }
}
