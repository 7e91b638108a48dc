package com.bratelio.sticker.feed;

/** The header and footer item kinds of a feed list. */
public final class FeedItemType {
    public static final int HEADER = FeedViewTypes.TYPE_HEADER;
    public static final int FOOTER = FeedViewTypes.TYPE_FOOTER;

    private FeedItemType() {
    }
}
