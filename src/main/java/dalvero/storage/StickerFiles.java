package dalvero.storage;

import prefs.Prefs;

/**
 * The folder scanned for WhatsApp's stickers; empty until set from the debug screen.
 */
public final class StickerFiles {
    private static final String WA_SCAN_PATH_KEY = "wa_scan_path";

    private StickerFiles() {
    }

    public static String getWaScanPath() {
        return Prefs.getInstance().getString(WA_SCAN_PATH_KEY, "");
    }

    public static void setWaScanPath(String path) {
        Prefs.getInstance().putString(WA_SCAN_PATH_KEY, path);
    }
}
