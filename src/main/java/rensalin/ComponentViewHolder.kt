/*
 * Row holder for one Component. Binding records the component, marks the row selected when it is
 * in the given list, and loads its image with Glide. A tap reports the last bound component.
 */
package rensalin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProLabelItemBinding
import com.bumptech.glide.Glide
import com.bratelio.avatar.data.Component

class ComponentViewHolder private constructor(
    private val binding: ProLabelItemBinding,
    private val onItemClick: (Component) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * This is null until the first bind, so a tap before then does nothing.
     */
    private var component: Component? = null

    init {
        itemView.setOnClickListener { component?.let(onItemClick) }
    }

    fun bind(component: Component, selectedComponents: List<Component>) {
        this.component = component
        // Membership goes through the list's contains and so relies on Component's equals.
        itemView.isSelected = component in selectedComponents
        Glide.with(itemView).load(component.imageUrl).into(binding.image)
    }

    companion object {
        fun create(parent: ViewGroup, onItemClick: (Component) -> Unit): ComponentViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ProLabelItemBinding.inflate(inflater, parent, false)
            return ComponentViewHolder(binding, onItemClick)
        }
    }
}
