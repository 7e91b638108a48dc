/*
 * Supplies a single full-width header row for a staggered grid, inflated from
 * header_hd_pack_detail. It binds no data; instead the view of each newly created holder is passed
 * once to the optional callback, which can attach listeners or fill it in.
 */
package app.packdetail2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.wastickerkit.stickerkit.R

class HeaderAdapter(
    private val onHeaderClick: ((View) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.header_hd_pack_detail, parent, false)
        val holder = HeaderHolder(view)
        // The header spans every column of the staggered grid.
        val lp = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        lp.isFullSpan = true
        // This runs at holder creation, not on a tap, so the callback sees each inflated view
        // once.
        onHeaderClick?.invoke(view)
        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
