package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen opens on the Home page, whose Pack tab lists the server's HD packs (the bundled default
 * packs, shown while the request runs, don't replace them when the server answers first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class HomePageTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void packTabListsTheServersPacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of("packs", "{'hd1':{'identifier':'hd1',"
                + "'name':'Hero pack','isHD':1,'allowSearch':1,'updateTime':5000,'authorInfo':{'id':'u1','name':'Ann'}}}"));
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        FragmentActivity activity = Robolectric.buildActivity(KitMainActivity.class,
                new Intent(app, KitMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(app.getString(R.string.tips_pack), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // the server answers before the clock reaches the bundled packs' preview (20 ms), as a near server can
        assertTrue(withClockHeld(() -> PackTestConfig.shows(pager, "Hero pack")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(PackTestConfig.shows(pager, "Hero pack"));
    }

    /** Runs the main looper's due work, its clock held, until the check holds (20 s at most); whether it held. */
    private static boolean withClockHeld(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }
}
