package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import app.list.ListItem;
import app.sticker.feed.OnlineStickerItem;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.Prefs;

/**
 * The Home page's Sticker tab lists the server's HD stickers, leaving out one the user has reported; a tap on a
 * sticker opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerFeedTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void stickerTabListsTheServersStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        backend.start();
        Prefs.getInstance().appendToSet("report_sticker_ids", "s10"); // as the list's block action records it

        KitMainActivity main = Robolectric.buildActivity(KitMainActivity.class,
                new Intent(app, KitMainActivity.class).putExtra("enable_ad", false)).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        PackTestConfig.waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();

        // the server's HD stickers are s00 and s10; s10 is reported
        RecyclerView[] list = new RecyclerView[1];
        PackTestConfig.waitFor(() -> {
            list[0] = PackTestConfig.find(main.getWindow().getDecorView(), RecyclerView.class,
                    l -> l.getId() == R.id.sticker_list && l.isShown());
            return list[0] != null && List.of("s00").equals(stickers(list[0]));
        });
        // its row is laid out as the feed's sticker card; a tap opens the sticker's detail
        PackTestConfig.waitFor(() -> PackTestConfig.find(list[0], ImageView.class, v -> v.getId() == R.id.iv_img) != null);
        View row = PackTestConfig.find(list[0], ImageView.class, v -> v.getId() == R.id.iv_img);
        while (row.getParent() != list[0]) {
            row = (View) row.getParent();
        }
        row.performClick();
        PackTestConfig.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s00", detail.getStringExtra("sticker"));
    }

    /** The ids of the stickers the list holds. */
    private static List<String> stickers(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (ListItem item : ((FeedAdapter) list.getAdapter()).getItems()) {
            if (item instanceof OnlineStickerItem) {
                ids.add(((OnlineStickerItem) item).getStickerId());
            }
        }
        return ids;
    }
}
