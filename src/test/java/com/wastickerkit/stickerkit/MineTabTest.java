/*
 * Restores the saved user, starts the main activity by class name with index 2 and ads turned off,
 * and checks the Mine tab's controls: the group bar's text, and that the settings and followers
 * views start the expected screens with their extras. Robolectric records started activities
 * instead of launching them, so each click is followed by taking the next recorded intent.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.calrolin.uc.UserCenter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Mine tab of the main screen: the WhatsApp group bar has its word, settings opens Settings, "followers" opens the followers list for the current user. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabOpensSettingsAndFollowers() throws Exception {
        // Restored before the activity starts, so the user id compared at the end is the one the
        // followers view puts in its intent.
        UserCenter.getInstance().restoreUser();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.bratelio.sticker.moudle.main.KitMainActivity").putExtra("index", 2).putExtra("enable_ad", false);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the WhatsApp group bar says what it does
        assertTrue(PackTestConfig.shows(main.findViewById(R.id.wa_grouop), main.getString(R.string.guide_open)));

        main.findViewById(R.id.settings).performClick();
        // getNextStartedActivity removes the intent from the recorded list, so the followers click
        // below reads its own intent and not this one.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity", settings.getComponent().getClassName());
        assertEquals("Mine", settings.getStringExtra("portal"));
        main.findViewById(R.id.num_follows).performClick();
        Intent followers = shadowOf(main).getNextStartedActivity();
        assertEquals("com.bratelio.sticker.moudle.user.follow.UserFollowActivity", followers.getComponent().getClassName());
        assertEquals(UserCenter.getInstance().getUserId(), followers.getStringExtra("user_id"));
    }
}
