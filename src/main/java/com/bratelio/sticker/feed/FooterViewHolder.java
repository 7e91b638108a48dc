package com.bratelio.sticker.feed;

import android.view.View;

/** The footer row; binds the footer state into a {@link CommonFooterView} and reports it to the list's listener. */
public class FooterViewHolder extends FeedViewHolder {

    private final Object owner;
    private int state;
    private int reported = -1;
    private ViewHolderListener listener;

    /** owner: the screen's own listener object, kept for subclasses; footer events go to the adapter's listener. */
    public FooterViewHolder(View itemView, Object owner) {
        super(itemView);
        this.owner = owner;
        itemView.setOnClickListener(this::onClick);
    }

    public Object getOwner() {
        return owner;
    }

    /**
     * Footer states: 0 hidden, 1 end with the Pro offer, 2 loading, 3 nothing more (or failed), 4 more to
     * load, 5 no network. Shown with 4 (and auto-loading), it turns to loading and asks for the next page
     * (onStateChanged(2)); shown with 3 it reports that once.
     */
    public void bind(int state, ViewHolderListener listener) {
        this.state = state;
        this.listener = listener;
        boolean autoLoad = !(itemView instanceof CommonFooterView) || ((CommonFooterView) itemView).isAutoLoad();
        int shown = state == 4 && autoLoad ? 2 : state;
        if (itemView instanceof CommonFooterView) {
            ((CommonFooterView) itemView).setState(shown);
        }
        if (listener != null && (state == 4 && autoLoad || state == 3) && reported != state) {
            reported = state;
            listener.onStateChanged(state == 4 ? 2 : 3);
        } else if (state != 4 && state != 3) {
            reported = -1;
        }
    }

    private void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (state == 1) {
            listener.onStateChanged(state);
        } else if (state == 3 || state == 4 || state == 5) {
            reported = -1;
            listener.onLoadMore();
        }
    }
}
