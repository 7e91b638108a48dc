/*
 * Drives the login sheet opened through UserCenter.showLoginDialog with the main looper idled by
 * hand. The first test taps Google, runs the recorded sign-in picker through a local account, and
 * hands its result back to the host activity. It then waits until UserCenter reports a logged-in
 * user whose id is the Firebase uid and whose name is the local account's, and until the sheet is
 * gone. The second test submits a name-and-password login as "Tester" with the app's real config
 * and expects the user to stay logged out. Both tests first register the AppConfig and AppInfo
 * services and restore the stored user.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import ads.pack.StickerPackHost;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.install.PropertyUserLogin;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import appinfo.AppInfo;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;
import config.AppConfig;
import core.AppContext;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import prefs.Prefs;
import service.ServiceLocator;

/**
 * The login sheet UserCenter opens; Google -> the sign-in picker (local account) -> Firebase credential
 * linked to the anonymous user -> UserCenter holds a logged-in user with the account's name; the sheet closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginSheetTest {

    @Test
    public void googleSignInFromTheSheetLogsTheUserIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Prefs.init(null);
        // what MainApplication registers
        ServiceLocator.register(AppConfig.class, PackTestConfig.service(AppConfig.class, Map.of()));
        ServiceLocator.register(AppInfo.class, () -> "Sticker Kit");
        UserCenter center = UserCenter.getInstance();
        // The factory of PropertyUserLogin is set to yield false before the user is restored.
        PropertyUserLogin.instance.setFactory(() -> false);
        // With no stored user, restoring leaves UserCenter logged out, as the assertion after the
        // idle confirms.
        center.restoreUser();
        idle();
        assertFalse(center.isLoggedIn());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        UserCenter.showLoginDialog(fm, 0, "Test", null);
        idle();
        DialogFragment sheet = (DialogFragment) fm.findFragmentByTag("user_login");
        assertNotNull(sheet);
        // The sheet is found by its "user_login" tag, and the Google button is tapped on the
        // sheet's own view.
        sheet.requireView().findViewById(R.id.login_google).performClick();
        idle();

        // The Google tap starts the picker for a result, which the activity's shadow records
        // instead of launching.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, picker.intent).setup().get();
        hub.pickLocalAccount();
        // The hub's result code and intent are passed back to the host activity, as the system
        // would when the picker finishes.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());

        // Linking the credential completes asynchronously, so the test polls for the logged-in
        // state instead of checking once.
        assertTrue(PackTestConfig.until(center::isLoggedIn));
        idle();
        User user = center.getCurrentUser();
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.getId());
        assertEquals(SignInHubActivity.LOCAL_ACCOUNT_NAME, user.getName());
        // A user that is no longer anonymous shows the Google credential was linked onto the
        // anonymous Firebase user rather than a separate sign-in.
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertTrue(PackTestConfig.until(() -> fm.findFragmentByTag("user_login") == null));
    }

    @Test
    public void fixedTesterNameIsNotLoggedInWithoutTheTesterLoginSetting() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Prefs.init(null);
        // what MainApplication registers; tester_login is not set
        ServiceLocator.register(AppConfig.class, new StickerPackHost());
        ServiceLocator.register(AppInfo.class, () -> "Sticker Kit");
        UserCenter center = UserCenter.getInstance();
        PropertyUserLogin.instance.setFactory(() -> false);
        center.restoreUser();
        idle();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        UserCenter.showLoginDialog(fm, 0, "Test", null);
        idle();
        android.view.View sheet = ((DialogFragment) fm.findFragmentByTag("user_login")).requireView();
        // This tap opens the name-and-password form on the sheet.
        sheet.findViewById(R.id.login_name).performClick();
        ((android.widget.EditText) sheet.findViewById(R.id.login_email)).setText("Tester");
        ((android.widget.EditText) sheet.findViewById(R.id.login_password)).setText("test_password");
        sheet.findViewById(R.id.login_name_submit).performClick();
        idle();

        // Even after the submit's queued work has run, the fixed tester name does not log anyone
        // in.
        assertFalse(center.isLoggedIn());
    }

    /**
     * Runs every task queued on the paused main looper, including fragment transactions and posted
     * callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
