/*
 * Base list view holder built on a view binding's root, so subclasses render a ListItem at an
 * optional position.
 */
package app.kit.gallery

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BindingViewHolder(
    parent: ViewGroup,
    protected val binding: ViewBinding
) : RecyclerView.ViewHolder(binding.root) {

    abstract fun bind(item: ListItem, position: Int?)
}
