/*
 * Runs the app's default push end to end under Robolectric. It posts the push, waits until the
 * shadow NotificationManager holds a notification, and then checks that the title and text match
 * one pair from the resource array. It also checks that the send time was saved and follows the
 * notification's PendingIntent to the splash intent. Handing that intent back to PushChecker is
 * the only step after which the click event may appear in the recorded analytics.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.notification.PushChecker;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The daily default push posts one of fcm_push_default_info's title/text pairs as a
 * notification that opens the splash marked as a default push; the send is recorded, and the tap
 * is logged when the splash hands its intent to PushChecker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultPushTest {

    @Test
    public void defaultPushOpensTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The process-wide context is given the test application before pushNow runs, because the
        // push code reads resources, preferences and the notification service through it.
        core.AppContext.init(app);
        PushChecker.INSTANCE.pushNow();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        // Polls up to 200 times at 50 ms each (about 10 s) and stops at the first poll that finds
        // a notification, since the post may land off the test thread.
        for (int i = 0; i < 200 && posted.isEmpty(); i++) {
            Thread.sleep(50);
            posted = Shadows.shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        List<String> info = Arrays.asList(app.getResources().getStringArray(R.array.fcm_push_default_info));
        // The array stores pairs, with a title at an even index and its text at the next index: a
        // title found at index 4 must have its text at index 5. indexOf gives -1 when the title is
        // absent, and the check below rejects that.
        int title = info.indexOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(title >= 0 && title % 2 == 0);
        assertEquals(info.get(title + 1), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(prefs.Prefs.getInstance().getLong("FCM:last_send_time") > 0);

        // Robolectric keeps the Intent that the PendingIntent was built from, so the test can read
        // the target component and extras without sending it.
        Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FlashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("push", false));
        assertTrue(opens.getBooleanExtra("key_from_default_push", false));
        // Checking that the event is absent first shows that the click event comes from
        // handleDefaultPushIntent, not from posting the notification.
        assertFalse(events.Analytics.getRecordedEvents().toString().contains("Noti_Default_Click"));
        PushChecker.INSTANCE.handleDefaultPushIntent(opens);
        assertTrue(events.Analytics.getRecordedEvents().toString().contains("Noti_Default_Click"));
    }
}
