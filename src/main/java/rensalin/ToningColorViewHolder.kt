/*
 * Row holder for one ToningColor. bind stores the color, hands it to the color view for drawing
 * and sets the selected state; a tap reports the last bound color.
 */
package rensalin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ColorItemBinding
import com.bratelio.avatar.data.ToningColor

class ToningColorViewHolder(
    private val binding: ColorItemBinding,
    private val onItemClick: (ToningColor) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private var toningColor: ToningColor? = null

    init {
        // Before the first bind toningColor is null, so a tap is ignored.
        itemView.setOnClickListener { toningColor?.let(onItemClick) }
    }

    fun bind(toningColor: ToningColor, selected: Boolean) {
        this.toningColor = toningColor
        binding.colorView.toningColor = toningColor
        itemView.isSelected = selected
    }

    companion object {
        fun create(parent: ViewGroup, onItemClick: (ToningColor) -> Unit): ToningColorViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ColorItemBinding.inflate(inflater, parent, false)
            return ToningColorViewHolder(binding, onItemClick)
        }
    }
}
