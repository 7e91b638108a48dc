/*
 * Pack rows inflate the paging pack layout and are bound through TalraRoViewHolder, while
 * FeedAdapter handles any other view type. Item and more-click callbacks are kept in fields and
 * passed to the holder each time a pack row is bound.
 */
package app.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.sticker.feed.TalraRoItem
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import app.list.ListItem as FeedItem

internal class TalraRoAdapter(inflater: LayoutInflater) : FeedAdapter(inflater) {

    private var onItemClick: ((FeedItem) -> Unit)? = null

    private var onMoreClick: ((FeedItem) -> Unit)? = null

    /**
     * Sends the base bind hook to onBindItem, so pack rows always get the same two-step binding.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder?, data: FeedItem?) {
        onBindItem(holder, data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Pack view types get TalraRoViewHolder, and every other type falls back to FeedAdapter.
        if (TalraRoItem.isType(viewType)) {
            return TalraRoViewHolder(inflater.inflate(R.layout.item_mine_pack_paging, parent, false))
        }
        return super.onCreateViewHolder(inflater, parent, viewType)
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, data: FeedItem?) {
        // Base binding runs first, and then the pack holder receives whichever callbacks are set
        // at that moment. A callback changed later affects only rows bound afterwards.
        super.onBindItem(holder, data)
        (holder as? TalraRoViewHolder)?.apply {
            bindFeedItem(data as FeedItem, onItemClick, onMoreClick)
        }
    }

    /**
     * A null callback is allowed and clears the handler.
     */
    fun setOnItemClick(onItemClick: ((FeedItem) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    fun setOnMoreClick(onMoreClick: ((FeedItem) -> Unit)?) {
        this.onMoreClick = onMoreClick
    }

}
