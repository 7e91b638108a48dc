package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bratelio.sticker.widgets.CommonTitleView;
import java.io.File;
import mine.EditUserInfoDialogFragment;
import mine.MineV2Fragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.ReplacementServer;

/**
 * Signed in on the Mine tab, the user's name opens the edit-profile sheet; a new name and website land in
 * the server's user (which the app registered itself) and the Mine header shows the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void savingANewNameUpdatesTheServersUserAndTheMineHeader() throws Exception {
        ReplacementServer server = backend.start();
        FragmentActivity main = PackTestConfig.mineSignedIn(backend.store());
        edit(main, "New Name");
        File users = new File(backend.store(), "users.json");
        assertTrue(PackTestConfig.until(() -> PackTestConfig.read(users).contains("\"name\":\"New Name\"")
                && PackTestConfig.read(users).contains("https://example.org/me")));
        TextView name = main.findViewById(R.id.user_nickname);
        assertTrue(PackTestConfig.until(() -> "New Name".contentEquals(name.getText())));

        // offline, the header still shows the edited name (the reload keeps the user it had)
        server.stop();
        edit(main, "Offline Name");
        assertTrue(PackTestConfig.until(() -> "Offline Name".contentEquals(name.getText())));
    }

    private static void edit(FragmentActivity main, String newName) {
        main.findViewById(R.id.user_nickname).performClick();
        idle();
        Fragment mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineV2Fragment).findFirst().get();
        EditUserInfoDialogFragment sheet = (EditUserInfoDialogFragment)
                mine.getChildFragmentManager().findFragmentByTag("EditUserInfoDialogFragment");
        ((EditText) sheet.requireView().findViewById(R.id.name_input)).setText(newName);
        ((EditText) sheet.requireView().findViewById(R.id.website_input)).setText("https://example.org/me");
        ((CommonTitleView) sheet.requireView().findViewById(R.id.common_title)).getRightView().performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
