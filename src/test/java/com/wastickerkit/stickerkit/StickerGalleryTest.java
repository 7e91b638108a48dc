package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The animated-sticker hub opened by StickerGalleryActivity.start has the Library, Gallery and DIY tabs
 * and opens on DIY (no new stickers); a DIY template opens the maker on it, and a photo of the Gallery tab
 * (the device's media store) opens the cut screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGalleryTest {

    @Test
    public void hubTabsOpenTheMakerOnATemplateAndTheCutScreenOnAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        ad.manager.AdManager.init(app); // as the start does
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ab_anim_template_maker", "1"));
        AlbumPackTest.Media.install();
        AlbumPackTest.Media.add(app, "Trip", "old.png", 100);
        Uri newest = AlbumPackTest.Media.add(app, "Trip", "new.png", 200);

        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StickerGalleryActivity.start(from);
        FragmentActivity hub = Robolectric.buildActivity(StickerGalleryActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TabLayout tabs = hub.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Library", tabs.getTabAt(0).getText().toString());
        assertEquals("Gallery", tabs.getTabAt(1).getText().toString());
        assertEquals("DIY", tabs.getTabAt(2).getText().toString());
        ViewPager pager = hub.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());

        // DIY: the bundled animated templates; one opens the maker on it
        RecyclerView templates = hub.findViewById(R.id.template_rv);
        assertTrue(PackTestConfig.until(() -> templates.getChildCount() == 2));
        templates.getChildAt(0).performClick();
        Intent maker = shadowOf(hub).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), maker.getComponent().getClassName());
        assertEquals("anim_sticker_1", maker.getStringExtra("edit_id"));

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        ComposeView gallery = PackTestConfig.find(pager, ComposeView.class);
        // the grid under the 56 dp bar: the camera tile, then the photos newest first, three a row
        float dp = app.getResources().getDisplayMetrics().density;
        assertTrue(PackTestConfig.until(() -> {
            tap(gallery, gallery.getWidth() / 2f, 65 * dp);
            return shadowOf(hub).peekNextStartedActivity() != null;
        }));
        Intent cut = shadowOf(hub).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(newest.toString(), cut.getStringExtra("photo_url"));
    }

    /** The Gallery tab's cells are square: the second row (three cells a row) opens its first photo. */
    @Test
    public void theGalleryTabsCellsAreSquare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        ad.manager.AdManager.init(app); // as the start does
        AlbumPackTest.Media.install();
        Uri[] photos = new Uri[5];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = AlbumPackTest.Media.add(app, "Trip", i + ".png", 100 + i);
        }
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StickerGalleryActivity.start(from);
        FragmentActivity hub = Robolectric.buildActivity(StickerGalleryActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((TabLayout) hub.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ComposeView gallery = PackTestConfig.find(hub.findViewById(R.id.view_pager), ComposeView.class);
        // the camera tile and the two newest photos, then the third newest first in the second row
        float dp = app.getResources().getDisplayMetrics().density;
        assertTrue(PackTestConfig.until(() -> {
            tap(gallery, gallery.getWidth() / 6f, 56 * dp + gallery.getWidth() / 2f);
            return shadowOf(hub).peekNextStartedActivity() != null;
        }));
        assertEquals(photos[2].toString(), shadowOf(hub).getNextStartedActivity().getStringExtra("photo_url"));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }
}
