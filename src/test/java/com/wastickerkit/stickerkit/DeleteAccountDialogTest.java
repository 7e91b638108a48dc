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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * G6: the delete-account confirmation walks START -> CONTINUE -> DELETE, keeps confirm disabled through the
 * 10 s countdown, and reports true only from confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeleteAccountDialogTest {

    @Test
    public void confirmAfterTheCountdownAsksToDelete() throws Exception {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeleteUserDialog dialog = new DeleteUserDialog(activity);
        List<Boolean> results = new ArrayList<>();
        Function1<Boolean, Unit> listener = delete -> {
            results.add(delete);
            return Unit.INSTANCE;
        };
        dialog.setOnDismissListener(listener);
        dialog.show();
        idle(0);

        TextView message = dialog.findViewById(R.id.tvMessage);
        TextView cancel = dialog.findViewById(R.id.tvCancel);
        TextView save = dialog.findViewById(R.id.tvSave);
        TextView confirm = dialog.findViewById(R.id.tvConfirm);
        assertEquals(activity.getString(R.string.user_erase_dialog_hint1), message.getText().toString());

        cancel.performClick(); // START: the "delete" button goes on
        idle(1100);
        assertEquals(activity.getString(R.string.user_erase_dialog_hint2), message.getText().toString());

        save.performClick(); // CONTINUE: on to the countdown
        idle(3000);
        assertEquals(activity.getString(R.string.user_erase_dialog_hint3), message.getText().toString());
        assertFalse(confirm.isEnabled());
        assertTrue(confirm.getText().toString().startsWith(activity.getString(R.string.confirm_delete)));

        idle(8000);
        assertTrue(confirm.isEnabled());
        assertTrue(results.isEmpty());
        confirm.performClick();
        idle(0);
        assertEquals(List.of(true), results);
        assertFalse(dialog.isShowing());
    }

    private static void idle(long ms) {
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
