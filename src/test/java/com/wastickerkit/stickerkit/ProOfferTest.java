package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.calrolin.uc.UserCenter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import pro.ProLauncher;

/** A list footer's "Go Pro" opens this app's store page; nothing is bought, so the user stays not Pro. */
@RunWith(RobolectricTestRunner.class)
public class ProOfferTest {

    @Test
    public void goProOpensTheStoreAndGrantsNothing() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ProLauncher.launch(list, ProLauncher.getDefaultSource(), true); // as StickerListFragment's footer does
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("id=" + list.getPackageName()));
        assertFalse(UserCenter.getInstance().isProUser());
    }
}
