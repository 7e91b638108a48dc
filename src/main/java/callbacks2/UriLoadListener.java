/*
 * Reports a loaded Uri, an error, or a Uri together with its width, height and two margin values.
 */
package callbacks2;

import android.net.Uri;

public interface UriLoadListener {
    void onLoaded(Uri uri);
    void onError(Throwable th);
    void onSizeChanged(
        Uri uri, 
        int width, 
        int height, 
        int marginWidth, 
        int marginHeight
    );
}
