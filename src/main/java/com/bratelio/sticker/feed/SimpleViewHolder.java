package com.bratelio.sticker.feed;

import android.view.View;

/** A row that only shows its view (header views, placeholders). */
public class SimpleViewHolder extends FeedViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
