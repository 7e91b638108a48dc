// Stand-in for com.facebook.animated.webp.WebPImage (Fresco animated-webp, native, not served here): reads the
// RIFF container of a WebP (canvas size from VP8X, frame durations from ANMF chunks) without decoding pixels.
package com.facebook.animated.webp;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads only the RIFF chunk headers for the canvas size and frame delays and never decodes any
 * pixels, whereas Fresco's WebPImage decodes its frames through native code.
 */
public class WebPImage {
    private final int width;
    private final int height;
    private final int[] durations;

    private WebPImage(int width, int height, int[] durations) {
        this.width = width;
        this.height = height;
        this.durations = durations;
    }

    public static WebPImage createFromByteArray(byte[] bytes, Object options) {
        if (bytes.length < 12 || bytes[8] != 'W' || bytes[9] != 'E' || bytes[10] != 'B' || bytes[11] != 'P') {
            throw new IllegalArgumentException("Not a WebP");
        }
        int w = 0, h = 0;
        List<Integer> durations = new ArrayList<>();
        int pos = 12;
        while (pos + 8 <= bytes.length) {
            String id = new String(bytes, pos, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int size = u24(bytes, pos + 4) | (bytes[pos + 7] & 0xff) << 24;
            int payload = pos + 8;
            if (id.equals("VP8X") && payload + 10 <= bytes.length) {
                w = u24(bytes, payload + 4) + 1;
                h = u24(bytes, payload + 7) + 1;
            } else if (id.equals("ANMF") && payload + 15 <= bytes.length) {
                durations.add(u24(bytes, payload + 12));
            } else if ((id.equals("VP8 ") || id.equals("VP8L")) && w == 0) {
                android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
                w = o.outWidth;
                h = o.outHeight;
            }
            if (size < 0) {
                break;
            }
            pos = payload + size + (size & 1);
        }
        int[] d = new int[Math.max(durations.size(), 1)];
        for (int i = 0; i < durations.size(); i++) {
            d[i] = durations.get(i);
        }
        return new WebPImage(w, h, d);
    }

    private static int u24(byte[] b, int o) {
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return durations.length;
    }

    public int getDuration() {
        int total = 0;
        for (int d : durations) {
            total += d;
        }
        return total;
    }

    public int[] getFrameDurations() {
        return durations.clone();
    }

    /**
     * Does nothing in this stub, while Fresco's WebPImage frees its native image data when
     * disposed.
     */
    public void dispose() {
    }
}
