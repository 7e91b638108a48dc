/*
 * String helpers for URLs and storage paths, built on Uri.parse: adding a default http scheme,
 * extracting host plus path, and testing for external-storage prefixes.
 */
package app.util;

import android.net.Uri;
import android.os.Environment;

import logging.Logger;

/**
 * URI 工具类
 */
public abstract class UriUtils {
    public static String normalizeUrl(String originalUrl) {
        Logger.debug("UriUtils", "originalUrl = " + originalUrl);
        if (StringUtils.isEmpty(originalUrl)) {
            return null;
        }

        try {
            Uri uri = UriUtils.parseUri(originalUrl);
            if (StringUtils.isEmpty(uri.getScheme())) {
                originalUrl = "http://" + originalUrl;
            }
        } catch (Exception e) {
            Logger.exception("UriUtils", e);
        }

        return originalUrl;
    }

    public static boolean isLocalStoragePath(String pathStr) {
        if (StringUtils.isEmpty(pathStr)) {
            return false;
        }
        return StringUtils.startsWith(pathStr, "/sdcard") || StringUtils.startsWith(pathStr, Environment.getExternalStorageDirectory().toString());
    }

    public static Uri parseUri(String url) {
        // Null becomes an empty string so that Uri.parse is never given null.
        if (url == null) url = "";
        return Uri.parse(url);
    }

    /**
     * 获取 URL 的 host 和 path
     */
    public static String getHostAndPath(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = parseUri(url);
            if (StringUtils.isEmpty(uri.getScheme())) {
                uri = parseUri("http://" + url);
            }
            return uri.getAuthority() + uri.getPath();
        } catch (Exception e) {
            Logger.exception("UriUtils", e);
        }
        return url;
    }
}
