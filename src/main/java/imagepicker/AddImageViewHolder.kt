/*
 * Holds the picker's add row, inflated from the add layout; a click anywhere on the row calls the
 * listener's onClearSelection, and does nothing when the listener is null.
 */
package imagepicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddContainerBinding
import com.wastickerkit.stickerkit.R

class AddImageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_image_pick_add,
        parent,
        false
    )
) {
    private val binding: AddContainerBinding = AddContainerBinding.bind(itemView)

    /**
     * Replaces any earlier click listener on itemView, so binding again with another listener
     * rebinds the same row.
     */
    fun bindClick(listener: ImagePickerAdapter.ImagePickerListener?) {
        itemView.setOnClickListener { v: View ->
            v.handleClick(
                listener
            )
        }
    }

    private fun View.handleClick(listener: ImagePickerAdapter.ImagePickerListener?) {
        listener?.onClearSelection()
    }
}
