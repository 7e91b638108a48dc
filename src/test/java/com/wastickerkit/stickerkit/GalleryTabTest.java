/*
 * Seeds a signed-in backend and a fake MediaStore holding two photos, grants image access and
 * picks the start tab through remote config, then hosts the Make center page in a bare activity.
 * The test drives the gallery grid with synthesized touches: gallery() finds the laid-out gallery
 * fragment, and tapCell turns a cell index into pixel coordinates from that fragment's width.
 * Results come back through the activity's Robolectric shadow, first the started crop intent and
 * then the requested permission, so the two taps must stay in this order.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;
import app.kit.gallery.KitMainCenterGalleryFragment;
import app.kit.gallery.KitMainCenterPageFragment;
import com.yalantis.ucrop.UCropActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Make center's Gallery tab (its start tab by remote config), photo access granted, shows the camera tile and
 * then the device's MediaStore photos in a 3-column grid: a photo opens for cropping, the camera tile asks for the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class GalleryTabTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void showsTheCameraTileAndPhotosAndOpensAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        // Both photos are added after install, into the MediaStore it sets up.
        AlbumPackTest.Media.install(); // the device's MediaStore with two photos
        AlbumPackTest.Media.add(app, "Camera", "old.png", 100);
        // Only this URI is kept: the crop intent below must carry it and not old.png's, and it is
        // expected at cell 1, ahead of old.png.
        Uri newest = AlbumPackTest.Media.add(app, "Camera", "new.png", 200);
        // Granted before the fragment exists, so the grid loads photos instead of asking for
        // access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The "Gallery" entrance is what makes the pager open on page 2, asserted below.
        MakeCenterTest.remoteConfig("app_entrance", "{'make':'Gallery'}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // replace() needs a container with an id, so the bare root gets a generated one.
        root.setId(View.generateViewId());
        activity.setContentView(root);
        KitMainCenterPageFragment center = new KitMainCenterPageFragment();
        center.setArguments(new Bundle());
        // commitNow builds the fragment's views at once, so findViewById on the next line already
        // sees the pager.
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), center).commitNow();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        // The gallery page is made by ViewPager2 later, and tapCell needs a real width; with width
        // 0 the cell width would be negative and taps would miss.
        assertTrue(PackTestConfig.until(() -> gallery(center) != null && gallery(center).getView().getWidth() > 0));
        View grid = gallery(center).getView();

        // cell 1, after the camera tile: the first photo MediaStore lists, opened for cropping
        assertTrue(PackTestConfig.until(() -> {
            // The tap is repeated inside the poll because photos load later; a tap before cell 1
            // is bound starts nothing.
            tapCell(grid, 1);
            return shadowOf(activity).peekNextStartedActivity() != null;
        }));
        // getNextStartedActivity consumes the intent, so the camera check below starts from an
        // empty queue.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(newest, crop.getParcelableExtra("com.yalantis.ucrop.InputUri"));

        // cell 0, the camera tile: asks for the camera
        tapCell(grid, 0);
        assertTrue(PackTestConfig.until(() -> shadowOf(activity).getLastRequestedPermission() != null));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Returns the first child that is a gallery fragment with a view, or null while the pager
     * hasn't created the page yet.
     */
    private static Fragment gallery(Fragment center) {
        for (Fragment f : center.getChildFragmentManager().getFragments()) {
            if (f instanceof KitMainCenterGalleryFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** A tap in the middle of grid cell i (3 columns, 8 dp padding and spacing). */
    private static void tapCell(View grid, int i) {
        float dp = grid.getResources().getDisplayMetrics().density;
        // Four 8 dp gaps (both edges and two between columns) make the 32 dp; a 411 px grid at
        // density 1 gives w = (411 - 32) / 3 ≈ 126.3.
        float w = (grid.getWidth() - 32 * dp) / 3;
        // Cell 1 on that grid: column 1, so x = 8 + 134.3 + 63.2 ≈ 205.5.
        float x = 8 * dp + (i % 3) * (w + 8 * dp) + w / 2;
        // Integer division gives the row: cells 0 to 2 are row 0, so cell 1 has y = 8 + 0 + 63.2 ≈
        // 71.2.
        float y = 8 * dp + (i / 3) * (w + 8 * dp) + w / 2;
        long t = SystemClock.uptimeMillis();
        // Down and up share the downTime and point, 30 ms apart, which the grid reads as a single
        // tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    }
}
