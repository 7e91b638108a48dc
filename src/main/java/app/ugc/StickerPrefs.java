/*
 * Reads and writes feature flags, tip states and day counters in Prefs, plus one-time markers kept
 * in AppContext. Two values expire: the active-day guard after 24 hours and the first-day flag
 * after 12 hours.
 */
package app.ugc;

import core.AppContext;
import prefs.Prefs;
import app.util.StringUtils;

public abstract class StickerPrefs {

    public static void dismissMainTosTip() {
        Prefs.getInstance().put("G_Main_Tos_Tip_Enable", 4);
    }

    public static void dismissLocalTip() {
        Prefs.getInstance().put("G_Sticker_Local_Tip_Enable", Boolean.FALSE);
    }

    public static void enableGallery() {
        Prefs.getInstance().put("G_Sticker_Gallery_Enable", Boolean.TRUE);
    }

    public static void enableLocal() {
        Prefs.getInstance().put("G_Sticker_Local_Enable", Boolean.TRUE);
    }

    /**
     * Counts days of use. When the guard flag is absent or expired, it is set again for 86400000
     * ms (24 hours) and the counter is incremented, returning the increment's result. Within that
     * window the stored count is read, defaulting to 1. So two calls an hour apart count once, and
     * a call 25 hours later counts again.
     */
    public static int getActiveDay() {
        if (!Prefs.getInstance().getBoolean("G_Active_Day_Ext", false)) {
            Prefs.getInstance().putWithExpire("G_Active_Day_Ext", 86400000L, Boolean.TRUE);
            return Prefs.getInstance().increment("G_Active_Day");
        }
        return Prefs.getInstance().getInt("G_Active_Day", 1);
    }

    /**
     * dismissMainTosTip writes 4, so this returns false once the tip is dismissed; a missing value
     * reads as 0.
     */
    public static boolean shouldShowMainTos() {
        return Prefs.getInstance().getInt("G_Main_Tos_Tip_Enable", 0) < 4;
    }

    /**
     * Increments the stored download counter and returns nothing.
     */
    public static void getPackDownloadCount() {
        Prefs.getInstance().increment("G_Pack_Download_Count");
    }

    // Returns true only the first time a key is seen in this process.
    public static boolean markColdStartOnce(String key_suffix) {
        // An empty suffix is never stored, so it returns true on every call.
        if (StringUtils.isEmpty(key_suffix)) {
            return true;
        }
        String key = "cold_" + key_suffix;
        Object cached = AppContext.get(key);
        if (cached != null) {
            return false;
        }
        AppContext.put(key, Boolean.TRUE);
        return true;
    }

    public static boolean isFirstDay() {
        return Prefs.getInstance().getBoolean("G_First_Day", false);
    }

    public static boolean isFirstIn() {
        return Prefs.getInstance().getBoolean("G_First_In", true);
    }

    public static boolean isEditFeatureClicked() {
        return Prefs.getInstance().getBoolean("new_feature_edit_clicked", false);
    }

    public static boolean isLocalPackEnabled() {
        return Prefs.getInstance().getBoolean("G_Pack_Local_Enable", false);
    }

    public static boolean isGalleryEnabled() {
        return Prefs.getInstance().getBoolean("G_Sticker_Gallery_Enable", false);
    }

    public static boolean isLocalEnabled() {
        return Prefs.getInstance().getBoolean("G_Sticker_Local_Enable", false);
    }

    public static boolean shouldShowLocalTip() {
        return Prefs.getInstance().getBoolean("G_Sticker_Local_Tip_Enable", true);
    }

    public static void markNewFeatureClicked() {
        Prefs.getInstance().put("new_feature_clicked", Boolean.TRUE);
    }

    public static void markEditFeatureClicked() {
        Prefs.getInstance().put("new_feature_edit_clicked", Boolean.TRUE);
    }

    /**
     * G_First_In is set to true only when the key did not exist, so the first call stores true and
     * every later call stores false. When the stored value is true, G_First_Day is set with a
     * 43200000 ms (12 hour) expiry.
     */
    public static void toggleFirstIn() {
        boolean result = !Prefs.getInstance().contains("G_First_In");
        Prefs.getInstance().put("G_First_In", result);
        if (isFirstIn()) {
            Prefs.getInstance().putWithExpire("G_First_Day", 43200000L, Boolean.TRUE);
        }
    }

    public static boolean isAvatarBadgeSeen() {
        return Prefs.getInstance().getBoolean("avatar_badge_seen", false);
    }

    public static void markAvatarBadgeSeen() {
        Prefs.getInstance().put("avatar_badge_seen", Boolean.TRUE);
    }
}
