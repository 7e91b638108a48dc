/*
 * Feed adapter for online user packs. It gives pack view types their own holder and binds them
 * with the click listener passed in, while FeedAdapter creates and binds every other view type.
 */
package app.sticker.online;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

import app.sticker.feed.PackListItem;

import com.bratelio.sticker.feed.FeedAdapter;

import app.list.ListItem;

/**
 * 网络妙趣列表 adapter
 */
public class OnlineUserAdapter extends FeedAdapter {

    private final FeedAdapter.OnItemClickListener listener;

    public OnlineUserAdapter(LayoutInflater inflater, FeedAdapter.OnItemClickListener listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        // Every item is cast to ListItem, so the list must hold only ListItem instances.
        bindListItem(holder, (ListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (PackListItem.isPackViewType(viewType)) {
            return new OnlinePackViewHolder(inflater.inflate(R.layout.pack_online_user_item,
                    parent, false), 0);
        }
        return super.createHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindListItem(RecyclerView.ViewHolder holder, ListItem item) {
        // Base binding runs first. The pack bind follows only when both the holder and the item
        // are pack types, so other rows get base binding alone.
        super.bindListItem(holder, item);
        if (holder instanceof OnlinePackViewHolder && item instanceof PackListItem) {
            ((OnlinePackViewHolder) holder).bind((PackListItem) item, this.listener);
        }
    }
}
