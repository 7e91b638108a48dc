/*
 * Reports a loaded Uri together with two pairs of width and height values.
 */
package callbacks2;

import android.net.Uri;

public interface UriProgressListener {
    void onUriLoaded(
        Uri uri, 
        int width, 
        int height, 
        int width1, 
        int height1
    );
}
