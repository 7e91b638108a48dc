/*
 * Signs in against the test backend, delivers a push with type 1, id pack1 and two sorted tags to
 * the push service as a receive-action intent, then opens the notification list. It waits for one
 * row, checks that it shows the tags as hashtags and an age of one hour, and taps it. The detail
 * screen must then be started with a trans_pack key that resolves through AppContext to the pack
 * with id pack1. The plain Application config replaces the app's own Application class for this
 * test.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import com.bratelio.sticker.moudle.message.list.NotificationListActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.push.PushMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import core.AppContext;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A user-message push about a pack (type 1) is listed with the notification's line and its age; tapping
 * it loads the pack from the server and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationListTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void listsTheMessageAndOpensItsPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        // a user-message push about the pack, stored by the push service as the list reads it
        Robolectric.buildService(PushMessagingService.class, new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("id", "pack1").putExtra("pushType", "1")
                .putExtra("data", "{\"sortedTags\":[\"funny\",\"cats\"]}")).create().startCommand(0, 1);

        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = PackTestConfig.find(screen.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(PackTestConfig.until(() -> list.getChildCount() == 1));
        assertTrue(PackTestConfig.shows(list.getChildAt(0), "#funny #cats"));
        assertTrue(PackTestConfig.shows(list.getChildAt(0), "1h ago"));
        list.getChildAt(0).performClick();

        // The detail starts only after the pack has loaded from the server, so the test polls
        // instead of reading the next started activity at once.
        assertTrue(PackTestConfig.until(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HDPackDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries only a key; the pack object itself is looked up in AppContext under
        // that key.
        assertEquals("pack1", ((OnlineStickerPack) AppContext.get(detail.getStringExtra("trans_pack"))).getIdentifier());
    }
}
