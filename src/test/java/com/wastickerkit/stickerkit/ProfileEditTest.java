package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.bratelio.sticker.widgets.CommonTitleView;
import com.calrolin.uc.UserCenter;
import com.google.firebase.auth.FirebaseAuth;
import java.io.File;
import java.nio.file.Files;
import mine.EditUserInfoDialogFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G5: the edit-profile sheet (as Settings opens it) saves a new name: the server's user gets it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void savingANewNameUpdatesTheServersUser() throws Exception {
        String uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        File store = backend.store();
        Files.writeString(new File(store, "users.json").toPath(),
                "{\"" + uid + "\":{\"id\":\"" + uid + "\",\"name\":\"Tester\",\"updateTime\":5}}");
        backend.start();
        UserCenter.getInstance().restoreUser();
        idle();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditUserInfoDialogFragment sheet = new EditUserInfoDialogFragment();
        sheet.show(activity.getSupportFragmentManager(), "EditUserInfoDialogFragment");
        idle();
        ((EditText) sheet.requireView().findViewById(R.id.name_input)).setText("New Name");
        ((CommonTitleView) sheet.requireView().findViewById(R.id.common_title)).getRightView().performClick();
        File users = new File(store, "users.json");
        assertTrue(PackTestConfig.until(() -> PackTestConfig.read(users).contains("\"name\":\"New Name\"")));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
