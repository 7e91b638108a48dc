/*
 * Callback interface with a start notification and a bitmap result.
 */
package app.bitmap.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onResult(Bitmap bitmap);

    void onStart();
}
