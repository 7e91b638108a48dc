/*
 * Common base for the feed's row holders, adding nothing beyond BaseViewHolder's constructor.
 */
package app.feed.view;

import android.view.View;

import app.sticker.feed.BaseViewHolder;

public abstract class FeedViewHolder extends BaseViewHolder {
    public FeedViewHolder(View itemView) {
        super(itemView);
    }
}
