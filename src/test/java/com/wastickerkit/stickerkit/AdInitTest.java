/*
 * Robolectric test of the way AdManager turns ads on or off at init. Opening a first screen runs
 * init, and preloads then fill or stay empty. AdManager's static state is reset before each init,
 * and UserCenter's user is cleared after the test.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ad.manager.AdManager;
import android.app.Application;
import android.os.Looper;
import app.ads.AdConfig;
import com.bratelio.sticker.AppLifecycleObserver;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import config.AppConfig;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import service.ServiceLocator;

/**
 * The first screen the app opens runs AdManager.init (through AppLifecycleObserver); for an unpaid
 * user ads are on and load. For a Pro user (a pro type the app counts as paid) init turns ads off: a
 * preload loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdInitTest {

    /**
     * The user set in this test stays on the UserCenter singleton. Clearing its private field
     * stops later tests in the same sandbox from seeing a Pro user.
     */
    @After
    public void unpaidAgain() throws Exception {
        java.lang.reflect.Field user = UserCenter.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(UserCenter.getInstance(), null);
    }

    @Test
    public void adsOnForUnpaidUserAndOffForPro() throws Exception {
        // One AdMob interstitial placement, "mi1", with an empty common config.
        Application app = AdTestSupport.setUp("{" + AdTestSupport.admob("mi1", "interstitial") + "}", "{}");
        // The observer is registered on the app so that opening a screen triggers AdManager.init.
        new AppLifecycleObserver(app);
        initFromFirstScreen();
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("mi1"));
        // Polls for up to 5 s until the preloaded ad is in the cache, so ads are on for the unpaid
        // user.
        AdTestSupport.waitFor(() -> AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("mi1"), false) != null);

        Map<String, Object> values = new HashMap<>();
        values.put("isNewLangMode", true);
        values.put("getProTypeArray", new String[]{"pro"});
        // getProTypeArray lists "pro", which makes the user's pro type below count as paid.
        ServiceLocator.register(AppConfig.class, PackTestConfig.service(AppConfig.class, values));
        User pro = new User();
        pro.setId("u1");
        pro.setProType("pro");
        UserCenter.getInstance().setUser(true, pro);
        // A fresh init now reads the Pro user and turns ads off.
        initFromFirstScreen();
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("mi1"));
        // No event marks a load that never happens. The test runs the looper, gives the worker
        // threads time, runs the looper again, and only then checks that the cache is still empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("mi1"), false));
    }

    private static void initFromFirstScreen() throws Exception {
        // Resets the static flag and instance so that the screen's init runs again instead of
        // being skipped.
        AdTestSupport.set(AdManager.class, "initialized", false);
        AdManager.instance = null;
        Robolectric.buildActivity(AdTestSupport.Host.class).setup();
        // A non-null instance shows that opening the screen ran init.
        assertNotNull(AdManager.getInstance());
    }
}
