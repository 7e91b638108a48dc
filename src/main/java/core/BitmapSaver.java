/*
 * Writes a bitmap as a lossless PNG into the shared Pictures collection: it inserts a MediaStore
 * row, then streams the compressed image into it. Success is reported as a boolean rather than
 * thrown, and the shared application context must already be set.
 */
package core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves an image to the gallery (the avatar publish page's "Save HD"): a PNG in Pictures, through MediaStore.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    /** Returns whether the picture was written. */
    public static boolean save(Bitmap bitmap) {
        ContentResolver resolver = AppContext.get().getContentResolver();
        ContentValues values = new ContentValues();
        // The current time in milliseconds gives each saved file a distinct name of the form
        // avatar_<millis>.png.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null uri means MediaStore refused the row, so nothing is written.
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A null stream or a failed compress gives false, and the stream is closed in
                // either case; PNG is lossless, so the quality argument of 100 has no effect.
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            // Any exception from inserting, opening or writing becomes a false result.
            return false;
        }
    }
}
