/*
 * Covers the GIF tab on two paths. The first points "tenor_api_host" at the stub server and hosts
 * TenorFragment directly with a callback that records url and key. It waits for six items and
 * checks that one click yields exactly two entries with the expected prefixes. The second uses
 * openTheFirstGif: start the backend and check the startup config fetch, set the host and download
 * override, open the Make center and switch tabs. It then finds the TenorFragment page's grid,
 * clicks the first GIF, builds the save screen from the intent and waits for its preview. The test
 * then flips the public switch, saves and waits for the new local stickers to match the intent's
 * "data" list.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.kit.gallery.KitMainCenterPageFragment;
import app.sticker6.LocalStickerHelper;
import app.tenor.TenorFragment;
import com.bratelio.sticker.MainApplication;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import prefs.Prefs;
import stubserver.ReplacementServer;

/**
 * The Animated tab shows Tenor's featured GIFs (served from the server's six stickers); a tap hands the GIF's
 * address and its sticker key to the host; in the Make center, the tapped GIF opens the save screen, which shows it and
 * saves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TenorTabTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void showsTheFeaturedGifsAndHandsOneOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReplacementServer server = backend.signedIn(app, Map.of());
        // The host pref is written before the fragment is created, so its requests go to the stub
        // server's address.
        Prefs.getInstance().putString("tenor_api_host", server.baseUrl());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        TenorFragment tab = new TenorFragment();
        List<String> picked = new ArrayList<>();
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE;
        // the media argument is ignored.
        tab.setOnTenorItemClick((url, media, key) -> {
            picked.add(url);
            picked.add(key);
            return kotlin.Unit.INSTANCE;
        });
        // commitNow makes requireView usable immediately after.
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), tab).commitNow();

        // The fragment's root view is the RecyclerView itself; the cast would fail otherwise.
        RecyclerView grid = (RecyclerView) tab.requireView();
        assertTrue(PackTestConfig.until(() -> grid.getAdapter().getItemCount() == 6 && grid.getChildCount() > 0));
        grid.getChildAt(0).performClick();
        // Exactly two entries show the callback ran once, adding url then key, for the single
        // click.
        assertEquals(2, picked.size());
        assertTrue(picked.get(0), picked.get(0).startsWith(server.baseUrl()));
        assertTrue(picked.get(1), picked.get(1).startsWith("sticker_tenor_"));
    }

    @Test
    @Config(application = MainApplication.class, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGifTappedInTheMakeCenterIsShownAndSavedOnTheSaveScreen() throws Exception {
        EditorSaveActivity screen = openTheFirstGif(backend, 1); // the config's download mode
        screen.findViewById(R.id.public_switch).performClick(); // private: no login asked
        screen.findViewById(R.id.save_btn).performClick();
        // Success means the helper's new-sticker list equals the string list the save screen was
        // opened with under "data".
        PackTestConfig.waitFor(() -> LocalStickerHelper.getNewStickers().equals(screen.getIntent().getStringArrayListExtra("data")));
    }

    /** The Make center's Animated tab on a plain start, its first GIF tapped: the save screen it opens. */
    static EditorSaveActivity openTheFirstGif(PackTestConfig.Backend backend, int downloadStatus) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReplacementServer server = backend.start();
        // The prefs writes that follow come after the startup remote config fetch has been
        // confirmed.
        assertTrue(PackTestConfig.startupFetchedRemoteConfig(app));
        Prefs.getInstance().putString("tenor_api_host", server.baseUrl());
        Prefs.getInstance().putInt("super_man:wa_to_download_enable_status", downloadStatus);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KitMainCenterPageFragment center = MakeCenterTest.openCenter(activity);
        View tabRow = activity.findViewById(R.id.tab_layout);
        // Waits until the tab row has a nonzero laid-out width before tapping into it.
        assertTrue(PackTestConfig.until(() -> tabRow.getWidth() > 0));
        MakeCenterTest.tapSegment(tabRow, 3, 4); // Animated

        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(PackTestConfig.until(() -> {
            // Pages live in the center's child fragment manager. A page's view is null until it is
            // created, so such pages are skipped until a later poll.
            for (Fragment page : center.getChildFragmentManager().getFragments()) {
                if (page instanceof TenorFragment && page.getView() != null) {
                    grid[0] = (RecyclerView) page.getView();
                }
            }
            return grid[0] != null && grid[0].getChildCount() > 0;
        }));
        grid[0].getChildAt(0).performClick();
        assertTrue(PackTestConfig.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        EditorSaveActivity screen = Robolectric.buildActivity(EditorSaveActivity.class, intent).setup().get();
        ImageView preview = screen.findViewById(R.id.single_preview);
        assertTrue("the save screen shows no picture", PackTestConfig.until(() -> preview.getDrawable() != null));
        return screen;
    }
}
