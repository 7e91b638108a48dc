/*
 * Declares the bitmap work the photo editor hands to the app: scaling, cropping, recycling, saving
 * to a path, and compressing into a byte stream at a given quality.
 */
package callbacks;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Bitmap operations the photo editor asks of the app. */
public interface BitmapHandler {
    Bitmap scale(Bitmap bitmap, int width, int height);

    Bitmap crop(Bitmap bitmap, int width, int height);

    void recycle(Bitmap... bitmaps);

    boolean save(Bitmap bitmap, String path);

    void compress(Bitmap bitmap, ByteArrayOutputStream out, float quality) throws IOException;
}
