/*
 * Opens an HTTP(S) URL with HttpURLConnection and returns its body stream, failing for any non-2xx
 * status. download buffers the whole body in memory first, and openStream turns failures into
 * null.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens a URL for reading (GET, redirects followed); useCaches asks the platform's HTTP cache. */
public final class HttpClient {
    private HttpClient() {
    }

    /**
     * stream and body are the same InputStream under two names; the caller closes it.
     */
    public static final class Response {
        public final InputStream stream;
        public final InputStream body;

        Response(InputStream stream) {
            this.stream = stream;
            this.body = stream;
        }
    }

    public static Response open(String url, boolean useCaches) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setUseCaches(useCaches);
        conn.setInstanceFollowRedirects(true);
        // Integer division picks the status class: 204 / 100 = 2 passes, while 304 or 404 is
        // rejected.
        if (conn.getResponseCode() / 100 != 2) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
        }
        return new Response(conn.getInputStream());
    }

    /** The whole response, read before it is handed over: its body's available() is all of it (GifStickerHelper). */
    public static Response download(String url, boolean useCaches) throws IOException {
        // The network stream is closed here once read; the returned body is an in-memory copy.
        try (InputStream in = open(url, useCaches).stream) {
            return new Response(new ByteArrayInputStream(ImageLoader.readAll(in)));
        }
    }

    public static InputStream openStream(String url) {
        return openStream(url, false);
    }

    public static InputStream openStream(String url, boolean useCaches) {
        try {
            return open(url, useCaches).stream;
        } catch (IOException e) {
            return null;
        }
    }
}
