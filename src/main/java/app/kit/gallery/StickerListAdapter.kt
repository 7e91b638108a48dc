/*
 * Shows a paged list of ListItem entries, choosing an ad holder or a sticker holder for each row
 * from the item's type, and hands the sticker click callback to each sticker holder when that
 * holder is created.
 */
package app.kit.gallery

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.paging.PagingDataAdapter
import com.bratelio.sticker.pojo.OnlineSticker

class StickerListAdapter :
    PagingDataAdapter<ListItem, BindingViewHolder>(object : DiffUtil.ItemCallback<ListItem>() {
        /**
         * Both checks use equals, so the item and content comparisons always give the same answer
         * for any pair.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }
    }) {

    private var clickListener: ((OnlineSticker) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A null item is a placeholder that has not loaded yet; it maps to type 0, which
        // onCreateViewHolder turns into a sticker holder.
        return item?.type ?: 0
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            // Placeholders are not bound, so a recycled holder keeps what it last showed until
            // real data arrives.
            holder.bind(item, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BindingViewHolder {
        return if (viewType == 1) {
            AdViewHolder(parent, this)
        } else {
            // The listener is read once, here, so setClickListener must be called before holders
            // are created for it to reach them.
            StickerViewHolder(clickListener, parent)
        }
    }

    fun setClickListener(listener: ((OnlineSticker) -> Unit)?) {
        this.clickListener = listener
    }
}
