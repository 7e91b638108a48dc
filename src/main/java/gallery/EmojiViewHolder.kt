/*
 * Holds a row view and its BgImageBinding, bound once per holder.
 */
package gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.BgImageBinding

class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = BgImageBinding.bind(itemView)
}
