/*
 * Wraps an inflated action row in a RecyclerView holder and forwards a tap anywhere on the row to
 * a callback supplied by the caller, which ToningColorAdapter uses for its action entries.
 */
package app.toning

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemActionBinding

class ActionViewHolder private constructor(
    binding: ItemActionBinding,
    private val onClick: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        itemView.setOnClickListener { onClick() }
    }

    companion object Factory {
        fun create(parent: ViewGroup, onItemClick: () -> Unit): ActionViewHolder {
            return ActionViewHolder(
                ItemActionBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                onItemClick
            )
        }
    }
}
