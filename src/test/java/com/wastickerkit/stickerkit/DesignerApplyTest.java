package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import com.bratelio.sticker.MainApplication;
import com.bratelio.sticker.moudle.preset.PresetActivity;
import java.io.File;
import java.util.Map;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Applying as designer with a Facebook name stores it on the user's server record and opens a mail
 * chooser whose mail names the user and the Facebook name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the plain start first: the app's process-wide state outlives a test
public class DesignerApplyTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void sendsTheNamesToTheServerAndByMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File store = backend.store();
        backend.signedIn(app, Map.of());

        PresetActivity screen = Robolectric.buildActivity(PresetActivity.class).setup().get();
        assertTrue(PackTestConfig.until(() -> screen.findViewById(R.id.email_btn) != null));
        ((EditText) screen.findViewById(R.id.fb_input)).setText("cat.fb");
        screen.findViewById(R.id.email_btn).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Facebook name: cat.fb"));
        assertTrue(PackTestConfig.until(() -> PackTestConfig.read(new File(store, "users.json")).contains("cat.fb")));
    }

    /** On a plain start (MainApplication, remote config fetched from the server) the mail goes to the office address. */
    @Test
    @Config(application = MainApplication.class)
    public void aPlainStartAddressesTheMailToTheOffice() throws Exception {
        backend.start();
        assertTrue(PackTestConfig.startupFetchedRemoteConfig(RuntimeEnvironment.getApplication()));
        PresetActivity screen = Robolectric.buildActivity(PresetActivity.class).setup().get();
        assertTrue(PackTestConfig.until(() -> screen.findViewById(R.id.email_btn) != null));
        screen.findViewById(R.id.email_btn).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"office@stickerkit.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
