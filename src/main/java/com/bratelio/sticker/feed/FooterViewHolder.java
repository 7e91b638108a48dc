package com.bratelio.sticker.feed;

import android.view.View;

/** The footer row; binds the footer state into a {@link CommonFooterView} and reports it to the list's listener. */
public class FooterViewHolder extends FeedViewHolder {

    private final Object owner;
    private int state;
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

    public void bind(int state, ViewHolderListener listener) {
        this.state = state;
        this.listener = listener;
        boolean autoLoad = true;
        if (itemView instanceof CommonFooterView) {
            ((CommonFooterView) itemView).setState(state);
            autoLoad = ((CommonFooterView) itemView).isAutoLoad();
        }
        if (listener != null && (state == 3 || (state == 2 && autoLoad))) {
            listener.onStateChanged(state);
        }
    }

    private void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (state == 1) {
            listener.onStateChanged(state);
        } else if (state == 2 || state == 4 || state == 5) {
            listener.onLoadMore();
        }
    }
}
