package app.image;

import android.graphics.drawable.Drawable;

/**
 * Called on the main thread once a load of {@link app.util.ImageLoader} has put its image into the view
 * (or failed). Subclasses override the hook they need.
 */
public abstract class ImageLoadListener {

    /** The image is shown; calls the two later hooks. */
    public void onResourceReady(Drawable resource) {
        onFinalImageSet(resource);
        onLoadSuccess(resource);
    }

    public void onFinalImageSet(Drawable resource) {
    }

    public void onLoadSuccess(Drawable resource) {
    }

    public void onLoadFailed(Throwable error) {
    }
}
