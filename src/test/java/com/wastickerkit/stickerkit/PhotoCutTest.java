/*
 * Draws a 300x300 white photo with a red disk, saves it as a PNG and opens PhotoCutActivity on its
 * file Uri. It then waits for the screen's working copy in the cache and overwrites that copy with
 * the drawn photo. It presses the auto cut button and checks the saved cut-out once the activity
 * finishes. Each wait loop pairs a real sleep with idling the main looper, so work on other
 * threads gets wall-clock time and whatever it posts back to the main thread runs.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.wastickerkit.stickerkit.R;
import core.AppContext;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The photo cut-out screen cuts the subject out of a photo (auto cut) and hands the cut-out on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCutTest {

    @Test
    public void autoCutKeepsTheSubjectOverTransparency() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // A red disk on a white photo.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The disk is centred at (150,150) with radius 90, so it covers x and y 60..240 of the
        // photo. A corner pixel such as (2,2) is white background, and the middle is red.
        canvas.drawCircle(150, 150, 90, red);
        File photoFile = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            // PNG is lossless, so the file on disk holds exactly the drawn pixels; the quality
            // value is ignored for PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(app, PhotoCutActivity.class).putExtra("photo_url", Uri.fromFile(photoFile).toString());
        ActivityController<PhotoCutActivity> controller = Robolectric.buildActivity(PhotoCutActivity.class, intent).setup();
        PhotoCutActivity activity = controller.get();
        File original = new File(app.getCacheDir(), "temp/.cut_original.webp");
        // At most 100 rounds of 50 ms sleep plus 100 ms of looper time, that is about 5 s of
        // wall-clock time, before the existence check below fails.
        for (int i = 0; i < 100 && !original.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the photo was not loaded", original.exists());
        // Robolectric's MediaStore hands the screen a blank stand-in image for the picked photo, so
        // the screen's working copy of the photo is replaced by the real one.
        try (FileOutputStream out = new FileOutputStream(original)) {
            photo.compress(Bitmap.CompressFormat.WEBP, 100, out);
        }
        // Gives pending main-thread work half a second of looper time before the button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // A finished cut is only visible from outside as the activity finishing.
        activity.findViewById(R.id.auto_cut_btn).performClick();
        // Up to 200 rounds, about 10 s of wall-clock time, since cutting takes longer than
        // loading.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the screen did not hand the cut-out on", activity.isFinishing());

        // BitmapFactory.decodeFile returns null when the file is missing or unreadable, so a
        // missing result fails at the next line rather than at an assertion.
        Bitmap cut = BitmapFactory.decodeFile(new File(app.getCacheDir(), "temp/.cut_result.webp").getAbsolutePath());
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        int centre = cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2);
        assertEquals(255, Color.alpha(centre));
        // The bounds are loose rather than exactly Color.RED, which leaves room for WEBP
        // compression and edge blending in the cut-out.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
    }
}
