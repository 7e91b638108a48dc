package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a URL.
 */
public final class HttpClient {
    private HttpClient() {
    }

    public static final class Response {
        public final int code;
        public final InputStream stream;

        Response(int code, InputStream stream) {
            this.code = code;
            this.stream = stream;
        }
    }

    /** Opens the URL; useCaches lets the connection answer from the HTTP cache. */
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
}
