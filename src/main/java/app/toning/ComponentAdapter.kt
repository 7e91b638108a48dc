/*
 * Shows a mixed list of Component entries and an add entry in a RecyclerView. Each item's runtime
 * type maps to view type 1 or 2, which picks the holder to create, and clicks from both kinds of
 * holder reach the single onItemClick callback. Selection lives in selectedComponents, which
 * setSelectedComponents replaces as a whole; each component holder checks it when bound. Any item
 * that is neither Component nor AddItem throws as soon as its view type is asked for.
 */
package app.toning

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.Component

class ComponentAdapter(
    private val items: List<Any>,
    private val onItemClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only setSelectedComponents changes this list, and every ComponentViewHolder.bind reads it.
     */
    private val selectedComponents = mutableListOf<Component>()

    private fun handleComponentClick(component: Component) {
        onItemClick(component)
    }

    private fun handleAddClick() {
        onItemClick(AddItem)
    }

    fun setSelectedComponents(components: List<Component>) {
        selectedComponents.clear()
        selectedComponents.addAll(components)
        // Rebinds every row so each holder recomputes isSelected against the new list, since the
        // items themselves are unchanged.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount() = items.size

    // 1: component item, 2: add action item
    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder must use these same numbers.
        return when (items[position]) {
            is Component -> 1
            is AddItem -> 2
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast to Component is sound because getItemViewType gave this position type 1 only
        // when it holds a Component.
        val item = items[position]
        when (holder) {
            is ComponentViewHolder -> holder.bind(item as Component, selectedComponents)
            is ActionViewHolder -> { }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> ComponentViewHolder.create(parent, ::handleComponentClick)
            // The add holder gets a callback that always reports AddItem, so the adapter never
            // needs its bound item.
            2 -> ActionViewHolder.create(parent) {
                handleAddClick()
            }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    companion object
}
