package app.ads.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sticker.feed.AdFeedItem;

import app.list.ListItem;

public abstract class FeedAdPreparer {
    // Takes the existing ad items out of the list and reuses them when the ads are inserted again
    public static void prepare(String portal, List items, int emptyAdSlotCount) {
        List<AdFeedItem> adFeedItems = new ArrayList<AdFeedItem>();
        for (ListItem item : (List<ListItem>) items) {
            if (item instanceof AdFeedItem) {
                adFeedItems.add((AdFeedItem) item);
            }
        }

        // Removing ads first leaves only content items, so positions are counted on content alone
        // and spacing restarts from the configured start.
        items.removeAll(adFeedItems);
        // The removed ads are passed along so they are reused, in order, before any new ad item is
        // created.
        FeedAdHelper.insertFeedAdsFor(
            portal,
            /* srcList = */
            Collections.emptyList(),
            /* newList = */
            items,
            emptyAdSlotCount,
            adFeedItems
        );
    }
}
