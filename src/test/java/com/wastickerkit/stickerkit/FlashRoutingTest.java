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
import androidx.startup.InitializationProvider;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash, started with an image shared from another app, opens the main screen with it. */
@RunWith(RobolectricTestRunner.class)
public class FlashRoutingTest {

    @Test
    public void splashRoutesToTheMainScreenWithTheSharedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone opens the manifest's startup provider before the application starts; Robolectric only when asked
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FlashActivity.class.getName(), launch.getComponent().getClassName());
        Uri shared = Uri.parse("file:///data/shared.png");
        launch.putExtra("shareFromOther", shared);

        Intent next = mainScreenStartedBy(launch);
        assertEquals(shared, next.getParcelableExtra("shareFromOther"));
        assertEquals("share_from_other", next.getStringExtra("external_source"));
        assertFalse(next.getBooleanExtra("enable_ad", true));
    }

    /** A dynamic link whose deep link is the site's root: the splash hands that link on to the main screen. */
    @Test
    public void dynamicLinkToTheSiteRootReachesTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Uri root = Uri.parse("https://share.example/");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/?link=" + Uri.encode(root.toString())),
                app, FlashActivity.class);

        Intent next = mainScreenStartedBy(view);
        assertEquals(root, next.getParcelableExtra("deep_link"));
    }

    /** Runs the splash on the intent until it starts the next screen, which must be the main screen. */
    private static Intent mainScreenStartedBy(Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(FlashActivity.class, intent).setup().get();
        Intent next = null;
        // The splash initialises on a background thread, then waits out its splash ad time.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the splash started no screen", next);
        assertEquals(KitMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
