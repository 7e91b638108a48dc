/*
 * Login-prompt settings for each scene. They are read from the remote scene config JSON under the
 * scene's key, falling back to the defaults given to each constant. tryConsumeShow caps how often
 * the prompt appears by keeping a persistent per-scene counter in Prefs.
 */
package app.activity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigHolder;

import prefs.Prefs;

public enum LoginPromptScene {
    /**
     * Arguments are config key, sort order, default enabled, default mode and default count. A
     * count of -1 means unlimited.
     */
    MineTab("MineTab", -1, false, "FullscreenDefault", -1),
    Maker("Maker", -1, false, "DialogDefault", -1),
    ResultCheck("ResultCheck", -1, false, "DialogDefault", -1),
    SimpleDiyShare("SimpleDiyShare", 1, false, "DialogAnonymous", -1),
    VideoDiyShare("VideoDiyShare", 1, false, "DialogAnonymous", -1),
    SimpleDiyAdd("SimpleDiyAdd", 1, false, "DialogAnonymous", -1),
    EditorSaveAdd("EditorSaveAdd", 1, false, "DialogAnonymous", -1),
    EditorSaveShare("EditorSaveShare", 1, false, "DialogAnonymous", -1),
    Default("Default", 1, false, "DialogAnonymous", -1);

    private final String configKey;
    private final int sortOrder;
    private final boolean defaultEnabled;
    private final String defaultMode;
    private final int defaultCount;

    LoginPromptScene(String key, int order, boolean enabled, String mode, int count) {
        this.configKey = key;
        this.sortOrder = order;
        this.defaultEnabled = enabled;
        this.defaultMode = mode;
        this.defaultCount = count;
    }
    /**
     * Joined with the scene key, for example "StickerPackUser:user_login_count_Maker".
     */
    private static final String PREF_KEY_PREFIX = "StickerPackUser:user_login_count_";

    /**
     * Counts against the limit: with count 3 and a stored 2, the store becomes 3 and the call
     * returns true; the next call sees 3 >= 3 and returns false. Any negative count other than -1
     * always returns false, since the stored count is at least 0.
     */
    public boolean tryConsumeShow() {
        int allowedCount = defaultCount;
        // 从配置中获取数量值
        String configJson = ConfigHolder.config.getSceneConfig();
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                // A scene missing from the config throws here, and the default count is used.
                JSONObject sceneJson = json.getJSONObject(configKey);
                allowedCount = sceneJson.optInt("count", defaultCount);
            } catch (JSONException e) {
                // Use default count
            }
        }
        // 为-1时不限制，不记录
        if (allowedCount == -1) {
            return true;
        }
        // 为0时一直不弹窗
        if (allowedCount == 0) {
            return false;
        }
        String prefKey = PREF_KEY_PREFIX + configKey;
        int currentCount = Prefs.getInstance().getInt(prefKey, 0);
        if (currentCount >= allowedCount) {
            return false;
        }
        // The counter only grows when the prompt is allowed, so refused calls leave it unchanged.
        Prefs.getInstance().put(prefKey, currentCount + 1);
        return true;
    }

    public String getMode() {
        String configJson = ConfigHolder.config.getSceneConfig();
        if (TextUtils.isEmpty(configJson)) {
            return defaultMode;
        }
        try {
            JSONObject json = new JSONObject(configJson);
            JSONObject value = json.getJSONObject(configKey);
            // A missing scene or malformed JSON returns the default mode.
            return value.optString("mode", defaultMode);
        } catch (JSONException e) {
            return defaultMode;
        }
    }

    public boolean isEnabled() {
        String configJson = ConfigHolder.config.getSceneConfig();
        if (TextUtils.isEmpty(configJson)) {
            return defaultEnabled;
        }
        try {
            JSONObject json = new JSONObject(configJson);
            JSONObject value = json.getJSONObject(configKey);
            // The config field is named "enable". A missing scene or malformed JSON returns the
            // default.
            return value.optBoolean("enable", defaultEnabled);
        } catch (JSONException e) {
            return defaultEnabled;
        }
    }
}
