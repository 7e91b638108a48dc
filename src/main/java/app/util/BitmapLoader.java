package app.util;

import com.google.webp.libwebp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import core.AppContext;

/**
 * Re-encodes sticker images as animated WebP at WhatsApp's sticker size (512x512): the frames are
 * dumped with libwebp (a still image is one frame) and encoded again as one animation lasting as
 * long as the source. Every method answers null when the input can't be read or encoded.
 */
public final class BitmapLoader {
    private static final int SIZE = 512;
    /** The quality the app's other animated encodes use (brand presets). */
    private static final float QUALITY = 50f;
    /** How long a still image shows as a one-frame animation. */
    private static final int STILL_DURATION_MS = 1000;

    private BitmapLoader() {
    }

    /** A local animated sticker, re-encoded before it is stored. */
    public static byte[] transcode(String cacheDir, byte[] data) {
        return reencode(cacheDir, data);
    }

    /** An animated sticker of an imported pack. */
    public static byte[] convertAnimated(String cacheDir, byte[] data) {
        return reencode(cacheDir, data);
    }

    /** A downloaded animated sticker. */
    public static byte[] convertAnimatedWebp(String cacheDir, byte[] data) {
        return reencode(cacheDir, data);
    }

    /** A still sticker made into a one-frame animation, for packs whose stickers must all be animated. */
    public static byte[] toAnimated(byte[] data) {
        return reencode(AppContext.get().getCacheDir().getAbsolutePath(), data);
    }

    private static byte[] reencode(String cacheDir, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        File work = new File(cacheDir, "bitmap_loader_" + System.nanoTime());
        File frames = new File(work, "frames");
        try {
            if (!frames.mkdirs()) {
                return null;
            }
            File source = new File(work, "source.webp");
            try (FileOutputStream out = new FileOutputStream(source)) {
                out.write(data);
            }
            boolean[] failed = {false};
            libwebp.Callback callback = new libwebp.Callback() {
                public void onStart() {
                }

                public void onProcess(int current, int total) {
                }

                public void onFinished() {
                }

                public void onError(int errorCode) {
                    failed[0] = true;
                }
            };
            libwebp.WebPDumpAnim(source.getAbsolutePath(), frames.getAbsolutePath() + "/", callback);
            File[] dumped = frames.listFiles();
            if (failed[0] || dumped == null || dumped.length == 0) {
                return null;
            }
            Arrays.sort(dumped);
            String[] paths = new String[dumped.length];
            for (int i = 0; i < dumped.length; i++) {
                paths[i] = dumped[i].getAbsolutePath();
            }
            int duration = animationDuration(data);
            return libwebp.WebPEncodeAnim(paths, duration > 0 ? duration : STILL_DURATION_MS, SIZE, SIZE, QUALITY, callback);
        } catch (IOException e) {
            return null;
        } finally {
            delete(work);
        }
    }

    /** The sum of the ANMF frame durations of an animated WebP, 0 for a still image. */
    private static int animationDuration(byte[] data) {
        int total = 0;
        int pos = 12;
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4, StandardCharsets.US_ASCII);
            int size = (data[pos + 4] & 0xff) | (data[pos + 5] & 0xff) << 8 | (data[pos + 6] & 0xff) << 16 | (data[pos + 7] & 0xff) << 24;
            if ("ANMF".equals(id) && pos + 8 + 15 <= data.length) {
                int d = pos + 8 + 12;
                total += (data[d] & 0xff) | (data[d + 1] & 0xff) << 8 | (data[d + 2] & 0xff) << 16;
            }
            if (size < 0) {
                break;
            }
            pos += 8 + size + (size & 1);
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
