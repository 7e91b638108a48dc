/*
 * Opens the main activity after starting the androidx-startup provider by hand, then checks the
 * bottom bar and the three-page pager. After a tap on the Mine entry, it checks that page 2 holds
 * a resumed, visible MineV2Fragment.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.startup.InitializationProvider;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import mine.MineV2Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen shows its bottom bar and tabs; tapping Mine shows the Mine tab's fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tappingATabShowsItsFragment() {
        // a phone opens the manifest's startup provider before the application starts; Robolectric only when asked
        Robolectric.setupContentProvider(InitializationProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        // The activity gets an explicit intent naming KitMainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitMainActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(KitMainActivity.class, intent).setup().get();
        // Idling the main looper lets the pager attach and resume its first fragment before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertNotNull(activity.findViewById(R.id.nav_bottom_container));
        // The pager has three pages and starts on the first one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.nav_mine_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The Mine entry moves the pager to index 2, its last page.
        assertEquals(2, pager.getCurrentItem());
        Fragment mine = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertEquals(MineV2Fragment.class, mine.getClass());
        // Requiring the fragment to be resumed and its view shown proves it is the page on screen,
        // not just an instance that exists.
        assertTrue(mine.isResumed());
        View view = mine.getView();
        assertNotNull(view);
        assertTrue(view.isShown());
    }
}
