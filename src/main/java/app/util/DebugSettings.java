/*
 * Reads and writes developer and test switches kept in the shared Prefs store. Each getter and
 * setter pair meets on one string key, and the getter supplies the default when the key is unset.
 * It also wires a hidden tap gesture on a view: tapCount counts clicks and delayed tasks zero it,
 * so only a fast burst reaches the threshold. It also fetches the Firebase ID token, the messaging
 * token and the advertising ID for logging. The two tokens are stored in Prefs, and each fetch is
 * gated on admin status or the debug_mode flag.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.utils.DensityUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.base.SuperManActivity;

import ad.manager.AdManager;
import app.pelrimex.ConfigLoader;
import core.AppContext;
import config.FeatureFlags;
import logging.Logger;
import prefs.Prefs;

public abstract class DebugSettings {
    /**
     * Shared by both tap handlers; each handler resets it once it passes five, so it never rises
     * above six and a short is wide enough.
     */
    private static short tapCount;

    public static boolean isDefaultDataMode() {
        return Prefs.getInstance().getBoolean("default_data_mode", false);
    }

    public static void putSetting(String key, Object value) {
        Prefs.getInstance().put(key, value);
    }

    public static boolean isSharedQueueOpen() {
        return Prefs.getInstance().getBoolean("shared_queue_open", false);
    }

    public static void setSuperVersionCode(long superVersionCode) {
        Prefs.getInstance().put("super_version_code", superVersionCode);
    }

    public static boolean isSpdSharedQueueOpen() {
        return Prefs.getInstance().getBoolean("spd_shared_queue_open", false);
    }

    public static void setVotePanelForceStyle(int votePanelForceStyle) {
        Prefs.getInstance().put("vote_panel_force_style", votePanelForceStyle);
    }

    public static boolean isDiyForce() {
        return Prefs.getInstance().getBoolean("diy_force", false);
    }

    public static void setVotePanelForceStyleEnable(boolean votePanelForceStyleEnable) {
        Prefs.getInstance().put("vote_panel_force_style_enable", votePanelForceStyleEnable);
    }

    public static boolean isForceLittleBoy() {
        return Prefs.getInstance().getBoolean("force_little_boy", false);
    }

    public static void setWaEnable(boolean enable) {
        Prefs.getInstance().put("wa_enable", enable);
    }

    public static boolean isForceNewWebp() {
        return Prefs.getInstance().getBoolean("force_new_webp", false);
    }

    public static boolean isSuperPlConfig() {
        return Prefs.getInstance().getBoolean("super_pl_config", false);
    }

    public static boolean isSuperSlConfig() {
        return Prefs.getInstance().getBoolean("super_sl_config", false);
    }

    public static boolean isSupermanOpenShareList() {
        return Prefs.getInstance().getBoolean("superman_open_share_list", false);
    }

    /**
     * Defaults to true, unlike most flags here, so the pack list cache stays on until it is turned
     * off.
     */
    public static boolean isPackListCacheEnable() {
        return Prefs.getInstance().getBoolean("pack_list_cache_enable", true);
    }

    /**
     * Uses the one-argument getBoolean, so when show_pgc was never written the result is whatever
     * Prefs uses as its own default.
     */
    public static boolean isShowPgc() {
        return Prefs.getInstance().getBoolean("show_pgc");
    }

    public static boolean isProMode() {
        return Prefs.getInstance().getBoolean("pro_mode", false);
    }

    public static boolean isDebugSkipChatLimit() {
        return Prefs.getInstance().getBoolean("debug_skip_chat_limit", false);
    }

    public static boolean isDebugMode() {
        return Prefs.getInstance().getBoolean("debug_mode", false);
    }

    public static boolean isTestDataMode() {
        return Prefs.getInstance().getBoolean("test_data_mode", false);
    }

    /**
     * Defaults to true, so the feature counts as enabled until setWaEnable writes false.
     */
    public static boolean isWaEnable() {
        return Prefs.getInstance().getBoolean("wa_enable", true);
    }

    private static void resetTapCount() {
        DebugSettings.tapCount = 0;
    }

    // Every tap schedules a reset of the counter two seconds later.
    private static void onTapCounter(View view) {
        // Wraps the count back to zero after it passes five; this handler only counts taps and
        // starts nothing.
        if (DebugSettings.tapCount > 5) {
            tapCount = 0;
        }
        DebugSettings.tapCount = (short) (DebugSettings.tapCount + 1);
        com.calrolin.common.utils.ThreadUtils.postDelayed(() -> resetTapCount(), 2000L);
    }

    private static void resetTapCountDelayed() {
        DebugSettings.tapCount = 0;
    }

    // Opens SuperManActivity once more than five quick taps have been counted.
    private static void openSuperManOnTap(FragmentActivity activity, View view) {
        // Starting from zero, taps one to six raise the count to six. The seventh finds 6 > 5,
        // resets, opens SuperManActivity and then counts itself as 1. The first tap's delayed
        // reset zeroes the counter two seconds later, so all seven taps must land within two
        // seconds of the first.
        if (DebugSettings.tapCount > 5) {
            DebugSettings.tapCount = 0;
            Intent intent = new Intent(activity, SuperManActivity.class);
            activity.startActivity(intent);
        }
        DebugSettings.tapCount = (short) (DebugSettings.tapCount + 1);
        // Each tap's own delayed reset clears the whole count two seconds later, even if more taps
        // came in between.
        com.calrolin.common.utils.ThreadUtils.postDelayed(() -> resetTapCountDelayed(), 2000L);
    }

    /**
     * Success callback of getIdToken: logs the fresh ID token and keeps it under firebase_token.
     */
    private static void onFirebaseTokenLoaded(GetTokenResult token) {
        String firebaseToken = token.getToken();
        Logger.d("DebugUtils", "loadFirebaseToken onSuccess: " + firebaseToken);
        Prefs.getInstance().put("firebase_token", firebaseToken);
    }

    private static void onFirebaseTokenFailed(Exception exception) {
        Logger.e("DebugUtils", "loadFirebaseToken onFailure", exception);
    }

    private static void onFcmTokenLoaded(String token) {
        Logger.d("DebugUtils", "FCMToken: " + token);
        // The messaging token is what gets saved as device_id, so anything reading that key
        // receives this token.
        Prefs.getInstance().put("device_id", token);
    }

    private static void onFcmTokenFailed(Exception exception) {
        Logger.e("DebugUtils", "FCMToken Failed: ", exception);
    }

    /**
     * Runs only for admin users. getIdToken(true) forces a refresh instead of returning a cached
     * token, and the result arrives later through the two callbacks.
     */
    public static void loadFirebaseToken() {
        if (!UserCenter.getInstance().getCurrentUser().isAdmin())
            return;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Logger.d("DebugUtils", "loadFirebaseToken: get firebase user failed");
            return;
        }
        user.getIdToken(true)
                .addOnSuccessListener(token -> onFirebaseTokenLoaded(token))
                .addOnFailureListener(exception -> onFirebaseTokenFailed(exception));
    }

    public static void printAaid() {
        if (!isDebugModeSet())
            return;
        try {
            // getAdvertisingIdInfo blocks and refuses to run on the main thread, so callers need a
            // background thread; any failure is only logged.
            Logger.d("DebugUtils", "printAAID: " + AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext()).getId());
        } catch (Exception e) {
            Logger.e("DebugUtils", "printAAID: ", e);
        }
    }

    public static void loadFcmToken() {
        if (!isDebugModeSet())
            return;
        // Asynchronous: device_id is written only after the task succeeds, so it may still be
        // unset right after this method returns.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> onFcmTokenLoaded(token))
                .addOnFailureListener(exception -> onFcmTokenFailed(exception));
    }

    public static void setSuperManAdEnable(boolean enable) {
        // Persists the choice and also applies it to AdManager at once; writing the key through
        // putSetting would skip the second step.
        Prefs.getInstance().put("super_man:ad_enable", enable);
        AdManager.getInstance().setEnabled(enable);
    }

    public static void setAllPackTabsEnable(boolean newValue) {
        Prefs.getInstance().put("all_pack_tabs_enable", newValue);
    }

    public static void setAnimSupport(boolean newValue) {
        Prefs.getInstance().put("anim_support", newValue);
    }

    public static void setSuperApiHost(String host) {
        Prefs.getInstance().put("super_api_host", host);
    }

    public static void bindDebugTap(FragmentActivity activity, View viewToBind) {
        // When FeatureFlags reports enabled, the view gets the handler that can open
        // SuperManActivity. Otherwise only logged-out users get the counting handler, and
        // logged-in users get no listener at all.
        if (!FeatureFlags.Companion.isEnabled()) {
            if (!UserCenter.getInstance().isLoggedIn()) {
                DebugSettings.bindTapCounter(activity, viewToBind);
            }
        } else {
            DebugSettings.bindTapOpenSuperMan(activity, viewToBind);
        }
    }

    public static void setDefaultDataMode(boolean enable) {
        Prefs.getInstance().put("default_data_mode", enable);
    }

    public static void setDiyForce(boolean enable) {
        Prefs.getInstance().put("diy_force", enable);
    }

    public static void bindTapCounter(FragmentActivity activity, View viewToBind) {
        // Setting the listener replaces any click listener the view already had.
        viewToBind.setOnClickListener(view -> onTapCounter(view));
    }

    public static void setSharedQueueOpen(boolean enable) {
        Prefs.getInstance().put("shared_queue_open", enable);
    }

    public static void bindTapOpenSuperMan(FragmentActivity activity, View viewToBind) {
        viewToBind.setOnClickListener(view ->
                DebugSettings.openSuperManOnTap(activity, view));
    }

    public static void setSpdSharedQueueOpen(boolean enable) {
        Prefs.getInstance().put("spd_shared_queue_open", enable);
    }

    public static float getForceLittleBoyRate() {
        try {
            // Parses the stored string; if reading or parsing fails, for example on text like abc,
            // the rate falls back to 1.0.
            return Float.valueOf(Prefs.getInstance().getString("force_little_boy_rate", "1"));
        } catch (Exception ignore) {
        }
        return 1.0f;
    }

    public static void setForceLittleBoy(boolean enable) {
        Prefs.getInstance().put("force_little_boy", enable);
    }

    public static String getTextStickerRegionHost() {
        // The region code is cast to int before switching. Codes 3 and 4 get their own hosts, and
        // 2 or any other code uses the first host.
        switch ((int) ConfigLoader.getInstance().getRegionCode()) {
            case 2:
            default:
                return "your-project-id-us-west2";
            case 3:
                return "your-project-id-br";
            case 4:
                return "your-project-id-id";
        }
    }

    public static void setForceLittleBoyRate(float rate) {
        // Clamps to the range 0 to 1: 1.5 is stored as 1.0, -0.2 as 0.0, and 0.3 unchanged.
        rate = Math.max(Math.min(rate, 1.0f), 0.0f);
        Prefs.getInstance().put("force_little_boy_rate", rate);
    }

    public static String getSuperApiHost() {
        String superApiHost = Prefs.getInstance().getString("super_api_host");
        // When StringUtils reports the stored host empty, the built-in staging address is returned
        // instead.
        if (StringUtils.isEmpty(superApiHost)) {
            superApiHost = "https://staging-api.example";
        }
        return superApiHost;
    }

    public static void setForceNewWebp(boolean enable) {
        Prefs.getInstance().put("force_new_webp", enable);
    }

    public static String getSuperApiVersion() {
        return Prefs.getInstance().getString("super_api_version", "audit");
    }

    public static void setSuperPlConfig(boolean enable) {
        Prefs.getInstance().put("super_pl_config", enable);
    }

    public static boolean isSettingEnabled(String key) {
        // Generic reader with a false default. It reports false for an unset key even where the
        // dedicated getter defaults to true, such as pack_list_cache_enable.
        return Prefs.getInstance().getBoolean(key, false);
    }

    public static void setSuperSlConfig(boolean enable) {
        Prefs.getInstance().put("super_sl_config", enable);
    }

    public static long getSuperPackDetailsSwitch() {
        // Defaults to 2 when unset, unlike getSuperStylePackDetailsSwitch, which defaults to 0.
        return Prefs.getInstance().getLong("super_pack_details_switch", 2L);
    }

    public static void setSupermanOpenShareList(boolean enable) {
        Prefs.getInstance().put("superman_open_share_list", enable);
    }

    public static String getSuperSharedQueue() {
        return Prefs.getInstance().getString("super_shared_queue", "");
    }

    public static void setSuperPackDetailsSwitch(long value) {
        Prefs.getInstance().put("super_pack_details_switch", value);
    }

    public static String getSuperSpdSharedQueue() {
        return Prefs.getInstance().getString("super_spd_shared_queue", "");
    }

    public static void setPackListCacheEnable(boolean enable) {
        Prefs.getInstance().put("pack_list_cache_enable", enable);
    }

    public static long getSuperStylePackDetailsSwitch() {
        return Prefs.getInstance().getLong("super_style_pack_details_switch", 0L);
    }

    public static void setShowPgc(boolean enable) {
        Prefs.getInstance().put("show_pgc", enable);
    }

    public static long getSuperVersionCode() {
        // Without a stored override, returns DensityUtils.getVersionCode for the app context, so
        // the value follows the build until setSuperVersionCode writes one.
        return Prefs.getInstance().getLong("super_version_code", DensityUtils.getVersionCode(
                AppContext.getContext()));
    }

    public static void setProMode(boolean enable) {
        Prefs.getInstance().put("pro_mode", enable);
    }

    public static int getVotePanelForceStyle() {
        return Prefs.getInstance().getInt("vote_panel_force_style", 0);
    }

    public static void setSuperSharedQueue(String superSpdSharedQueue) {
        // Writes super_shared_queue, the key getSuperSharedQueue reads; the parameter's name does
        // not change the key.
        Prefs.getInstance().put("super_shared_queue", superSpdSharedQueue);
    }

    public static boolean isVotePanelForceStyleEnable() {
        return Prefs.getInstance().getBoolean("vote_panel_force_style_enable", false);
    }

    public static void setDebugSkipChatLimit(boolean enable) {
        Prefs.getInstance().put("debug_skip_chat_limit", enable);
    }

    public static boolean isSuperManAdEnable() {
        // Defaults to true; setSuperManAdEnable is the writer that also updates AdManager.
        return Prefs.getInstance().getBoolean("super_man:ad_enable", true);
    }

    public static void setSuperSpdSharedQueue(String superSpdSharedQueue) {
        Prefs.getInstance().put("super_spd_shared_queue", superSpdSharedQueue);
    }

    public static boolean isAllPackTabsEnable() {
        return Prefs.getInstance().getBoolean("all_pack_tabs_enable", false);
    }

    public static void setSuperStylePackDetailsSwitch(long value) {
        Prefs.getInstance().put("super_style_pack_details_switch", value);
    }

    public static boolean isAnimSupport() {
        // Until anim_support is written, this mirrors isDebugModeSet, so turning on debug_mode
        // also turns animation support on.
        return Prefs.getInstance().getBoolean("anim_support", DebugSettings.isDebugModeSet());
    }

    public static void setDebugMode(boolean enable) {
        Prefs.getInstance().put("debug_mode", enable);
    }

    public static boolean isDebugModeSet() {
        // Unlike isDebugMode, uses the one-argument getBoolean, so the unset case depends on
        // Prefs' own default. The FCM token fetch, the advertising ID log and the animation
        // default all go through this method.
        return Prefs.getInstance().getBoolean("debug_mode");
    }

    public static void setTestDataMode(boolean enable) {
        Prefs.getInstance().put("test_data_mode", enable);
    }
}
