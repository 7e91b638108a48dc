/*
 * Saves a 512x512 solid red WebP from the app's files dir through StickerWrapper.create(...).save,
 * waiting on a latch for the callback that reports success and the written files. The file must
 * land at Pictures/StickerKit/made.webp at full size and stay red away from the corner. At least
 * one of two pixels near the top-left must differ from red. The first broadcast must be a
 * media-scanner scan of that file's Uri.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import app.model.CachedWebpFile;
import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import sticker.model2.StickerWrapper;

/**
 * A made sticker (as the save screen hands it over) is saved to the device gallery: a watermarked copy in
 * Pictures/StickerKit, announced to the media scanner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveToGalleryTest {

    @Test
    public void stickerIsCopiedToPicturesWithWatermark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        core.AppContext.init(app);
        PackTestConfig.image(new File(app.getFilesDir(), "made.webp"), 512, 512, Color.RED);

        CountDownLatch done = new CountDownLatch(1);
        // The Kotlin callback cannot assign locals, so slot 0 takes the ok flag and slot 1 the
        // file list.
        Object[] result = new Object[2];
        StickerWrapper.create(new CachedWebpFile("made.webp")).save((ok, files) -> {
            result[0] = ok;
            result[1] = files;
            done.countDown();
            return kotlin.Unit.INSTANCE;
        });
        // await returns false after 10 seconds without the callback, which fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "StickerKit/made.webp");
        assertEquals(true, result[0]);
        assertEquals(List.of(expected), result[1]);
        Bitmap saved = BitmapFactory.decodeFile(expected.getPath());
        assertEquals(512, saved.getWidth());
        // (300, 300) lies well inside the image, away from the top-left, so it must keep the
        // source red.
        assertEquals(Color.RED, saved.getPixel(300, 300));
        // Either of two points near the top-left may differ from red, so a watermark over either
        // one passes.
        assertTrue(saved.getPixel(12, 22) != Color.RED || saved.getPixel(40, 28) != Color.RED); // the watermark
        // Index 0 is the first broadcast sent after the save, which must be the scan request.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(expected), scan.getData());
    }
}
