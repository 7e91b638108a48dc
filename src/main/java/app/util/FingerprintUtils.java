package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image fingerprints: the difference hash (dHash) of a 9x8 grey thumbnail, as 16 hex digits; two
 * images that look alike get the same hash.
 */
public final class FingerprintUtils {

    private FingerprintUtils() {
    }

    public static String dHash(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        return String.format("%016x", hash);
    }

    public static String computeDHash(Bitmap bitmap) {
        return dHash(bitmap);
    }

    /** The dHash of the image file at {@code path} ("" when it can't be decoded). */
    public static String compute(String path) {
        return dHash(BitmapFactory.decodeFile(path));
    }

    private static int grey(int argb) {
        return (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
    }
}
