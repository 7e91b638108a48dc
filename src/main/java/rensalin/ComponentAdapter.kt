/*
 * Shows a mixed list of Component entries and ActionItem entries in a RecyclerView, picking a
 * holder by item class and sending every tap back through one onItemClick callback. Components
 * arrive as themselves and the action row as the ActionItem object, so the caller tells them apart
 * by type. The selection is kept here as a separate list and handed to each ComponentViewHolder
 * when it binds.
 */
package rensalin

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.Component

class ComponentAdapter(
    private val items: List<Any>,
    private val onItemClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val selectedComponents = mutableListOf<Component>()

    /**
     * Copies the given list into its own, so later changes to the caller's list don't change the
     * selection. It then rebinds every row so the highlights are redrawn.
     */
    fun setSelectedComponents(components: List<Component>) {
        selectedComponents.clear()
        selectedComponents.addAll(components)
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Any item that is neither a Component nor an ActionItem throws, so items may hold only
        // these two kinds.
        return when (item) {
            is Component -> VIEW_TYPE_COMPONENT
            is ActionItem -> VIEW_TYPE_ACTION
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ComponentViewHolder -> holder.bind(
                component = item as Component,
                selectedComponents = selectedComponents
            )
            is ActionViewHolder -> {
                // NOOP
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_COMPONENT -> ComponentViewHolder.create(parent) { onComponentClicked(it) }
            VIEW_TYPE_ACTION -> ActionViewHolder.create(parent) { onActionClicked() }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    private fun onComponentClicked(item: Component) {
        onItemClick(item)
    }

    private fun onActionClicked() {
        onItemClick(ActionItem)
    }

    companion object {
        private const val VIEW_TYPE_COMPONENT = 1
        private const val VIEW_TYPE_ACTION = 2
    }

}
