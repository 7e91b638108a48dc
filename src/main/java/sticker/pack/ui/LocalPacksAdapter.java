/*
 * Customises FeedAdapter for a list of local sticker packs: it replaces the footer, inflates a
 * dedicated row layout for sticker-pack view types and fills those rows through
 * StickerPackViewHolder. bindItem routes generic items to bindViewHolder, which lets the base
 * class bind first and then binds pack rows with the listener given at construction.
 * showAnimatedStickers is forwarded to each pack row, where it decides whether slot 0 of the
 * thumbnail strip is an add button.
 */
package sticker.pack.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.feed.StickerPackItem;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedViewHolder;

import com.bratelio.sticker.feed.FeedAdapter;

import app.list.ListItem;

public class LocalPacksAdapter extends FeedAdapter {

    private View footerView;
    private boolean showAnimatedStickers;
    private final OnItemClickListener listener;

    public LocalPacksAdapter(LayoutInflater inflater, OnItemClickListener listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        // Items are cast to ListItem without a check, so any other type raises ClassCastException.
        bindViewHolder(holder, (ListItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // When the base returns a footer, it is switched off auto-loading and its no-more state is
        // cleared before use.
        RecyclerView.ViewHolder holder = super.createViewHolder(inflater, parent);
        View itemView = holder.itemView;
        if (itemView instanceof CommonFooterView) {
            ((CommonFooterView) itemView).setAutoLoad(false);
            ((CommonFooterView) holder.itemView).setNoMore(false);
        }
        return holder;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // footerView keeps only the most recently created footer.
        footerView = new CommonFooterView(parent.getContext());
        FeedViewHolder feedViewHolder = new FeedViewHolder(footerView);
        initFooterViewHolder(feedViewHolder);
        return feedViewHolder;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Only sticker-pack view types use the local row layout; every other type falls through to
        // the base.
        if (StickerPackItem.isStickerPackType(viewType)) {
            return new StickerPackViewHolder(inflater.inflate(R.layout.style_local_packs_item, parent, false));
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, ListItem item) {
        // The base binding runs first; pack binding follows only when both holder and item are
        // pack types, since either check alone could pair a pack holder with another item.
        super.bindViewHolder(holder, item);
        if (holder instanceof StickerPackViewHolder && item instanceof StickerPackItem) {
            ((StickerPackViewHolder) holder).bind(((StickerPackItem) item), showAnimatedStickers, listener);
        }
    }

}
