package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;
import android.view.ViewGroup;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.wastickerkit.stickerkit.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J3: the splash. FlashActivity shows the launch ad (fn1, a banner here) with the skip countdown and stays
 * until the countdown (flash_skip from the ad config) has run, then goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdTest {

    @Test
    public void launchAdWithSkipCountdownThenMain() throws Exception {
        Application app = AdTestSupport.setUp("{" + AdTestSupport.admob("fn1", "banner") + "}",
                "{\"flash_skip\":{\"min\":3000,\"max\":3000}}");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewGroup banner = flash.findViewById(R.id.flash_banner);
        AdTestSupport.waitFor(() -> banner.getChildCount() > 0);
        assertTrue(flash.findViewById(R.id.flash_skip_view).isShown());
        assertEquals("3", ((TextView) flash.findViewById(R.id.flash_ad_time)).getText().toString());
        assertNull(shadowOf(flash).peekNextStartedActivity());
        AdTestSupport.waitFor(() -> shadowOf(flash).peekNextStartedActivity() != null);
        assertEquals(KitMainActivity.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }
}
