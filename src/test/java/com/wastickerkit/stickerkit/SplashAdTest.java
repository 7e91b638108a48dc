package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import ad.manager.AdManager;
import android.app.Application;
import android.content.Intent;
import app.ads.AdConfig;
import com.bratelio.sticker.AppLifecycleObserver;
import org.robolectric.android.controller.ActivityController;
import android.widget.TextView;
import android.view.ViewGroup;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.wastickerkit.stickerkit.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The splash. FlashActivity shows the launch ad (fn1, a banner here) with the skip countdown and stays
 * until the countdown (flash_skip from the ad config) has run, then goes on to the main screen. Back from
 * the background with an app-open ad cached, the app reopens the splash (portal OpenAd), which shows that
 * ad full screen and goes on to the main screen when it is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdTest {

    @Test
    public void launchAdWithSkipCountdownThenMain() throws Exception {
        Application app = AdTestSupport.setUp("{" + AdTestSupport.admob("fn1", "banner") + "}",
                "{\"flash_skip\":{\"min\":3000,\"max\":3000}}");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewGroup banner = flash.findViewById(R.id.flash_banner);
        AdTestSupport.waitFor(() -> banner.getChildCount() > 0);
        assertTrue(flash.findViewById(R.id.flash_skip_view).isShown());
        assertEquals("3", ((TextView) flash.findViewById(R.id.flash_ad_time)).getText().toString());
        assertNull(shadowOf(flash).peekNextStartedActivity());
        AdTestSupport.waitFor(() -> shadowOf(flash).peekNextStartedActivity() != null);
        assertEquals(KitMainActivity.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromBackgroundShowsTheCachedAppOpenAd() throws Exception {
        Application app = AdTestSupport.setUp("{" + AdTestSupport.admob("fn1", "openapp") + "}", "{\"open_ad_interval\":0}");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AdTestSupport.waitFor(AdManager::isFullyInitialized);
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("fn1"));
        AdTestSupport.waitFor(() -> AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("fn1"), false) != null);
        AppLifecycleObserver observer = new AppLifecycleObserver(app);
        observer.onStop();
        observer.onStart();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals("OpenAd", splash.getStringExtra("portal"));

        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class, splash).setup();
        AdTestSupport.watchFullScreenAd(flash);
        AdTestSupport.waitFor(() -> shadowOf(flash.get()).peekNextStartedActivity() != null);
        assertEquals(KitMainActivity.class.getName(), shadowOf(flash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
