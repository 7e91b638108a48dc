/*
 * Wraps a list item view with its view binding, bound once at construction.
 */
package mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.MineDownloadStickerBinding

class TalnoVanViewHolder(item: View): RecyclerView.ViewHolder(item) {

    val binding = MineDownloadStickerBinding.bind(item)

}
