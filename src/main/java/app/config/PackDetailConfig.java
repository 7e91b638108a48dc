package app.config;

import org.json.JSONObject;

import config.FeatureFlags;

/**
 * Remote settings of the pack pages (remote config "pack_detail_config", a JSON object).
 * closeScrollMode 1: closing the download sheet scrolls the page to its related packs.
 */
public final class PackDetailConfig {

    private final int closeScrollMode;

    private PackDetailConfig(int closeScrollMode) {
        this.closeScrollMode = closeScrollMode;
    }

    /** The current settings; defaults when the value is missing or not JSON. */
    public static PackDetailConfig get() {
        String json = FeatureFlags.getString("pack_detail_config");
        int mode = 0;
        try {
            if (json != null && !json.isEmpty()) {
                mode = new JSONObject(json).optInt("closeScrollMode", 0);
            }
        } catch (Exception ignored) {
        }
        return new PackDetailConfig(mode);
    }

    public int getCloseScrollMode() {
        return closeScrollMode;
    }
}
