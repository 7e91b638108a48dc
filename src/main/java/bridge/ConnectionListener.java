/*
 * Callback base whose start, progress and stop hooks default to doing nothing, while subclasses
 * must implement completion and error handling.
 */
package bridge;

import java.util.Map;

public abstract class ConnectionListener {
    public void onStart(Object ad) {
    }

    public void onProgress(Object ad, int progress, Map extra) {
    }

    public void onStop(Object ad) {
    }

    public abstract void onComplete(Object ad, boolean success, Object error);

    public abstract void onError(Object ad, Object error, boolean critical);
}
