/*
 * Builds an App Store link. A non-empty utmSource is used as the app id, otherwise the configured
 * store id, so "123" gives ".../id123?mt=8".
 */
package app.sticker6;

import android.text.TextUtils;

import config.AppConfig;
import service.ServiceLocator;

public abstract class StoreLinks {

    public static String buildAppStoreUrl(String utmSource) {
        String urlTemplate = "https://itunes.apple.com/app/id{id}?mt=8";
        String appId = TextUtils.isEmpty(utmSource) ? ServiceLocator.get(AppConfig.class).getAppStoreId() : utmSource;
        return urlTemplate.replace("{id}", appId);
    }
}
