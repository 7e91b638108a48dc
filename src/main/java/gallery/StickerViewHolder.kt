/*
 * Wraps a sticker row view in ViewCard103Binding, created once per holder.
 */
package gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ViewCard103Binding

class StickerViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
    val binding = ViewCard103Binding.bind(itemView)
}
