/*
 * A feed adapter that creates StickerTagViewHolder for style-type view types and binds it for
 * OnlineStickerItem2 items. Every other view type and binding goes to StickerFeedAdapter.
 */
package sticker.tag.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.view.StickerFeedAdapter;
import app.sticker.feed.OnlineStickerItem2;

import com.wastickerkit.stickerkit.R;

import app.list.ListItem;

import logging.Logger;

public class StyleStickerAdapter extends StickerFeedAdapter {
    private final String tag = "StyleStickerAdapter";
    /**
     * Height of a bound sticker cell; 0 until the first capture runs.
     */
    private int itemHeight = 0;

    public StyleStickerAdapter(LayoutInflater inflater,
                               StickerFeedAdapter.StickerActionListener listener) {
        super(inflater, listener);
    }

    private void captureItemHeight(RecyclerView.ViewHolder viewHolder) {
        itemHeight = viewHolder.itemView.getHeight();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if(OnlineStickerItem2.isStyleType(viewType)) {
            Logger.info(tag, "StyleStickerViewHolder");
            return new StickerTagViewHolder(inflater.inflate(R.layout.sticker_kit_main_tag_viewholder, parent, false));
        }else{
            return super.createItemViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, ListItem item) {
        if(viewHolder instanceof StickerTagViewHolder && item instanceof OnlineStickerItem2) {
            if(itemHeight == 0) {
                // The height is read in a posted runnable because the view has no size until laid
                // out. Each bind before the first capture posts another read.
                viewHolder.itemView.post(()->captureItemHeight(viewHolder));
            }
            ((StickerTagViewHolder)viewHolder).bind((OnlineStickerItem2) item, clickListener);
        }else{
            super.onBindItem(viewHolder, item);
        }
    }
}
