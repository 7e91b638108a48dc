/*
 * Drives the delete-account dialog under Robolectric's paused main looper. It clicks through each
 * stage and advances the clock past the timed steps, and a listener collects every boolean the
 * dialog reports when it dismisses. The second test reaches the same dialog from Settings, signed
 * in against the local backend. It then polls the server's users.json until the user's id is gone.
 */
package com.wastickerkit.stickerkit;

import deleteuser.DeleteUserDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The delete-account confirmation walks START -> CONTINUE -> DELETE, keeps confirm disabled through the
 * 10 s countdown, and reports true only from confirm; confirmed from Settings, the user is gone from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeleteAccountDialogTest {

    /**
     * Only the Settings test starts this backend. The dialog-only test never touches it.
     */
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void confirmAfterTheCountdownAsksToDelete() throws Exception {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeleteUserDialog dialog = new DeleteUserDialog(activity);
        List<Boolean> results = new ArrayList<>();
        // Each dismissal result is appended to the list. An empty list before confirm, and exactly
        // [true] after it, shows one report that comes only from confirm.
        Function1<Boolean, Unit> listener = delete -> {
            results.add(delete);
            return Unit.INSTANCE;
        };
        dialog.setOnDismissListener(listener);
        dialog.show();
        // Runs the tasks that show() posted, so the dialog's views exist and hold their first text
        // before they are looked up.
        idle(0);

        TextView message = dialog.findViewById(R.id.tvMessage);
        TextView cancel = dialog.findViewById(R.id.tvCancel);
        TextView save = dialog.findViewById(R.id.tvSave);
        TextView confirm = dialog.findViewById(R.id.tvConfirm);
        assertEquals(activity.getString(R.string.user_erase_dialog_hint1), message.getText().toString());

        cancel.performClick(); // START: the "delete" button goes on
        // Advances the main looper clock by 1.1 s, so work the click scheduled with a delay has
        // run before the message is read.
        idle(1100);
        assertEquals(activity.getString(R.string.user_erase_dialog_hint2), message.getText().toString());

        save.performClick(); // CONTINUE: on to the countdown
        idle(3000);
        assertEquals(activity.getString(R.string.user_erase_dialog_hint3), message.getText().toString());
        assertFalse(confirm.isEnabled());
        assertTrue(confirm.getText().toString().startsWith(activity.getString(R.string.confirm_delete)));

        // 3000 ms plus these 8000 ms puts the clock 11 s after CONTINUE, past the 10 s countdown,
        // so confirm must be enabled by now.
        idle(8000);
        assertTrue(confirm.isEnabled());
        assertTrue(results.isEmpty());
        confirm.performClick();
        idle(0);
        assertEquals(List.of(true), results);
        assertFalse(dialog.isShowing());
    }

    /** Signed in on the Mine tab, Settings' "erase user data" confirmed: the server's store drops the user. */
    @Test
    @Config(application = com.bratelio.sticker.MainApplication.class)
    public void erasingFromSettingsRemovesTheServersUser() throws Exception {
        backend.start();
        Activity main = PackTestConfig.mineSignedIn(backend.store());
        // The id is read before erasing, because afterwards the user center may no longer have it
        // and the test needs it to search users.json.
        String uid = com.calrolin.uc.UserCenter.getInstance().getUserId();
        main.findViewById(R.id.settings).performClick();
        // Clicking the settings button only records an intent on the main activity, so the
        // Settings screen is built here from that intent.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(0);
        settings.findViewById(R.id.btEraseUserData).performClick();
        idle(0);
        // The latest dialog is the confirmation that the erase button opened. It is driven through
        // the same three buttons as in the first test.
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvCancel).performClick();
        idle(1100);
        dialog.findViewById(R.id.tvSave).performClick();
        // One 11 s step covers the whole 10 s countdown, as the 3000 + 8000 ms steps do in the
        // first test.
        idle(11000);
        dialog.findViewById(R.id.tvConfirm).performClick();
        File users = new File(backend.store(), "users.json");
        // The server deletes the user after the dialog closes, so the file is polled rather than
        // read once.
        assertTrue(PackTestConfig.until(() -> !PackTestConfig.read(users).contains(uid)));
    }

    /**
     * Shared clock helper. With ms > 0, idleFor advances the paused main looper clock and runs
     * tasks that fall due. The idle() that follows then runs what is due now, including tasks
     * those steps posted. With ms = 0, only the second step runs.
     */
    private static void idle(long ms) {
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
