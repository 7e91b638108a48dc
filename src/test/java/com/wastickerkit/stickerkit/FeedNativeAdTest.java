package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.ui.FeedAdHelper;
import app.feed.view.StickerFeedAdapter;
import app.list.ListItem;
import app.sticker.feed.AdFeedItem;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.ads.AdStandIn;

/**
 * Feed native ads. FeedAdHelper puts ad items into a list of stickers at the portal's start and
 * interval (ad_feed_conf), with the slot's placement (sl1, sl2, ...); the feed adapter loads the ad of a
 * bound ad row and binds it as a native card showing the ad's headline; clearing the list destroys the loaded ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedNativeAdTest {

    @Test
    public void adsInsertedAtIntervalAndBoundAsNativeCards() throws Exception {
        AdTestSupport.setUp("{" + AdTestSupport.admob("sl1", "native") + "," + AdTestSupport.admob("sl2", "native") + "}",
                "{}", "ad_feed_conf", "{\"sticker_online\":{\"start\":1,\"interval\":3}}");
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) items.add(new ListItem("sticker" + i));
        assertEquals(2, FeedAdHelper.insertFeedAds("sticker_online", new ArrayList<>(), items, 1));
        assertTrue(items.get(1) instanceof AdFeedItem);
        assertTrue(items.get(5) instanceof AdFeedItem);
        assertEquals("sl1#1", ((AdFeedItem) items.get(1)).getAdInfo().getPid());
        assertEquals("sl2#5", ((AdFeedItem) items.get(5)).getAdInfo().getPid());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerFeedAdapter adapter = new StickerFeedAdapter(LayoutInflater.from(activity), null);
        adapter.markShown();
        adapter.setItems(items);
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        AdFeedItem adItem = (AdFeedItem) items.get(1);
        AdTestSupport.waitFor(adItem::isAdLoaded);
        adapter.onBindViewHolder(holder, 1);
        assertNotNull(AdTestSupport.findText(holder.itemView, AdStandIn.HEADLINE));

        // clearing the list destroys its loaded ads
        Object ad = adItem.getAdWrapper().getAd();
        adapter.clearItems();
        java.lang.reflect.Field destroyed = ad.getClass().getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(ad));
    }
}
