package com.bratelio.sticker.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A feed list row; {@link ViewHolderListener} hears the footer's load-more and state events. */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    public FeedViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Footer events: {@link #onLoadMore()} when the user asks for more (or retries), {@link #onStateChanged(int)}
     * with the footer state when it is shown (2 loading: fetch the next page, 3 no more) or tapped (1 Pro).
     */
    public interface ViewHolderListener {
        default void onLoadMore() {
            onMoreClick();
        }

        default void onStateChanged(int state) {
            onFooterEvent(state);
        }

        default void onMoreClick() {
        }

        default void onFooterEvent(int state) {
        }
    }
}
