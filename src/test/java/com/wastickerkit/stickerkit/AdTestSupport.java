package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared setup of the ad jobs' tests: the ad config as remote config serves it, a fresh AdManager.init (its
 * state is static, and the sandbox outlives one test), and a wait that runs the main looper while the ad
 * layer's worker threads block on the SDK answers posted to it.
 */
final class AdTestSupport {
    private AdTestSupport() {
    }

    /** Remote config: ad_pos_conf = posConf, ad_common_conf = commonConf, plus key/value pairs. */
    static Application setUp(String posConf, String commonConf, String... more) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        config(posConf, commonConf, more);
        standin.ads.AdStandIn.noFill = false;
        set(ad.manager.AdManager.class, "initialized", false);
        ad.manager.AdManager.instance = null;
        ad.manager.AdManager.init(app);
        return app;
    }

    static void config(String posConf, String commonConf, String... more) {
        Map<String, Object> rc = new HashMap<>();
        rc.put("ad_pos_conf", posConf);
        rc.put("ad_common_conf", commonConf);
        for (int i = 0; i + 1 < more.length; i += 2) rc.put(more[i], more[i + 1]);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(rc);
    }

    static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until done is true (at most 5 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A plain screen of the app (BaseActivity records itself as the current one on resume). */
    public static class Host extends app.activity.BaseActivity {
    }

    /** Opens the full-screen ad the host started, and closes it as the user does; then the host resumes. */
    static void watchFullScreenAd(org.robolectric.android.controller.ActivityController<? extends android.app.Activity> host)
            throws InterruptedException {
        waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        android.content.Intent adIntent = shadowOf(host.get()).getNextStartedActivity();
        assertTrue(adIntent.getComponent().getClassName().equals(com.google.android.gms.ads.AdActivity.class.getName()));
        host.pause().stop();
        org.robolectric.android.controller.ActivityController<com.google.android.gms.ads.AdActivity> ad =
                org.robolectric.Robolectric.buildActivity(com.google.android.gms.ads.AdActivity.class, adIntent).setup();
        ad.get().finish();
        ad.pause().stop().destroy();
        host.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView under root showing text, or null. */
    static android.widget.TextView findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** One AdMob source of the given format for a placement: "pid":[{...}]. */
    static String admob(String pid, String format) {
        return "\"" + pid + "\":[{\"platform\":\"admob\",\"format\":\"" + format + "\",\"id\":\"unit-" + pid
                + "\",\"timeout\":3000}]";
    }
}
