package app.runtime;

import app.settings.CacheSettings;
import prefs.Prefs;

/** Switches read at run time: direct pack install (off unless set) and which image cache is searched. */
public final class RuntimeSwitches {
    private RuntimeSwitches() {
    }

    public static boolean isDirectAddEnabled() {
        return Prefs.getInstance().getBoolean("direct_add_pack", false);
    }

    public static boolean useImageLoaderCache() {
        return CacheSettings.isUseNewCache();
    }
}
