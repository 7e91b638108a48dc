package app.util;

import com.google.webp.libwebp;

import java.io.File;
import java.io.FileOutputStream;

import core.AppContext;

/**
 * Re-encodes a WebP (animated or still) as a 512x512 animated WebP through libwebp: its frames are dumped
 * into a scratch folder under dir and encoded again, 100 ms a frame. Null when a step fails.
 */
public final class BitmapLoader {
    private static final int FRAME_MS = 100;

    private BitmapLoader() {
    }

    public static byte[] convertAnimated(String dir, byte[] bytes) {
        File work = new File(dir, "webp_" + System.nanoTime());
        try {
            work.mkdirs();
            File src = new File(work, "src.webp");
            try (FileOutputStream out = new FileOutputStream(src)) {
                out.write(bytes);
            }
            File frames = new File(work, "frames");
            frames.mkdirs();
            final boolean[] failed = {false};
            libwebp.Callback callback = new libwebp.Callback() {
                public void onStart() { }
                public void onProcess(int current, int total) { }
                public void onFinished() { }
                public void onError(int errorCode) { failed[0] = true; }
            };
            libwebp.WebPDumpAnim(src.getAbsolutePath(), frames.getAbsolutePath(), callback);
            String[] names = frames.list();
            if (failed[0] || names == null || names.length == 0) {
                return null;
            }
            java.util.Arrays.sort(names);
            String[] paths = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                paths[i] = new File(frames, names[i]).getAbsolutePath();
            }
            return libwebp.WebPEncodeAnim(paths, FRAME_MS * paths.length, 512, 512, 100f, callback);
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.deleteDir(work);
        }
    }

    public static byte[] transcode(String dir, byte[] bytes) {
        return convertAnimated(dir, bytes);
    }

    public static byte[] convertAnimatedWebp(String dir, byte[] bytes) {
        return convertAnimated(dir, bytes);
    }

    public static byte[] toAnimated(byte[] bytes) {
        return convertAnimated(AppContext.getContext().getCacheDir().getAbsolutePath(), bytes);
    }
}
