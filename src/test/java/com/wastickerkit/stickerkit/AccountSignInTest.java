/*
 * Robolectric tests of UserCenter's sign-in and logout. Each test first calls start to set up the
 * context, prefs and registered services, then drives the singleton. It runs the main looper with
 * idle so the callbacks posted there arrive before the assertions.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.install.PropertyUserLogin;
import appinfo.AppInfo;
import com.calrolin.uc.UserCenter;
import com.google.firebase.auth.FirebaseAuth;
import config.AppConfig;
import core.AppContext;
import java.util.Map;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prefs.Prefs;
import service.ServiceLocator;

/**
 * UserCenter restores no stored user, so it signs in anonymously (Firebase Auth stand-in), keeps the
 * local user in Prefs (not "logged in": provider "init") and hands out the user's ID token as the API token,
 * cached for 30 minutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSignInTest {

    @Test
    public void anonymousSignInGivesAUserAndAnApiToken() throws Exception {
        // start has to run before any UserCenter call, because the center reads AppContext, Prefs
        // and the registered services.
        UserCenter center = start();

        center.restoreUser();
        // Running the looper delivers the sign-in result. Without it, getCurrentUser would still
        // be null here.
        idle();

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, center.getUserId());
        // An anonymous user has an id but is not counted as logged in.
        assertFalse(center.isLoggedIn());
        assertTrue(Prefs.getInstance().getString("user_info").contains(uid));

        // the token call blocks its thread until the Auth listener (main looper) answers
        FutureTask<String> call = new FutureTask<>(center::getApiAuthorization);
        new Thread(call).start();
        // The test thread keeps running the main looper in 5 ms steps. If the blocking call ran on
        // this thread instead, the Auth answer would never be delivered.
        while (!call.isDone()) {
            idle();
            Thread.sleep(5);
        }
        String apiToken = call.get();
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken(), apiToken);
        assertEquals(apiToken, Prefs.getInstance().getString("api_authorization"));
        // This call runs on the test thread without the looper running, so it can only return the
        // cached token.
        assertEquals(apiToken, center.getApiAuthorization());
    }

    @Test
    public void loggedOutUserIsNotRestoredAtTheNextStart() {
        UserCenter center = start();
        // Sets a Google user as logged in, so that logout has a real session to clear.
        center.setUser(true, center.buildUser("google_user_1", "Ann", "google.com", null));
        idle();
        assertTrue(center.isLoggedIn());

        center.logout();
        center.restoreUser();
        idle();

        assertFalse(center.isLoggedIn());
        // After logout, restoring does not bring the Google user back, so the id is a different
        // one.
        assertNotEquals("google_user_1", center.getUserId());
    }

    private static UserCenter start() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Prefs.init(null);
        // what MainApplication registers
        ServiceLocator.register(AppConfig.class, PackTestConfig.service(AppConfig.class, Map.of()));
        ServiceLocator.register(AppInfo.class, () -> "Sticker Kit");
        UserCenter center = UserCenter.getInstance();
        // Ties the user property to the center's current logged-in state.
        PropertyUserLogin.instance.setFactory(center::isLoggedIn);
        return center;
    }

    private static void idle() {
        // Runs every task now due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
