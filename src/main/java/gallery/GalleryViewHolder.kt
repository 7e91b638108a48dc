/*
 * Holds one gallery cell and exposes its views through a Card102ItemBinding bound to the item
 * view.
 */
package gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import databinding.Card102ItemBinding

class GalleryViewHolder(itemBinding: View) : RecyclerView.ViewHolder(itemBinding) {
    val binding: Card102ItemBinding = Card102ItemBinding.bind(itemBinding)
}
