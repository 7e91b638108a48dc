/*
 * Each test builds PushMessagingService with an ACTION_RECEIVE intent whose string extras become
 * the received message's data, then calls create and startCommand. Results are read from
 * Robolectric's shadow NotificationManager, from PendingIntent saved intents and from the app's
 * own stores. The first test sends a plain data push with notification and intent JSON. The second
 * sends a user message, checks that it is stored and shown, and checks that a repeat delivery is
 * not shown again. The third runs under MainApplication and sends two user messages. It checks
 * that each notification opens the message it came from.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.push.PushMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import java.util.Arrays;
import java.util.List;
import com.bratelio.sticker.moudle.message.function.UserNotificationDataStore;
import ir.StickerItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * An FCM data message delivered to the manifest's PushMessagingService is parsed and shown as
 * a notification whose tap opens the splash (FlashActivity) with push=true and the message's
 * intent fields; the receipt is logged. A user-message push (pushType) is stored for the
 * notification list and shown, opening the message handler screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushNotificationTest {

    @Test
    public void dataPushPostsANotificationThatOpensTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        core.AppContext.init(app);
        // Both extras are JSON strings: "notification" carries the shown title, body, channel and
        // style 0, and "intent" carries the fields copied onto the tap intent.
        Intent push = new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("notification", "{\"title\":\"New packs\",\"body\":\"Cats are here\",\"channel\":\"news\",\"style\":0}")
                .putExtra("intent", "{\"deep_link\":\"https://share.example/p/abc\",\"portal\":\"fcm\"}");
        Robolectric.buildService(PushMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one posted notification means the message was shown once.
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New packs", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cats are here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("news", notification.getChannelId());

        // getSavedIntent unwraps the Intent stored in the notification's PendingIntent, so its
        // target and extras can be checked.
        Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FlashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("push", false));
        assertEquals("https://share.example/p/abc", opens.getStringExtra("deep_link"));
        assertEquals("fcm", opens.getStringExtra("portal"));
        // The receipt shows up as a "Noti_Recv" entry among the recorded analytics events.
        assertTrue(events.Analytics.getRecordedEvents().toString().contains("Noti_Recv"));
    }

    @Test
    public void userMessagePushIsStoredAndShown() {
        Application app = RuntimeEnvironment.getApplication();
        core.AppContext.init(app);
        // pushType "0" makes this a user message; its "data" JSON carries the tags that are stored
        // and shown.
        Intent push = new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("id", "cat")
                .putExtra("pushType", "0")
                .putExtra("cover", "https://img.cdn.example/cat.png")
                .putExtra("data", "{\"sortedTags\":[\"cat\",\"cute\"]}");
        Robolectric.buildService(PushMessagingService.class, push).create().startCommand(0, 1);

        // (by its id: the class's other user-message test stores its messages in the same process)
        StickerItem stored = UserNotificationDataStore.Companion.getMessage("cat");
        // The stored type 0 comes from pushType "0".
        assertEquals(0, stored.getType());
        assertEquals(Arrays.asList("cat", "cute"), stored.getExtra().getSortedTags());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // Each sorted tag is prefixed with # and the tags are joined by a space, so ["cat","cute"]
        // gives "#cat #cute".
        assertEquals("#cat #cute", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.bratelio.sticker.moudle.message.function.UserNotificationHandlerActivity",
                opens.getComponent().getClassName());
        // The tap intent carries the stored StickerItem as the serializable "bean" extra.
        assertEquals("cat", ((StickerItem) opens.getSerializableExtra("bean")).getId());

        // the same message again within the hour is not shown twice
        Robolectric.buildService(PushMessagingService.class, push).create().startCommand(0, 2);
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
    }

    @Test
    @Config(application = com.bratelio.sticker.MainApplication.class)
    public void eachUserMessageNotificationOpensItsOwnMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PushMessagingService.class, new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("id", "kitten").putExtra("pushType", "0")
                .putExtra("data", "{\"sortedTags\":[\"kitten\",\"cute\"]}")).create().startCommand(0, 1);
        // This message has empty data. The loop below expects its text to be "#funny", built from
        // the id, and its type to come from pushType "1".
        Robolectric.buildService(PushMessagingService.class, new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("id", "funny").putExtra("pushType", "1").putExtra("data", "{}")).create().startCommand(0, 2);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each pair is the expected notification text and the id its tap must open. Notifications
        // are found by text because their posting order is not asserted.
        for (String[] shown : new String[][]{{"#kitten #cute", "kitten"}, {"#funny", "funny"}}) {
            Notification notification = Shadows.shadowOf(manager).getAllNotifications().stream().filter(n ->
                    shown[0].equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().get();
            Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(shown[1], ((StickerItem) opens.getSerializableExtra("bean")).getId());
        }
    }
}
