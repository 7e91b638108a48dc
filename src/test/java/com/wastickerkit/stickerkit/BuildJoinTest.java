package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** aapt's R, the resource package and Robolectric are joined: a string of res/ is read through R. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MainApplication is not in the build yet
public class BuildJoinTest {
    @Test
    public void appNameComesFromTheResourcePackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.wastickerkit.stickerkit", context.getPackageName());
        assertEquals("Sticker Kit", context.getString(R.string.app_name));
    }
}
