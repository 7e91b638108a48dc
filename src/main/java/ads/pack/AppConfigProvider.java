/*
 * Answers the API config interface by reading each value from its source on every call.
 * ConfigLoader supplies the server-driven settings, StickerPrefs the active day, DebugSettings the
 * debug flags, and UserCenter the user id, authorization and refresh. No fields are kept, so
 * nothing is cached here, and only two answers are fixed: an empty string and the kit name.
 */
package ads.pack;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.data.config.HttpApisConf;

import app.util.DebugSettings;

import app.ugc.StickerPrefs;

import app.pelrimex.ConfigLoader;

public class AppConfigProvider implements config.ApiConfig {
    @Override
    public long getDefaultDimension() {
        return ConfigLoader.getInstance().getDefaultDimension();
    }

    @Override
    public int getActiveDay() {
        return StickerPrefs.getActiveDay();
    }

    @Override
    public boolean isDebugMode() {
        return DebugSettings.isDebugMode();
    }

    @Override
    public long getContentLangId() {
        return ConfigLoader.getInstance().getContentLangId();
    }

    @Override
    public String getApiAuthorization() {
        return UserCenter.getInstance().getApiAuthorization();
    }

    @Override
    public long getApiExpireTime() {
        return ConfigLoader.getInstance().getApiExpireTime();
    }

    @Override
    public HttpApisConf getHttpApisConf() {
        return ConfigLoader.getInstance().getHttpApisConf();
    }

    @Override
    public String getSuperApiVersion() {
        return DebugSettings.getSuperApiVersion();
    }

    @Override
    public String getUserId() {
        return UserCenter.getInstance().getUserId();
    }

    @Override
    public String getEmptyValue() {
        return "";
    }

    /**
     * Only delegates. Later getUserId and getApiAuthorization calls read from the same UserCenter
     * singleton, so they reflect whatever this refresh changed.
     */
    @Override
    public void refreshUser() {
        UserCenter.getInstance().refreshUser();
    }

    @Override
    public String getXAbtest() {
        return ConfigLoader.getInstance().getXAbtest();
    }

    @Override
    public String getStickerKitName() {
        return "stickerkit";
    }
}
