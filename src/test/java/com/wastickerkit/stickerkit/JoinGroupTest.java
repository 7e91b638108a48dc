/*
 * Shows the join sheet in a bare activity and polls for the view intent it starts, then checks the
 * URL against the server's base URL and against the stored preference.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import groups.join.JoinLinkDialog;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prefs.Prefs;
import stubserver.ReplacementServer;

/** The join sheet (as the add-to-WhatsApp guide opens it) fetches the group's invite link from the server,
 * opens it and keeps it for a day. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void joinOpensTheInviteLink() throws Exception {
        ReplacementServer server = backend.start();
        FragmentActivity guide = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // showNow attaches the sheet at once under that tag.
        new JoinLinkDialog().showNow(guide.getSupportFragmentManager(), "wagroup_join_dialog");
        Intent open = null;
        // Each pass moves the main looper clock 200 ms and sleeps 20 ms of real time so the
        // request can finish, then takes any started intent; it gives up after 10 s of wall time.
        for (long end = System.currentTimeMillis() + 10_000; open == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            open = shadowOf(guide).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().startsWith(server.baseUrl() + "/group/join/"));
        // The link kept is the one that was opened.
        assertEquals(open.getDataString(), Prefs.getInstance().getString("WAGROUP_JOIN_LINK"));
    }
}
