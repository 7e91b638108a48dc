package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A2: the launcher's splash, started with an image shared from another app, opens the main screen with it. */
@RunWith(RobolectricTestRunner.class)
public class FlashRoutingTest {

    @BeforeClass
    public static void joined() {
        Joined.assumeIn("com.bratelio.sticker.MainApplication", "com.bratelio.sticker.moudle.flash.FlashActivity",
                "com.bratelio.sticker.moudle.main.KitMainActivity");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void splashRoutesToTheMainScreenWithTheSharedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.bratelio.sticker.moudle.flash.FlashActivity", launch.getComponent().getClassName());
        Uri shared = Uri.parse("file:///data/shared.png");
        launch.putExtra("shareFromOther", shared);

        Class<? extends Activity> flash = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(flash, launch).setup().get();
        Intent next = null;
        // The splash initialises on a background thread, then waits out its splash ad time.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the splash started no screen", next);
        assertEquals("com.bratelio.sticker.moudle.main.KitMainActivity", next.getComponent().getClassName());
        assertEquals(shared, next.getParcelableExtra("shareFromOther"));
        assertEquals("share_from_other", next.getStringExtra("external_source"));
        assertFalse(next.getBooleanExtra("enable_ad", true));
    }
}
