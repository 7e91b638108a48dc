package com.bratelio.sticker.data.config;

import org.json.JSONObject;

/**
 * The API server settings from remote config ("http_apis_conf"): host and timeouts (ms).
 */
public class HttpApisConf {

    private final String host;
    private final String version;
    private final long timeout;
    private final long uploadPackTimeout;
    private final long uploadStickerTimeout;

    public HttpApisConf(String host, String version, long timeout, long uploadPackTimeout, long uploadStickerTimeout) {
        this.host = host == null ? "" : host;
        this.version = version == null ? "" : version;
        this.timeout = timeout;
        this.uploadPackTimeout = uploadPackTimeout;
        this.uploadStickerTimeout = uploadStickerTimeout;
    }

    /**
     * Reads the settings; absent or malformed fields take the defaults. The host set on the debug
     * screen ("super_api_host"), else the system property stickerkit.api.host, wins over the remote one.
     */
    public static HttpApisConf fromJson(String json) {
        JSONObject obj = null;
        try {
            obj = json == null || json.trim().isEmpty() ? null : new JSONObject(json);
        } catch (Exception ignored) {
            // defaults
        }
        if (obj == null) {
            obj = new JSONObject();
        }
        String host = prefs.Prefs.getInstance().getString("super_api_host", "");
        if (host.isEmpty()) {
            host = System.getProperty("stickerkit.api.host", obj.optString("host", ""));
        }
        return new HttpApisConf(host, obj.optString("version", "v1"), obj.optLong("timeout", 15000L),
                obj.optLong("uploadPackTimeout", 60000L), obj.optLong("uploadStickerTimeout", 30000L));
    }

    public String getHost() {
        return host;
    }

    public String getVersion() {
        return version;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getUploadPackTimeout() {
        return uploadPackTimeout;
    }

    public long getUploadStickerTimeout() {
        return uploadStickerTimeout;
    }
}
