package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.startup.InitializationProvider;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: the splash shows its ad (placement fn1) with the skip countdown, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @After
    public void debugOff() {
        config.FeatureFlags.setDebug(false);
    }

    @Test
    public void splashShowsItsAdThenOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // the splash placement's ad source, as remote config would give it (set the way the debug screen sets values)
        config.FeatureFlags.setDebug(true);
        prefs.Prefs.getInstance().put("ad_pos_conf",
                "{\"fn1\":[{\"platform\":\"admob\",\"format\":\"native\",\"id\":\"admob-native-splash\"}]}");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(FlashActivity.class, launch).setup().get();
        boolean adShown = false;
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            adShown |= splash.findViewById(R.id.flash_ad_layout).getVisibility() == View.VISIBLE
                    && splash.findViewById(R.id.flash_skip_view).getVisibility() == View.VISIBLE;
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue("the splash ad was not shown with its skip countdown", adShown);
        assertTrue(events.Analytics.getRecordedEvents().toString().contains("AD_Load_Impression"));
        assertNotNull("the splash opened nothing", next);
        assertEquals(KitMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
