package app.settings;

import prefs.Prefs;

/**
 * Which image cache the app reads: the ImageLoader cache (new) or the CacheFileLocator cache.
 */
public final class CacheSettings {
    private CacheSettings() {
    }

    public static boolean isUseNewCache() {
        return Prefs.getInstance().getBoolean("use_new_cache", true);
    }
}
