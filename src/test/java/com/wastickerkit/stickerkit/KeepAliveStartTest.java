package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import prefs.Prefs;

/**
 * The keep-alive as MainApplication joins it (a class of its own: KeepAliveTest's alarm provider and workers are
 * process-wide): the system broadcasts that GlobalReceiver is registered for start LittleBoyService 15 s
 * later, and each service start sends the WhatsApp-style chat push once per remote-config interval
 * while one of the configured apps is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveStartTest {

    @Test
    public void userPresentAndPowerConnectedStartTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own delayed start of the service, then nothing pending
        PackTestConfig.waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // drained
        }
        for (String action : new String[]{Intent.ACTION_USER_PRESENT, Intent.ACTION_POWER_CONNECTED}) {
            app.sendBroadcast(new Intent(action));
            ShadowLooper.idleMainLooper();
            assertNull(Shadows.shadowOf(app).getNextStartedService());
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            assertNotNull(action, started);
            assertEquals(LittleBoyService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void keepAliveSendsTheChatPushOncePerInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of(
                "wa_session_push_apps", "com.whatsapp,com.whatsapp.w4b", "wa_session_push_apps_interval", "3600"));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp.w4b";
        Shadows.shadowOf(app.getPackageManager()).installPackage(whatsApp);
        Prefs.getInstance().putWithExpiry("wa_push_messages", TimeUnit.DAYS.toMillis(3),
                "[{\"style\":1,\"sender\":\"Mia\",\"content\":\"Look at these cats\",\"label\":\"cats\"},"
                        + "{\"style\":1,\"sender\":\"Leo\",\"content\":\"New memes\",\"label\":\"memes\"}]");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the keep-alive job starts the service; a second start within the interval sends nothing
        Robolectric.buildService(LittleBoyService.class).create().startCommand(0, 1);
        assertTrue(PackTestConfig.until(() -> chatPushFrom(manager, "Mia")));
        Robolectric.buildService(LittleBoyService.class).create().startCommand(0, 2);
        PackTestConfig.until(() -> chatPushFrom(manager, "Leo"));
        assertTrue(chatPushFrom(manager, "Mia"));
    }

    private static boolean chatPushFrom(NotificationManager manager, String sender) {
        Notification shown = Shadows.shadowOf(manager).getNotification(1000);
        return shown != null && sender.contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
