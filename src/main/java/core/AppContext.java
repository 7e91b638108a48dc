/*
 * Holds the application context in a static field set by init, plus a concurrent string-keyed map
 * of arbitrary objects that any screen can write and read. The context getters are aliases that
 * all return the same field, and the map accessors all funnel into put, get and remove. Nothing
 * clears the map on its own, so stored values, bitmaps included, stay until removed or until the
 * process ends.
 */
package core;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide values: the Application context and an in-memory key/value map shared by screens.
 */
public final class AppContext {

    /** The Application context; null until {@link #init(Application)}. */
    public static Context context;

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private AppContext() {
    }

    /**
     * A null application leaves any earlier context unchanged; the application context is
     * preferred, with the Application itself as the fallback.
     */
    public static void init(Application application) {
        if (application != null) {
            context = application.getApplicationContext() != null
                    ? application.getApplicationContext() : application;
        }
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context context() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null keys and values, so a null key is ignored and a null
        // value deletes the entry instead of throwing.
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    public static Object get(String key) {
        // A null key returns null here instead of reaching the map, which would throw.
        return key == null ? null : VALUES.get(key);
    }

    public static Object getValue(String key) {
        return get(key);
    }

    public static Object getCachedValue(String key) {
        return get(key);
    }

    public static Object getCachedPack(String id) {
        return get(id);
    }

    /** Marks {@code key} as having happened. */
    public static void track(String key) {
        put(key, Boolean.TRUE);
    }

    public static void remove(String key) {
        if (key != null) {
            VALUES.remove(key);
        }
    }
}
