package adviews;

import app.sticker.feed.AdFeedItem;

/**
 * Feed view types of ad rows.
 */
public final class AdTypes {
    private AdTypes() {
    }

    public static boolean isAdType(int viewType) {
        return AdFeedItem.isType(viewType);
    }
}
