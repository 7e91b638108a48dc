package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E1: the maker router opens the animated-text tool with its portal and the run (flags) it carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MakerRouterTest {

    @Test
    public void openObteniaStartsTheStyleListWithTheRun() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess run = ToolsMakerProcess.create().addFlags(4).addFlags(256).withSuffix("Tab");

        run.openObtenia(host, "Main");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("the router started no screen", next);
        assertEquals("com.bratelio.sticker.moudle.maker.obtenia.ObteniaListActivity", next.getComponent().getClassName());
        assertEquals("Main", next.getStringExtra("portal"));

        // The run travels to the next screen as a Parcelable and keeps its flags.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(next.getParcelableExtra("process"), 0);
        parcel.setDataPosition(0);
        ToolsMakerProcess received = parcel.readParcelable(ToolsMakerProcess.class.getClassLoader());
        parcel.recycle();
        assertTrue(received.hasFlags(4));
        assertTrue(received.hasFlags(256));
        assertFalse(received.hasFlags(1));
        assertEquals(4 | 256, received.getFlags());
    }
}
