/*
 * Shows online sticker items of a bookmark list as image tiles and passes taps on them to a
 * listener given by the caller, leaving every other item type to the base feed adapter.
 * createItemViewHolder picks StickerViewHolder for sticker view types, and onBindItem loads the
 * image and attaches the click handler. onBindItem then calls the superclass bind for every item.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedAdapter;

import app.list.ListItem;
import app.sticker.feed.OnlineStickerItem;
import app.util.ImageLoader;
import app.util.ViewUtils;

public class BookmarkStickerAdapter extends FeedAdapter {
    private ItemClickListener clickListener;

    public interface ItemClickListener {
        void onClick(View view, OnlineStickerItem item);
    }

    /**
     * Taps that ViewUtils reports as rapid repeats are dropped, and a null listener means taps are
     * ignored. The cast holds because onBindItem attaches this handler only to OnlineStickerItem
     * rows.
     */
    private void handleClick(ListItem item, View view) {
        if (ViewUtils.isRapidClick(view)) {
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(view, (OnlineStickerItem) item);
        }
    }

    public BookmarkStickerAdapter(LayoutInflater inflater, ItemClickListener click) {
        super(inflater);
        clickListener = click;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        // The base adapter passes untyped items, so this assumes every item is a ListItem;
        // anything else throws ClassCastException here.
        onBindItem(holder, (ListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (OnlineStickerItem.isType(viewType)) {
            return new StickerViewHolder(inflater.inflate(R.layout.activity_bookmark_detail_sticker_image, parent, false));
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final ListItem item) {
        if (holder instanceof StickerViewHolder && item instanceof OnlineStickerItem) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            OnlineStickerItem stickerItem = (OnlineStickerItem) item;
            // Loads the sticker's image path into the preview ImageView of the tile.
            ImageLoader.loadImage(stickerViewHolder.preview, stickerItem.getImagePath(), 3, R.color.sticker_bg);
            stickerViewHolder.itemView.setOnClickListener(view -> handleClick(item, view));
        }
        // The superclass bind runs after the sticker-specific binding for sticker rows too, so
        // base behaviour still applies to them.
        super.onBindItem(holder, item);
    }
}
