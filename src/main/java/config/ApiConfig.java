package config;

import com.bratelio.sticker.data.config.HttpApisConf;

import core.AppContext;
import prefs.Prefs;

/**
 * The API client's settings, asked for as {@code ServiceLocator.get(ApiConfig.class)} (implemented by
 * {@code ads.pack.AppConfigProvider}); the defaults carry the HTTP client's names onto its members.
 */
public interface ApiConfig {

    // ---- implemented by AppConfigProvider ----

    long getDefaultDimension();

    int getActiveDay();

    boolean isDebugMode();

    long getContentLangId();

    String getApiAuthorization();

    long getApiExpireTime();

    HttpApisConf getHttpApisConf();

    String getSuperApiVersion();

    String getUserId();

    String getEmptyValue();

    void refreshUser();

    String getXAbtest();

    String getStickerKitName();

    // ---- the HTTP client's names ----

    /** The current API token ("" when there is none). */
    default String token() {
        String t = getApiAuthorization();
        return t == null ? "" : t;
    }

    /** Refreshes the signed-in user and hands back the new token ({@code metrics}: the call asking). */
    default String refreshToken(Object metrics) {
        refreshUser();
        return token();
    }

    /** Drops the stored token, so the next call signs in again. */
    default void clearToken() {
        Prefs.getInstance().remove("api_authorization");
    }

    /** How many times a call is retried when unauthorized. */
    default int retryTimes(int defaultTimes) {
        return defaultTimes;
    }

    default String abTest() {
        return getXAbtest();
    }

    default HttpApisConf apiConf() {
        return getHttpApisConf();
    }

    /** How long a cached API answer stays valid (ms). */
    default long defaultCacheExpiry() {
        return getApiExpireTime();
    }

    /** The x-sticker-app header. */
    default String Constants_X_STICKER_APP() {
        return getStickerKitName();
    }

    /** The x-app-pid header: the app's package. */
    default String Constants_X_APP_ID() {
        return AppContext.get() == null ? "" : AppContext.get().getPackageName();
    }
}
