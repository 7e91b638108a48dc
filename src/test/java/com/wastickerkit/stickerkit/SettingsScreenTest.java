/*
 * Drives SettingsActivity through one launch and four checks in sequence, reading each navigation
 * from the shadow activity's queue of started intents. Each getNextStartedActivity call consumes
 * one intent, so the privacy check depends on the feedback intent having been read first. The
 * login check looks for a fragment instead, after the main looper is idled.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity;
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings (as the title bar opens it): the version row shows the app's version, feedback opens the feedback screen, privacy opens the policy link, the user card of a
 * signed-out user opens the login sheet. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void rowsOpenFeedbackPrivacyAndLogin() {
        FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        // Idle first so work posted during setup fills the rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The version value is the right_text view nested inside the row whose id is version, not
        // a view of its own.
        assertEquals("1.0", ((android.widget.TextView) settings.findViewById(R.id.version)
                .findViewById(R.id.right_text)).getText().toString());

        settings.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackEditActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.privacy).performClick();
        // This is the second intent in the queue; the feedback intent was consumed just above.
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://blog.maker.example/general/2019/03/10/Meme-and-sticker-privacy", web.getDataString());
        // The user card shows a fragment rather than starting an activity, so the looper is idled
        // to commit the transaction before the tag lookup.
        settings.findViewById(R.id.cl_user_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("user_login"));
    }
}
