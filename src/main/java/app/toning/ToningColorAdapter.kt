/*
 * Adapts a mixed list of ToningColor and ActionItem entries to two row types and sends every tap
 * back through one onItemClick callback. When the selected color changes, it redraws the rows so
 * that any color row equal to the selection is drawn as selected.
 */
package app.toning

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.ToningColor

class ToningColorAdapter(
    private val items: List<Any>,
    private val onItemClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedColor: ToningColor? = null

    fun setSelectedColor(toningColor: ToningColor?) {
        selectedColor = toningColor
        // Every row is redrawn because both the old and the new selected rows must change; passing
        // null leaves no color row selected.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Types 1 and 2 must match the cases in onCreateViewHolder, and any other item class throws
     * here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]){
            is ToningColor -> 1
            is ActionItem -> 2
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> ToningColorViewHolder.create(parent) { toningColor ->
                onItemClick(toningColor)
            }
            2 -> ActionViewHolder.create(parent) {
                onItemClick(ActionItem)
            }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ToningColorViewHolder -> {
                item as ToningColor
                holder.bind(item, item == selectedColor)
            }
            is ActionViewHolder -> {
            }
        }
    }

    companion object
}
