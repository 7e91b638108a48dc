/*
 * Drives the discover screen under Robolectric against the test backend rule. The one test creates
 * the androidx startup provider, starts the backend, builds the screen from its class name, and
 * then checks the title, the tab count and the first page. The two helpers read the pager's
 * current fragment: shownList finds its visible, non-empty RecyclerView, and stickers turns that
 * list's feed items into sticker ids. While the page has no view yet, stickers yields an empty
 * list, so the polled check just fails and is tried again.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;
import app.list.ListItem;
import app.sticker.feed.OnlineStickerItem;
import com.bratelio.sticker.feed.FeedAdapter;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The discover screen, titled "Discover", opens on the first of its four pages, "new", which lists all the
 * server's stickers newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerDiscoverTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    @SuppressWarnings("unchecked")
    public void discoverListsTheNewestStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the androidx startup provider so that its initializers have run before the
        // backend and the screen start.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        backend.start();

        // the manifest's (unexported) screen; nothing in the app starts it
        Intent intent = new Intent().setClassName(app, "com.bratelio.sticker.moudle.stickers.StickerDiscoverActivity");
        // The class is loaded by reflection from the intent's component name, so the test holds no
        // compile-time reference to the screen; setup() takes it through create, start and resume.
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName()), intent).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(PackTestConfig.shows(root, "Discover"));

        ViewPager pager = screen.findViewById(R.id.sticker_pager_view);
        TabLayout tabs = screen.findViewById(R.id.view_pager_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, pager.getCurrentItem());
        List<String> newest = List.of("s12", "s11", "s10", "s02", "s01", "s00");
        // The list fills asynchronously, so this is polled. It holds only when the shown ids are
        // exactly these six in this order; a missing, extra or reordered sticker keeps it false.
        PackTestConfig.waitFor(() -> newest.equals(stickers(shownList(pager))));
    }

    /** The sticker list of the pager's current page, once laid out. */
    private static RecyclerView shownList(ViewPager pager) {
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // A page whose fragment has no view yet gives null. Otherwise only a RecyclerView that is
        // shown and already has laid-out children qualifies.
        return page == null ? null : PackTestConfig.find(page, RecyclerView.class, l -> l.isShown() && l.getChildCount() > 0);
    }

    /** The ids of the stickers the list holds. */
    private static List<String> stickers(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // A null list is read as empty. Only OnlineStickerItem entries add ids, and any other feed
        // item is skipped.
        for (ListItem item : list == null ? List.<ListItem>of() : ((FeedAdapter) list.getAdapter()).getItems()) {
            if (item instanceof OnlineStickerItem) {
                ids.add(((OnlineStickerItem) item).getStickerId());
            }
        }
        return ids;
    }
}
