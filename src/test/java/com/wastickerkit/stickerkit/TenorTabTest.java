package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.tenor.TenorFragment;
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
import prefs.Prefs;
import stubserver.ReplacementServer;

/**
 * B7: the Animated tab shows Tenor's featured GIFs (served from the server's six stickers); a tap hands the GIF's
 * address and its sticker key to the host.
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
        Prefs.getInstance().putString("tenor_api_host", server.baseUrl());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        TenorFragment tab = new TenorFragment();
        List<String> picked = new ArrayList<>();
        tab.setOnTenorItemClick((url, media, key) -> {
            picked.add(url);
            picked.add(key);
            return kotlin.Unit.INSTANCE;
        });
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), tab).commitNow();

        RecyclerView grid = (RecyclerView) tab.requireView();
        assertTrue(PackTestConfig.until(() -> grid.getAdapter().getItemCount() == 6 && grid.getChildCount() > 0));
        grid.getChildAt(0).performClick();
        assertEquals(2, picked.size());
        assertTrue(picked.get(0), picked.get(0).startsWith(server.baseUrl()));
        assertTrue(picked.get(1), picked.get(1).startsWith("sticker_tenor_"));
    }
}
