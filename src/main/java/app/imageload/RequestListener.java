package app.imageload;

import android.graphics.drawable.Drawable;

/** Outcome of one image request of the loader framework. */
public interface RequestListener {

    void onSuccess(Drawable resource);

    void onFailure(Throwable error);

    default void onError(Exception error) {
        onFailure(error);
    }
}
