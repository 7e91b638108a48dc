package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A5: the main screen shows its bottom bar and tabs; tapping Mine shows the Mine tab's fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void joined() {
        Joined.assumeIn("com.bratelio.sticker.MainApplication", "com.bratelio.sticker.moudle.main.KitMainActivity");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingATabShowsItsFragment() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.bratelio.sticker.moudle.main.KitMainActivity");
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(main, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertNotNull(activity.findViewById(R.id.nav_bottom_container));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.nav_mine_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getCurrentItem());
        Fragment mine = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertEquals("mine.MineV2Fragment", mine.getClass().getName());
        assertTrue(mine.isResumed());
        View view = mine.getView();
        assertNotNull(view);
        assertTrue(view.isShown());
    }
}
