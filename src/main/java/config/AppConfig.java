package config;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.uc.Group;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.pelrimex.ConfigLoader;
import core.AppContext;

/**
 * The app's host settings, asked for as {@code ServiceLocator.get(AppConfig.class)} (implemented by
 * {@code ads.pack.StickerPackHost}). The defaults carry the names callers use onto the implementer's
 * members or onto remote config; the statics are build and cache switches.
 */
public interface AppConfig {

    // ---- implemented by StickerPackHost ----

    /** The intent extra key of the content-provider authority. */
    String getAuthority();

    void sendPushNotifications(Context context);

    String getWaSessionPushApps();

    boolean isSupported();

    String getFeedbackEmail();

    String getIosLink();

    boolean isGalleryEnabled();

    void openDialog(FragmentActivity activity, FragmentManager fragmentManager, String dialog);

    String getRandomTabName();

    String getSdSpreadDiy();

    boolean isLegacyDisabled();

    String getBrandName();

    boolean isFirstDay();

    int getRequestCodePrimary();

    int getRequestCodeSecondary();

    String getPackIdKey();

    boolean isDefaultDataMode();

    boolean isFirstDayFallback();

    int getNoAccountCode();

    long getContentLang2();

    int getMaxStickerCount();

    String getProviderAuthority();

    String[] getRequiredPermissions();

    String getTenorApiKey();

    long getDefaultDimension();

    String getApiBucket();

    int getActiveDay();

    long getUploadPackTimeout();

    boolean isDebugMode();

    String getPackUploadUrlFormat();

    long getLangId();

    String getPackNameKey();

    String getSpreadConfig();

    String[] getExtraPermissions();

    long getPushAppsInterval();

    int getMaxSizeBytes();

    int getMinVersion();

    boolean isListFlagEnabled();

    String[] getAllowedPackages();

    String getAndroidPackage();

    boolean isSessionStarted();

    Group getGroup();

    String[] getOtherPermissions();

    boolean isUploadCacheEnabled();

    boolean isTesterLogin();

    String getAppId();

    boolean isWaToDownload();

    Map getPkgInstallDetect();

    long getUploadStickerTimeout();

    void onReset();

    String getIosId();

    String getConfigResultKey();

    void clearUserInfo();

    void touchPackDownloadCount();

    int getAppVersionCode();

    String[] getSpecialPackages();

    String getPackageName();

    String getShareLink();

    void onClear();

    // ---- callers' names for the members above ----

    default String getContentProviderAuthority() {
        return getProviderAuthority();
    }

    default String getStickerPackIdExtraKey() {
        return getPackIdKey();
    }

    default String getStickerPackNameExtraKey() {
        return getPackNameKey();
    }

    default String getAuthorityExtraKey() {
        return getAuthority();
    }

    /** The app version sent as client_ver. */
    default long getClientVersion() {
        return getAppVersionCode();
    }

    /** The client_ver header value. */
    default String getClientVer() {
        return String.valueOf(getClientVersion());
    }

    default long getVersionCode() {
        return getClientVersion();
    }

    default String getVersionName() {
        Context context = AppContext.get();
        return context == null ? "" : DensityUtils.getVersionName(context);
    }

    default long getContentLang() {
        return getLangId();
    }

    default int getDay() {
        return getActiveDay();
    }

    default String getBucket() {
        return getApiBucket();
    }

    default String getTrayImageUrlFormat() {
        return getPackUploadUrlFormat();
    }

    default boolean isFirstIn() {
        return isFirstDay();
    }

    default String getDefaultShareLink() {
        return getShareLink();
    }

    default String getDefaultWaLink() {
        return getShareLink();
    }

    default String getAppStoreId() {
        return getPackageName();
    }

    default String applicationId() {
        return getPackageName();
    }

    default String getSupportEmail() {
        return getFeedbackEmail();
    }

    default String ConfigLoader_getBrandName() {
        return getBrandName();
    }

    default String getSdSpread() {
        return getSpreadConfig();
    }

    default String getSpreadDiyJson() {
        return getSdSpreadDiy();
    }

    default Group getDefaultGroup() {
        return getGroup();
    }

    default void clearLocalConfig() {
        onReset();
    }

    default void clearCachedData() {
        onClear();
    }

    /** Package name to label of the WhatsApp apps. */
    default Map<String, String> getWhatsAppPackages() {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pkg : getAllowedPackages()) {
            out.put(pkg, pkg.endsWith("w4b") ? "WhatsApp Business" : "WhatsApp");
        }
        return out;
    }

    /** After the add-pack screen answers, the pack is activated by WhatsApp. */
    default void onPackActivated(FragmentActivity activity, FragmentManager fragmentManager, String packId) {
        openDialog(activity, fragmentManager, packId);
    }

    default void onAddPackResult() {
        touchPackDownloadCount();
    }

    /** After a pack download: re-reads the download counter. */
    default void refresh() {
        touchPackDownloadCount();
    }

    // ---- remote switches and fixed values ----

    default boolean supportsAnimatedStickers() {
        return remoteFlag("supports_animated_stickers", true);
    }

    default boolean isWaToDownloadDefaultEnabled() {
        return isWaToDownload();
    }

    default boolean isValidationDialogEnabled() {
        return remoteFlag("validation_dialog_enabled", false);
    }

    default boolean isShowPhotoStickers() {
        return remoteFlag("show_photo_stickers", true);
    }

    default boolean useDefaultPacks() {
        return remoteFlag("use_default_packs", false);
    }

    default boolean useDefaultTags() {
        return remoteFlag("use_default_tags", false);
    }

    default boolean usePublisherName() {
        return remoteFlag("use_publisher_name", true);
    }

    default boolean shouldFilterIpPacks() {
        return remoteFlag("filter_ip_packs", false);
    }

    default boolean isNameLoginEnabled() {
        return remoteFlag("name_login_enabled", false);
    }

    default boolean isSpreadEnabled() {
        return remoteFlag("spread_enabled", false);
    }

    default boolean isNewLangMode() {
        return remoteFlag("new_lang_mode", false);
    }

    default int getNewLangValue() {
        return 1;
    }

    default int getLegacyLangValue() {
        return 0;
    }

    default boolean isSuperUserEnabled() {
        return isDebugMode();
    }

    default boolean isCustomDirEnabled() {
        return remoteFlag("custom_dir_enabled", false);
    }

    default boolean isOfflineMode() {
        return isDefaultDataMode();
    }

    /** Pro types that count as a paid user. */
    default String[] getProTypeArray() {
        return new String[0];
    }

    default String[] Constants_DEFAULT_STICKERS() {
        return AppConstants.DEFAULT_STICKERS;
    }

    default String[] Constants_DEFAULT_BRAND_LIST() {
        return new String[0];
    }

    default int getDefaultStickerVersion() {
        return 1;
    }

    /** Asset packs installed on first start, and demo packs copied only. */
    default List<String> getDefaultStickers() {
        return Collections.emptyList();
    }

    default List<String> getDemoStickers() {
        return Collections.emptyList();
    }

    default String getDelaySyncKey() {
        return "user_delay_sync";
    }

    /**
     * Event-bus codes of the user-sync events: RemoteConfigLoader posts 200001 when its fetch has finished and
     * 200003 ten seconds after it started; UserCenter posts the config-active one after a sync.
     */
    default int getEventSyncAlways() {
        return 200001;
    }

    default int getEventSyncConfigActive() {
        return 300102;
    }

    default int getEventSyncDelayed() {
        return 200003;
    }

    default int getBoxInstallEventKey() {
        return 300001;
    }

    /** Upload request timeout (ms). */
    default long getRequestTimeout() {
        return getUploadStickerTimeout();
    }

    // ---- build and cache switches ----

    /** This build's flavour: the production one, with debug switched from the debug screen. */
    static boolean isDebug() {
        return FeatureFlags.isDebug();
    }

    static boolean isProxy() {
        return false;
    }

    static boolean isLocal() {
        return false;
    }

    static boolean isStaging() {
        return false;
    }

    static boolean isTest() {
        return false;
    }

    static boolean isOffline() {
        return false;
    }

    static boolean isRecommendEnabled() {
        return ConfigLoader.getInstance().getRemoteLong("recommend_enabled") != 0;
    }

    static boolean isWebLinkEnabled() {
        return ConfigLoader.getInstance().getRemoteLong("web_link_enabled") != 0;
    }

    /** Bytes held in the app's cache folder. */
    static long getCacheSize() {
        Context context = AppContext.get();
        return context == null ? 0L : sizeOf(context.getCacheDir());
    }

    /** Empties the app's cache folder. */
    static void clearCache() {
        Context context = AppContext.get();
        File[] children = context == null ? null : context.getCacheDir().listFiles();
        if (children != null) {
            for (File c : children) {
                app.util.FileUtils.delete(c);
            }
        }
    }

    static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0L;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0L;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }

    static boolean remoteFlag(String key, boolean def) {
        String v = ConfigLoader.getInstance().getRemoteString(key).trim();
        return v.isEmpty() ? def : (v.equals("1") || v.equalsIgnoreCase("true"));
    }
}
