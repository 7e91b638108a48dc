/*
 * Gives downloaded-sticker rows their own layout and holder, and leaves every other view type to
 * FeedAdapter. The setters store click callbacks, which are handed to each MineDownloadViewHolder
 * when it is bound.
 */
package app.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.sticker.feed.TalnoVanItem
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.TalnoVan
import app.list.ListItem as FeedItem

class MineDownloadAdapter(inflater: LayoutInflater) : FeedAdapter(inflater) {

    private var onItemClick: ((FeedItem) -> Unit)? = null

    private var onMoreClick: ((FeedItem) -> Unit)? = null

    /**
     * Sends the base adapter's bind hook to onBindItem, so download rows are bound the same way
     * however binding starts.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder?, data: FeedItem?) {
        onBindItem(holder, data)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only view types that TalnoVanItem recognises use the download-sticker layout.
        if (TalnoVanItem.isType(viewType)) {
            val itemView = inflater.inflate(R.layout.item_mine_download_sticker, parent, false)
            return MineDownloadViewHolder(itemView)
        }
        return super.onCreateViewHolder(inflater, parent, viewType)
    }

    /**
     * The superclass binds first, and then the download holder gets the callbacks as they are now.
     * A callback set later reaches only rows bound after that.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, data: FeedItem?) {
        super.onBindItem(holder, data)
        (holder as? MineDownloadViewHolder)?.apply {
            bind(data as FeedItem, onItemClick, onMoreClick)
        }
    }

    fun setOnItemClick(onItemClick: ((FeedItem) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    fun setOnMoreClick(onMoreClick: ((FeedItem) -> Unit)?) {
        this.onMoreClick = onMoreClick
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }
}
