/*
 * Builds and binds the pack rows of a feed list on top of FeedAdapter. createItemViewHolder picks
 * a holder by view type: pack types get a styled pack row, button types get a new-pack button row,
 * and every other type goes to the parent. bindPackItem lets the parent bind first and then hands
 * the item to the matching holder. The style and whitelist flags are adapter-wide state set
 * through the two setters.
 */
package app.pack.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

import com.bratelio.sticker.feed.FeedAdapter;
import app.list.ListItem;
import app.packlist.NewPackViewHolder;
import app.sticker.feed.NotificationSender;
import app.sticker.feed.PackListItem;

public abstract class StickerPackAdapter extends FeedAdapter {
    /**
     * Given to every pack row at bind time; the rows send their taps and button actions through
     * it.
     */
    private final FeedAdapter.OnItemClickListener itemListener;
    private boolean whitelisted = false;
    private int packUiStyle;

    public StickerPackAdapter(LayoutInflater layoutInflater, FeedAdapter.OnItemClickListener itemClickListener) {
        super(layoutInflater);
        this.itemListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        if (PackListItem.isPackViewType(viewType)) {
            StylePackItemViewHolder holder = new StylePackItemViewHolder(layoutInflater.inflate(R.layout.pack_style_item, viewGroup, false));
            // The style is copied into the holder only when it is created, so setPackUiStyle must
            // run before rows are created; holders that already exist keep their old style.
            holder.setUiStyle(packUiStyle);
            return holder;
        } else if (NotificationSender.isButtonType(viewType)) {
            return new NewPackViewHolder(layoutInflater.inflate(R.layout.adapter_pack_btn, viewGroup, false));
        } else {
            return super.createItemViewHolder(layoutInflater, viewGroup, viewType);
        }
    }

    @Override
    protected void bindPackItem(RecyclerView.ViewHolder viewHolder, ListItem listItem) {
        super.bindPackItem(viewHolder, listItem);
        // Both the holder and the item must be of the matching type; any other pairing gets only
        // the parent's binding. whitelisted is read here on each bind, so a change shows only
        // after rows are rebound.
        if (viewHolder instanceof StylePackItemViewHolder && listItem instanceof PackListItem) {
            ((StylePackItemViewHolder) viewHolder).bind((PackListItem) listItem, itemListener, whitelisted);
        } else if (viewHolder instanceof NewPackViewHolder && listItem instanceof NotificationSender) {
            ((NewPackViewHolder) viewHolder).bind((NotificationSender) listItem);
        }
    }

    public void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    public void setPackUiStyle(int packUiStyle) {
        this.packUiStyle = packUiStyle;
    }
}
