/*
 * Writes the pack and sticker lists straight into the backend's store, starts it, and then sets
 * the ad placements and feed slots in Prefs before the ad manager and the androidx startup
 * initializers run, in the order the app's start uses. The main activity is then checked twice:
 * rows of the Pack list by adapter position through rowShowing, and after selecting tab 1, the
 * Sticker feed adapter's item list mapped to sticker ids, with "ad" for ad items. The waits poll
 * on the ad headline because the ad rows are the last ones to appear.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;
import app.feed.view.StickerFeedAdapter;
import app.list.ListItem;
import app.sticker.feed.AdFeedItem;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.ads.AdStandIn;

/**
 * Feed native ads on the Home screen: with native feed placements set the way the debug screen sets them, the Pack list and
 * the Sticker tab keep every item the server lists and show the native ad card at the configured slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeFeedAdTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void homeListsKeepTheirItemsAndShowTheAdCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File store = backend.store();
        // Single quotes are swapped for double quotes after building, so no name may contain an
        // apostrophe. Dog pack has the larger updateTime and is expected at position 3, ahead of
        // Cat pack at 4.
        Files.writeString(new File(store, "packs.json").toPath(), ("{'p1':{'identifier':'p1','name':'Dog pack',"
                + "'isHD':1,'allowSearch':1,'updateTime':2},'p2':{'identifier':'p2','name':'Cat pack','isHD':1,'allowSearch':1,"
                + "'updateTime':1}}").replace('\'', '"'));
        StringBuilder stickers = new StringBuilder("{");
        // Builds s0 to s3 with updateTime 10 - i, so 10, 9, 8 and 7; the expected order s0, s1,
        // s2, s3 follows those falling values. A comma goes before every entry except the first.
        for (int i = 0; i < 4; i++) {
            stickers.append(i == 0 ? "" : ",").append("'s").append(i).append("':{'id':'s").append(i)
                    .append("','thumbnail':'{base}/files/s.png','isHD':1,'allowSearch':1,'anim':0,'updateTime':")
                    .append(10 - i).append("}");
        }
        Files.writeString(new File(store, "stickers.json").toPath(), stickers.append("}").toString().replace('\'', '"'));
        // Started only once both files are written, so the server serves these lists from the
        // first request.
        backend.start();
        prefs.Prefs.getInstance().putBoolean("debug_mode", true);
        // Five native placements as the pl1 to pl3 and sl1 to sl2 names stand; all are native.
        prefs.Prefs.getInstance().put("ad_pos_conf", "{" + AdTestSupport.admob("pl1", "native") + ","
                + AdTestSupport.admob("pl2", "native") + "," + AdTestSupport.admob("pl3", "native") + ","
                + AdTestSupport.admob("sl1", "native") + "," + AdTestSupport.admob("sl2", "native") + "}");
        // The positions asserted below, ad at Pack position 2 and at Sticker index 3, are what
        // start 1 and interval 2 give here.
        prefs.Prefs.getInstance().put("ad_feed_conf",
                "{\"pack_online\":{\"start\":1,\"interval\":2},\"sticker_online\":{\"start\":1,\"interval\":2}}");
        ad.manager.AdManager.init(app); // as the splash does
        // Runs the manifest's androidx startup initializers, which building the activity alone
        // doesn't create in Robolectric.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        FragmentActivity activity = Robolectric.buildActivity(KitMainActivity.class, new Intent(app, KitMainActivity.class))
                .setup().get();

        // Pack tab (after its header): the bundled Starter Pack, the ad card, Dog pack, Cat pack
        RecyclerView packs = activity.findViewById(R.id.sticker_pack_list);
        // The ad row is polled for because it fills last; once it shows, the pack rows are checked
        // without waiting.
        assertTrue(PackTestConfig.until(() -> rowShowing(packs, 2, AdStandIn.HEADLINE) != null));
        assertNotNull(rowShowing(packs, 1, "Starter Pack"));
        assertNotNull(rowShowing(packs, 3, "Dog pack"));
        assertNotNull(rowShowing(packs, 4, "Cat pack"));

        // Sticker tab: a row of three stickers, the ad card, the fourth sticker
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The feed is found by its adapter type, not by id, among the views inside the pager.
        RecyclerView feed = PackTestConfig.find(pager, RecyclerView.class, r -> r.getAdapter() instanceof StickerFeedAdapter);
        // Position 3 here equals index 3 in the item list below, so this feed has no header row
        // before the stickers.
        assertTrue(PackTestConfig.until(() -> rowShowing(feed, 3, AdStandIn.HEADLINE) != null));
        List<String> ids = new ArrayList<>();
        for (ListItem item : ((StickerFeedAdapter) feed.getAdapter()).getItems()) {
            // Any item that isn't an ad is cast to OnlineSticker; another item type would throw
            // ClassCastException and fail the test.
            ids.add(item instanceof AdFeedItem ? "ad" : ((OnlineSticker) item.getData()).getId());
        }
        assertEquals(Arrays.asList("s0", "s1", "s2", "ad", "s3"), ids);
    }

    /** The list row at the adapter position when it shows the text, else null. */
    private static android.view.View rowShowing(RecyclerView list, int position, String text) {
        // Null when that position isn't laid out, which rowShowing passes on as null, so callers
        // poll rather than assert at once.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && PackTestConfig.shows(holder.itemView, text) ? holder.itemView : null;
    }
}
