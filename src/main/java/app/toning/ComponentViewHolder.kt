/*
 * Displays one Component as a selectable image cell. create inflates the layout without attaching
 * it to the parent and passes the click callback to the private constructor. bind stores the
 * component, sets the selected state from list membership and loads the component's image URL with
 * Glide. The click listener is set once in init and reports whichever component was bound last.
 */
package app.toning

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bratelio.avatar.data.Component
import app.binding.ProLabelItemBinding

class ComponentViewHolder private constructor(
    private val binding: ProLabelItemBinding,
    private val onItemClick: (Component) -> Unit

) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup, onItemClick: (Component) -> Unit): ComponentViewHolder {
            val binding =
                ProLabelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ComponentViewHolder(binding, onItemClick)
        }
    }

    /**
     * Stays null until the first bind, so a click before then does nothing.
     */
    private var component: Component? = null

    init {
        itemView.setOnClickListener {
            component?.let(onItemClick)
        }
    }

    fun bind(component: Component, selectedComponents: List<Component>) {
        this.component = component
        // contains compares with equals, so an equal copy of a component also counts as selected.
        itemView.isSelected = selectedComponents.contains(component)
        Glide.with(itemView)
            .load(component.imageUrl)
            .into(binding.image)
    }
}
