package com.bratelio.sticker.feed;

/** View types of a feed list's header and footer slots (item types are the items' own). */
public final class FeedViewTypes {
    public static final int TYPE_HEADER = -10001;
    public static final int TYPE_FOOTER = -10002;

    private FeedViewTypes() {
    }
}
