package preset;

import prefs.Prefs;

/**
 * Whether the bundled preset packs are marked as presets: on until loading them fails once.
 */
public final class PresetState {

    private static final String KEY = "preset_packs_enabled";

    private PresetState() {
    }

    public static boolean isEnabled() {
        return Prefs.getInstance().getBoolean(KEY, true);
    }

    public static void onLoadFailed() {
        Prefs.getInstance().putBoolean(KEY, false);
    }
}
