/*
 * Reports a decoded bitmap with its Exif info, path and extra string, or reports an exception.
 */
package callbacks2;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onFailure(Exception exception);
    void onLoaded(
        Bitmap bitmap, 
        app.crop.ExifInfo info, 
        String path, 
        String extra
    );
}
