package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import ad.manager.AdManager;
import ad.manager.PlacementNames;
import app.ads.AdConfig;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Back on the main screen shows the quit sheet with the native quit ad that the screen preloaded, and its quit button
 * finishes the screen; without an ad, the first back shows a hint and a second back quits.
 */
@RunWith(RobolectricTestRunner.class)
public class QuitMainTest {

    @Before
    public void start() {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        // the splash initialises the ad layer before the main screen opens
        AdManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void debugOff() {
        config.FeatureFlags.setDebug(false);
    }

    private static Activity main(boolean enableAd) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.bratelio.sticker.moudle.main.KitMainActivity").putExtra("enable_ad", enableAd);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void backShowsTheQuitAdAndQuitFinishes() throws Exception {
        // the quit placement's ad source, as remote config would give it (set the way the debug screen sets values)
        config.FeatureFlags.setDebug(true);
        prefs.Prefs.getInstance().put("ad_pos_conf",
                "{\"qdlg\":[{\"platform\":\"admob\",\"format\":\"native\",\"id\":\"admob-native-quit\"}]}");
        Activity activity = main(true);
        // the main screen preloads the quit placement itself
        for (int i = 0; i < 100 && AdManager.getInstance().loadAdFromCache(
                AdConfig.getAdInfo(PlacementNames.getMiOrQdlgPlacement()), false) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no quit dialog", dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNotNull("no ad in the quit sheet", AdTestSupport.findText(dialog.getWindow().getDecorView(), standin.ads.AdStandIn.HEADLINE));

        dialog.findViewById(R.id.quit_button).performClick(); // the quit sheet that holds a native ad
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnAdTheSecondBackQuits() throws Exception {
        Activity activity = main(false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.press_back_again_to_exit)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
