package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;

/** Plain HTTP GETs of images and files. */
public final class HttpClient {
    private HttpClient() {
    }

    /** A 2xx response's status and body. */
    public static final class Response {
        public final int code;
        public final InputStream stream;

        Response(int code, InputStream stream) {
            this.code = code;
            this.stream = stream;
        }
    }

    /** Opens the URL; useCaches lets the connection answer from the HTTP cache; a non-2xx status throws. */
    public static Response open(String url, boolean useCaches) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setUseCaches(useCaches);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return new Response(code, conn.getInputStream());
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
