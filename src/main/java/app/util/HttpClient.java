package app.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;

/** Plain HTTP GETs of images and files. */
public final class HttpClient {
    private HttpClient() {
    }

    public static InputStream openStream(String url) {
        return openStream(url, false);
    }

    /** The response body, or null when the request fails or the status is not 2xx. */
    public static InputStream openStream(String url, boolean useCaches) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                connection.disconnect();
                return null;
            }
            return connection.getInputStream();
        } catch (Exception e) {
            Logger.e("HttpClient", "openStream: " + url, e);
            return null;
        }
    }
}
