/*
 * Checks that FiamManager's listeners drive the show state and pass on the campaign's click URL.
 * core.AppContext is initialised first, because the listeners write FIAM_SHOW_STATE there. The
 * same kind of handler is registered twice, and the home list event is triggered. The test then
 * reads FirebaseInAppMessaging's private impression, click and dismiss lists through reflection,
 * and calls every listener as the display would. It expects one click listener, one delivered URL,
 * and a show state of true after the impression and false after the dismissal.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import fiam.FiamManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * FiamManager registers its listeners and triggers the home-list event; when the in-app
 * message shows, is clicked and is dismissed (as the FIAM display would report), the show state
 * follows and the campaign's click URL reaches the app's handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FiamTest {

    @Test
    public void campaignClickUrlReachesTheHandler() throws Exception {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        List<Object> clicked = new ArrayList<>();
        // Both handlers record into clicked. The asserts below expect a single click listener and
        // a single URL, so a repeated register must not add a second delivery.
        FiamManager.register(url -> {
            clicked.add(url);
            return kotlin.Unit.INSTANCE;
        });
        FiamManager.register(url -> {
            clicked.add(url);
            return kotlin.Unit.INSTANCE;
        });
        FiamManager.trackHomePackListShow();
        FirebaseInAppMessaging fiam = FirebaseInAppMessaging.getInstance();
        assertTrue(fiam.getTriggeredEvents().contains("Home_Pack_List_Show_FIAM"));

        InAppMessage message = new InAppMessage("campaign1", new Action("meme://applink.example/maker?meme_tag=cat"));
        List<FirebaseInAppMessagingImpressionListener> shown = listeners(fiam, "impressionListeners");
        List<FirebaseInAppMessagingClickListener> clicks = listeners(fiam, "clickListeners");
        List<FirebaseInAppMessagingDismissListener> dismissed = listeners(fiam, "dismissListeners");
        // This holds even though register was called twice above.
        assertEquals(1, clicks.size());
        // Every listener in each list is called directly with the same message.
        for (FirebaseInAppMessagingImpressionListener l : shown) l.impressionDetected(message);
        assertEquals(Boolean.TRUE, core.AppContext.get("FIAM_SHOW_STATE"));
        for (FirebaseInAppMessagingClickListener l : clicks) l.messageClicked(message, message.getAction());
        assertEquals(1, clicked.size());
        assertEquals("meme://applink.example/maker?meme_tag=cat", clicked.get(0));
        for (FirebaseInAppMessagingDismissListener l : dismissed) l.messageDismissed(message);
        assertEquals(Boolean.FALSE, core.AppContext.get("FIAM_SHOW_STATE"));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> listeners(FirebaseInAppMessaging fiam, String name) throws Exception {
        Field f = FirebaseInAppMessaging.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<T>) f.get(fiam);
    }
}
