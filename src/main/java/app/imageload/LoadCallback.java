package app.imageload;

import java.io.File;

/** Outcome of an image download to a file. */
public interface LoadCallback {

    void onSuccess(File file);

    void onFailure(Throwable error);
}
