package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.compose.ui.platform.ComposeView;
import com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The bookmark detail on screen: the Compose bookmark screen draws the bookmark's stickers, and a tap on its
 * "Add to WhatsApp" button with fewer than 3 stickers picked asks for 3 (WhatsApp's pack minimum).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkScreenTapTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void drawsTheStickersAndAddAsksForThree() throws Exception {
        backend.start(); // seeds "bookmark0"
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BookmarkDetailActivity.start(caller, "bookmark0", "Mine");
        Activity screen = Robolectric.buildActivity(BookmarkDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        ComposeView page = PackTestConfig.find(root, ComposeView.class);
        assertNotNull(page);
        // the seeded stickers: s00 a red circle, s11 a blue one
        assertTrue(PackTestConfig.until(() -> drawn(root, 0xE53935) > 500 && drawn(root, 0x1E88E5) > 500));

        // the left button of the bottom row (48dp tall, 8dp above the bottom)
        float density = screen.getResources().getDisplayMetrics().density;
        tap(root, page, page.getWidth() / 4f, page.getHeight() - 32 * density);
        assertTrue(PackTestConfig.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(screen.getString(R.string.bookmark_select_min_stickers), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** How many pixels of the drawn window have the colour. */
    private static int drawn(View root, int rgb) {
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            if ((pixel & 0xFFFFFF) == rgb) {
                count++;
            }
        }
        return count;
    }

    /** A finger down and up at (x, y) of the view, sent to the window as a touch arrives. */
    private static void tap(View root, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
