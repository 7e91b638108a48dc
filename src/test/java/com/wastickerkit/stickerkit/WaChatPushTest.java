/*
 * Seeds two chat messages in prefs with a three-day expiry and calls sendPushNotifications twice.
 * After each call, await polls the shadow notification manager until the latest notification's
 * title is the expected sender. The first notification is checked for its channel, text, one
 * action and content intent: target, portal, deep link and label. The second is checked for the
 * next message's text and for a recorded analytics event name.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.notification.WaPushNotifier;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import prefs.Prefs;

/**
 * The WhatsApp-style chat push shows the next of the cached suggest messages (kept 3 days) as
 * a conversation notification on channel "WA" that opens the splash with its deep link and label,
 * and rotates to the following message on the next send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaChatPushTest {

    @Test
    public void cachedChatMessagesAreShownInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        core.AppContext.init(app);
        // Three days converts to 259,200,000 ms. The order in the array sets the rotation: Mia's
        // message is expected first and Leo's second.
        Prefs.getInstance().putWithExpiry("wa_push_messages", TimeUnit.DAYS.toMillis(3),
                "[{\"style\":2,\"sender\":\"Mia\",\"content\":\"Look at these cats\",\"deepLink\":\"https://share.example/p/cats\",\"label\":\"cats\",\"actions\":[\"Reply\"]},"
                        + "{\"style\":1,\"sender\":\"Leo\",\"content\":\"New memes\",\"deepLink\":\"https://share.example/p/memes\",\"label\":\"memes\"}]");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        WaPushNotifier.sendPushNotifications(app);
        Notification first = await(manager, "Mia");
        assertEquals("WA", first.getChannelId());
        assertEquals("Look at these cats", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Only the first message has an actions array, holding one entry.
        assertEquals(1, first.actions.length);
        // The PendingIntent's shadow exposes the intent it was created with.
        Intent opens = Shadows.shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(FlashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("WASession", opens.getStringExtra("portal"));
        assertEquals("https://share.example/p/cats", opens.getStringExtra("deep_link"));
        assertEquals("cats", opens.getStringExtra("label"));

        WaPushNotifier.sendPushNotifications(app);
        Notification second = await(manager, "Leo");
        assertEquals("New memes", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The recorded events are read after both sends, and the match is a substring match on
        // their string form.
        assertTrue(events.Analytics.getRecordedEvents().toString().contains("WA_Session_Push_Show"));
    }

    private static Notification await(NotificationManager manager, String sender) throws InterruptedException {
        // Up to 200 rounds 25 ms apart, about five seconds plus idle time, before the
        // AssertionError.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
            if (!posted.isEmpty()) {
                // Only the latest posted notification is examined, so an older one with a matching
                // title does not count.
                Notification n = posted.get(posted.size() - 1);
                CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
                // contentEquals compares the String with any CharSequence title, such as a spanned
                // one. A null title means no match yet.
                if (title != null && sender.contentEquals(title)) {
                    return n;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no notification from " + sender);
    }
}
