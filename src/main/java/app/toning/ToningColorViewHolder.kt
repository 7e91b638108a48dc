/*
 * Displays one ToningColor as a selectable color cell. create inflates ColorItemBinding without
 * attaching it to the parent. bind records the color, gives it to the color view and sets the
 * selected state from the caller's flag. The single click listener, set in init, reports the last
 * bound color and ignores clicks before the first bind.
 */
package app.toning

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.ToningColor
import app.binding.ColorItemBinding

class ToningColorViewHolder(
    private val binding: ColorItemBinding,
    private val onItemClick: (ToningColor) -> Unit

) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup, onItemClick: (ToningColor) -> Unit): ToningColorViewHolder {
            val binding =
                ColorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ToningColorViewHolder(binding, onItemClick)
        }
    }

    /**
     * Kept so the click listener set in init can reach the color bound later, as holders are
     * reused.
     */
    private var toningColor: ToningColor? = null

    init {
        itemView.setOnClickListener {
            toningColor?.let(onItemClick)
        }
    }

    fun bind(toningColor: ToningColor, selected: Boolean) {
        this.toningColor = toningColor
        binding.colorView.toningColor = toningColor
        itemView.isSelected = selected
    }
}
