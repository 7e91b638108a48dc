package app.settings;

import prefs.Prefs;

/** Whether cached images are looked up in ImageLoader's cache (the new one) or CacheFileLocator's. */
public final class CacheSettings {
    private CacheSettings() {
    }

    public static boolean isUseNewCache() {
        return Prefs.getInstance().getBoolean("use_new_cache", true);
    }
}
