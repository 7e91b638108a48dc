/*
 * Answers the broader app config interface by mixing three sources. Live reads come from
 * ConfigLoader, StickerPrefs, DebugSettings and FlashActivity on every call. Shared arrays come
 * from AppConstants. The rest are literal keys, codes and limits. Several answers duplicate those
 * in AppConfigProvider, such as default dimension, active day, debug mode and language id, and
 * they read the same backing calls. The class holds no state, and its callback methods openDialog,
 * onReset and onClear do nothing.
 */
package ads.pack;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import com.calrolin.uc.Group;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import app.util.DebugSettings;

import java.util.Map;

import app.ugc.StickerPrefs;

import app.pelrimex.ConfigLoader;

public class StickerPackHost implements config.AppConfig {
    @Override
    public String getAuthority() {
        return "sticker_pack_authority";
    }

    @Override
    public void sendPushNotifications(Context context) {
        app.notification.WaPushNotifier.sendPushNotifications(context);
    }

    @Override
    public String getWaSessionPushApps() {
        return ConfigLoader.getInstance().getWaSessionPushApps();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getFeedbackEmail() {
        return ConfigLoader.getInstance().getFeedbackEmail();
    }

    @Override
    public String getIosLink() {
        return ConfigLoader.getInstance().getIosLink();
    }

    @Override
    public boolean isGalleryEnabled() {
        return StickerPrefs.isGalleryEnabled();
    }

    @Override
    public void openDialog(FragmentActivity fragment, FragmentManager transaction, String dialog) {

    }

    @Override
    public String getRandomTabName() {
        return ConfigLoader.getInstance().getRandomTabName();
    }

    @Override
    public String getSdSpreadDiy() {
        return ConfigLoader.getInstance().getSdSpreadDiy();
    }

    @Override
    public boolean isLegacyDisabled() {
        return config.AppConstants.legacy.isEnabled();
    }

    @Override
    public String getBrandName() {
        return ConfigLoader.getInstance().getBrandName();
    }

    @Override
    public boolean isFirstDay() {
        return StickerPrefs.isFirstDay();
    }

    /**
     * Fixed request code returned on every call; getRequestCodeSecondary returns a different fixed
     * value.
     */
    @Override
    public int getRequestCodePrimary() {
        return 200003;
    }

    @Override
    public int getRequestCodeSecondary() {
        return 200002;
    }

    @Override
    public String getPackIdKey() {
        return "sticker_pack_id";
    }

    @Override
    public boolean isDefaultDataMode() {
        return DebugSettings.isDefaultDataMode();
    }

    /**
     * Reads the same StickerPrefs.isFirstDay as isFirstDay, so the two always agree.
     */
    @Override
    public boolean isFirstDayFallback() {
        return StickerPrefs.isFirstDay();
    }

    @Override
    public int getNoAccountCode() {
        return 400011;
    }

    @Override
    public long getContentLang2() {
        return ConfigLoader.getInstance().getContentLang2();
    }

    @Override
    public int getMaxStickerCount() {
        return 900;
    }

    @Override
    public String getProviderAuthority() {
        return "com.wastickerkit.stickerkit.stickercontentprovider";
    }

    /**
     * Returns the shared constant array itself, not a copy.
     */
    @Override
    public String[] getRequiredPermissions() {
        return config.AppConstants.PERMISSIONS;
    }

    @Override
    public String getTenorApiKey() {
        return ConfigLoader.getInstance().getTenorApiKey();
    }

    @Override
    public long getDefaultDimension() {
        return ConfigLoader.getInstance().getDefaultDimension();
    }

    @Override
    public String getApiBucket() {
        return ConfigLoader.getInstance().getApiBucket();
    }

    @Override
    public int getActiveDay() {
        return StickerPrefs.getActiveDay();
    }

    /**
     * Reads its value from the HttpApisConf that AppConfigProvider.getHttpApisConf returns whole.
     * getUploadStickerTimeout reads from the same object.
     */
    @Override
    public long getUploadPackTimeout() {
        return ConfigLoader.getInstance().getHttpApisConf().getUploadPackTimeout();
    }

    @Override
    public boolean isDebugMode() {
        return DebugSettings.isDebugMode();
    }

    @Override
    public String getPackUploadUrlFormat() {
        // Each %% becomes a literal percent sign when this string is passed to String.format, so
        // %%2F turns into an encoded slash. With three arguments a, b and c, the object path
        // becomes packs/a/upload/tmp_b/c with its slashes encoded.
        return "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/packs%%2F%s%%2Fupload%%2Ftmp_%s%%2F%s?alt=media&token=YOUR_STORAGE_TOKEN";
    }

    @Override
    public long getLangId() {
        // Same value as getContentLangId in AppConfigProvider, exposed here under a different
        // name.
        return ConfigLoader.getInstance().getContentLangId();
    }

    @Override
    public String getPackNameKey() {
        return "sticker_pack_name";
    }

    @Override
    public String getSpreadConfig() {
        return ConfigLoader.getInstance().getSdSpread();
    }

    @Override
    public String[] getExtraPermissions() {
        // Allocates a fresh empty array on each call, so no caller shares it with another.
        return new String[0];
    }

    @Override
    public long getPushAppsInterval() {
        return ConfigLoader.getInstance().getWaSessionPushAppsInterval();
    }

    @Override
    public int getMaxSizeBytes() {
        return 500000;
    }

    @Override
    public int getMinVersion() {
        return 1100;
    }

    @Override
    public boolean isListFlagEnabled() {
        return ConfigLoader.getInstance().isListFlagEnabled();
    }

    @Override
    public String[] getAllowedPackages() {
        return config.AppConstants.PACKAGES;
    }

    @Override
    public String getAndroidPackage() {
        return ConfigLoader.getInstance().getAndroidPackage();
    }

    @Override
    public boolean isSessionStarted() {
        // Reads FlashActivity's static sessionStarted holder on every call, so the answer is live
        // rather than fixed when this object is built.
        return FlashActivity.sessionStarted.get();
    }

    @Override
    public Group getGroup() {
        return ConfigLoader.getInstance().getGroup();
    }

    @Override
    public String[] getOtherPermissions() {
        return config.AppConstants.OTHER_PERMISSIONS;
    }

    @Override
    public boolean isUploadCacheEnabled() {
        return false;
    }

    @Override
    public boolean isTesterLogin() {
        return ConfigLoader.getInstance().isTesterLogin();
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public boolean isWaToDownload() {
        return ConfigLoader.getInstance().isWaToDownload();
    }

    @Override
    public Map getPkgInstallDetect() {
        return ConfigLoader.getInstance().getPkgInstallDetect();
    }

    @Override
    public long getUploadStickerTimeout() {
        return ConfigLoader.getInstance().getHttpApisConf().getUploadStickerTimeout();
    }

    @Override
    public void onReset() {

    }

    @Override
    public String getIosId() {
        return ConfigLoader.getInstance().getIosId();
    }

    @Override
    public String getConfigResultKey() {
        return "config_has_result";
    }

    @Override
    public void clearUserInfo() {
        // Overwrites the stored user_info entry with an empty string instead of removing the key.
        prefs.Prefs.getInstance().putString("user_info", "");
    }

    @Override
    public void touchPackDownloadCount() {
        // The returned count is not used; the call is made only for whatever the getter does
        // itself.
        StickerPrefs.getPackDownloadCount();
    }

    @Override
    public int getAppVersionCode() {
        return 5100373;
    }

    @Override
    public String[] getSpecialPackages() {
        return config.AppConstants.SPECIAL_PACKAGES;
    }

    @Override
    public String getPackageName() {
        return "com.wastickerkit.stickerkit";
    }

    @Override
    public String getShareLink() {
        return ConfigLoader.getInstance().getShareLink();
    }

    @Override
    public void onClear() {

    }

    @Override
    public java.util.List<String> getDefaultStickers() {
        // The placeholder stickers of assets/stickers that padded packs hold.
        java.util.List<String> names = new java.util.ArrayList<>(app.sticker6.PackHelper.emptyStickerFiles);
        // Appends the animated names after the static ones on a fresh list, so the shared
        // PackHelper collections are left untouched and duplicates are kept.
        names.addAll(app.sticker6.PackHelper.animEmptyStickerFiles);
        return names;
    }
}
