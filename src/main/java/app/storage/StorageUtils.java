package app.storage;

import android.os.Build;

/**
 * Storage rules of the running Android version.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Android 10 and later keep other apps' files behind scoped storage. */
    public static boolean useScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
