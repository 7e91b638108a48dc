/*
 * Shows ToningColor entries and ActionItem entries in a RecyclerView with a holder per item class,
 * passing every tap to one onItemClick callback: colors as themselves and the action row as the
 * ActionItem object. At most one color is marked selected, held in selectedColor and compared on
 * each bind.
 */
package rensalin

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.ToningColor

class ToningColorAdapter(
    private val items: List<Any>,
    private val onItemClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedColor: ToningColor? = null

    /**
     * A null color clears the highlight. All rows are rebound because the old and new selected
     * positions aren't tracked.
     */
    fun setSelectedColor(color: ToningColor?) {
        selectedColor = color
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is ToningColor -> VIEW_TYPE_COLOR
            is ActionItem -> VIEW_TYPE_ACTION
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ToningColorViewHolder -> {
                val toningColor = item as ToningColor
                // Equality with selectedColor decides the highlight, so a null selection marks no
                // row.
                holder.bind(toningColor, selected = toningColor == selectedColor)
            }
            is ActionViewHolder -> {
                // NOOP
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_COLOR -> ToningColorViewHolder.create(parent) { onColorClicked(it) }
            VIEW_TYPE_ACTION -> ActionViewHolder.create(parent) { onActionClicked() }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    private fun onColorClicked(item: ToningColor) {
        onItemClick(item)
    }

    private fun onActionClicked() {
        onItemClick(ActionItem)
    }

    companion object {
        private const val VIEW_TYPE_COLOR = 1
        private const val VIEW_TYPE_ACTION = 2
    }

}
