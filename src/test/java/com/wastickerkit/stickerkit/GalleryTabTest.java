package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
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
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.ReplacementServer;

/**
 * B8: the Make center's Gallery tab (its start tab by remote config), photo access granted, shows the camera tile and
 * then the device's MediaStore photos in a 3-column grid: a photo opens for cropping, the camera tile asks for the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class GalleryTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReplacementServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** The device's MediaStore: two photos (ids 7 and 8, 8 the newer), the file of each. */
    public static class Photos extends ContentProvider {
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            for (long id : new long[]{8, 7}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    row[i] = col.equals(MediaStore.Images.Media._ID) ? id
                            : col.equals(MediaStore.Images.Media.DATA) ? file.getPath() : 64;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void showsTheCameraTileAndPhotosAndOpensAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = PackTestConfig.signedIn(app, tmp.newFolder("server"), Map.of());
        Photos.file = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(Photos.file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MakeCenterTest.remoteConfig("app_entrance", "{'make':'Gallery'}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        KitMainCenterPageFragment center = new KitMainCenterPageFragment();
        center.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), center).commitNow();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(PackTestConfig.until(() -> gallery(center) != null && gallery(center).getView().getWidth() > 0));
        View grid = gallery(center).getView();

        // cell 1, after the camera tile: the first photo MediaStore lists, opened for cropping
        assertTrue(PackTestConfig.until(() -> {
            tapCell(grid, 1);
            return shadowOf(activity).peekNextStartedActivity() != null;
        }));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.parse("content://media/external/images/media/8"), crop.getParcelableExtra("com.yalantis.ucrop.InputUri"));

        // cell 0, the camera tile: asks for the camera
        tapCell(grid, 0);
        assertTrue(PackTestConfig.until(() -> shadowOf(activity).getLastRequestedPermission() != null));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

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
        float w = (grid.getWidth() - 32 * dp) / 3;
        float x = 8 * dp + (i % 3) * (w + 8 * dp) + w / 2;
        float y = 8 * dp + (i / 3) * (w + 8 * dp) + w / 2;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    }
}
