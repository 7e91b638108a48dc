/*
 * Checks the feedback flow on a plain start. The backend is started first, and the test asserts
 * that the startup fetched the remote config, which supplies the feedback address. The feedback
 * activity is started by class name and resolved with Class.forName. Typing a 3-character text
 * keeps submit disabled, and a 28-character text enables it and sets the counter. Submitting
 * starts a chooser that wraps a mail intent. The test checks the mail intent's address, subject,
 * header fields, and that the user's text comes last.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Feedback on a plain start (MainApplication against the replacement server, whose remote config the startup fetches): the
 * feedback editor enables submit from 5 characters and sends a mail intent (through a chooser) to the feedback address
 * (remote config's feedback_email), whose body is the app/OS/device/UID header followed by the user's text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMailTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void submitSendsTheTextByMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.start();
        // Asserted up front, so a later wrong address cannot come from a missing config.
        assertTrue(PackTestConfig.startupFetchedRemoteConfig(app));

        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.bratelio.sticker.moudle.feedback.FeedbackEditActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = activity.findViewById(R.id.input);
        TextView submit = activity.findViewById(R.id.submit);
        TextView count = activity.findViewById(R.id.num);
        assertFalse(submit.isEnabled());
        // "bad" has 3 characters, below the 5 that enable submit.
        input.setText("bad");
        assertFalse(submit.isEnabled());
        String text = "The crop tool loses my edits";
        // This text has 28 characters, so the counter below must read 28/600.
        input.setText(text);
        assertTrue(submit.isEnabled());
        assertEquals(text.length() + "/600", count.getText().toString());

        submit.performClick();
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The selector's mailto data restricts resolution to apps that handle mailto links.
        assertEquals("mailto", mail.getSelector().getData().getScheme());
        assertArrayEquals(new String[] {"feedback@stickerkit.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("App:\t"));
        // The version appears between tabs and ends with a line break.
        assertTrue(body, body.contains("\t1.0(5100373)\n"));
        assertTrue(body, body.contains("\tAndroid\t"));
        assertTrue(body, body.contains("UID:\t"));
        // endsWith shows that the user's text follows the header.
        assertTrue(body, body.endsWith(text));
    }
}
