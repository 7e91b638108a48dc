package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.kit.gallery.KitMainCenterPageFragment;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tabbed Make center shows the configured tabs, opens on the tab that remote config's "make" entrance names,
 * and a tap on the tab row turns to that tab (Template, listing the server's templates); it is the main screen's
 * Make tab unless remote config lists the cards feed's cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class MakeCenterTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void opensOnTheEntranceTabAndTurnsToATappedTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of("stickers", "{"
                + "'t1':{'id':'t1','isTemplate':1,'allowSearch':1,'anim':0,'updateTime':2,'original':'https://img/t1.webp'}}"));
        remoteConfig("app_entrance", "{'make':'Emoji'}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        openCenter(activity);

        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getItemCount()); // Template, Emoji, Gallery, Animated
        assertEquals(1, pager.getCurrentItem());

        View tabRow = activity.findViewById(R.id.tab_layout);
        assertTrue(PackTestConfig.until(() -> tabRow.getWidth() > 0));
        tapSegment(tabRow, 0, 4);
        assertTrue(PackTestConfig.until(() -> pager.getCurrentItem() == 0));
        assertTrue(PackTestConfig.until(() -> {
            RecyclerView templates = activity.findViewById(R.id.content_rv);
            return templates != null && templates.isShown() && templates.getAdapter().getItemCount() == 1;
        }));
    }

    /** The main screen's Make tab is this center while remote config lists no cards for the cards feed. */
    @Test
    public void mainScreensMakeTabIsTheCenterWithoutRemoteCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        FragmentActivity activity = Robolectric.buildActivity(KitMainActivity.class,
                new Intent(app, KitMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.add_btn_no_select).performClick();

        assertTrue(PackTestConfig.until(() -> {
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                if (tab instanceof KitMainCenterPageFragment && tab.getView() != null && tab.getView().isShown()) {
                    ViewPager2 pager = tab.getView().findViewById(R.id.view_pager);
                    return pager.getAdapter().getItemCount() == 4;
                }
            }
            return false;
        }));
    }

    /** Hosts the Make center (portal "Make") as the activity's content. */
    static KitMainCenterPageFragment openCenter(FragmentActivity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        KitMainCenterPageFragment center = new KitMainCenterPageFragment();
        Bundle args = new Bundle();
        args.putString("portal", "Make");
        center.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), center).commitNow();
        return center;
    }

    /** A tap in the middle of segment i of n of the tab row (16 dp side padding, 4 dp below). */
    static void tapSegment(View row, int i, int n) throws InterruptedException {
        float dp = row.getResources().getDisplayMetrics().density;
        float x = 16 * dp + (row.getWidth() - 32 * dp) * (i + 0.5f) / n;
        float y = (row.getHeight() - 4 * dp) / 2;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        PackTestConfig.until(() -> SystemClock.uptimeMillis() > t + 50);
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Remote config answers the value for the key, besides the app's own defaults (for the Make tests). */
    static void remoteConfig(String key, String json) throws Exception {
        app.config.RemoteConfigLoader.getInstance(); // sets the app's defaults first
        Method defaults = Class.forName("app.config.AdConfigDefaults").getDeclaredMethod("defaultAdConfigs");
        defaults.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> values = new HashMap<>((Map<String, Object>) defaults.invoke(null));
        values.put(key, json.replace('\'', '"'));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }
}
