/*
 * Maps a process tag to its own private SharedPreferences file, so each tag gets a separate store,
 * opened through the application context when one exists.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where {@link Prefs} keeps its values: one SharedPreferences file per process tag.
 */
public class CacheStorage {

    private static final String BASE_NAME = "app_prefs";

    private final Context context;

    public CacheStorage(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    SharedPreferences open(String processTag) {
        // A null or empty tag opens "app_prefs"; tag "sync" opens "app_prefs_sync".
        String name = processTag == null || processTag.isEmpty() ? BASE_NAME : BASE_NAME + "_" + processTag;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
