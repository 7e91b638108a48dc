/*
 * Follows an image shared by another app from the intent to the screen it opens. A file in the
 * external cache is offered through an ACTION_SEND image/png intent, and the manifest must resolve
 * exactly one activity for it. That activity is launched with the intent, and the test polls for
 * the activity it starts. The started activity must be FlashActivity, carrying a file Uri under
 * shareFromOther whose content equals the written bytes, and the receiving activity must finish.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An image another app shares (ACTION_SEND image/*) is copied into the app and handed to the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiveSharedImageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sharedImageIsCopiedAndOpensTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppContext is set up before the receiving activity is built, as the app's own start
        // would do.
        core.AppContext.init(app);
        File image = new File(app.getExternalCacheDir(), "cat.png");
        // The exact bytes are compared after the copy, so the copy must keep the content byte for
        // byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));

        List<ResolveInfo> receivers = app.getPackageManager().queryIntentActivities(send, 0);
        // More than one matching activity would make the receiver pick below ambiguous, so exactly
        // one is required.
        assertEquals(1, receivers.size());
        send.setClassName(app, receivers.get(0).activityInfo.name);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(receivers.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, send).setup().get();
        Intent next = null;
        // Each round sleeps 20 ms of real time, so work off the main thread can progress, and
        // advances the looper by 50 ms. The loop stops at the first started activity or after 100
        // rounds.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing was opened", next);
        assertEquals("com.bratelio.sticker.moudle.flash.FlashActivity", next.getComponent().getClassName());
        Uri copy = next.getParcelableExtra("shareFromOther");
        // A file scheme means the copy's path can be opened directly and read back for the byte
        // comparison.
        assertEquals("file", copy.getScheme());
        assertArrayEquals(bytes, Files.readAllBytes(new File(copy.getPath()).toPath()));
        assertTrue(activity.isFinishing());
    }
}
