package app.util;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/** The image file cache under its older name: the same cache as ImageLoader's. */
public final class CacheFileLocator {

    private CacheFileLocator() {
    }

    public static void init(Context context) {
        ensureDirs(context);
    }

    /** Creates ImageLoader's cache folder when it is missing. */
    public static void ensureDirs(Context context) {
        new File(context.getCacheDir(), "image_cache").mkdirs();
    }

    public static File find(Context context, String url) {
        return ImageLoader.getCachedFile(context, url);
    }

    public static File findCachedFile(Context context, String url) {
        return ImageLoader.getCachedFile(context, url);
    }

    /** (view, source, placeholder resource, corner radius in dp). */
    public static void loadImage(ImageView view, Object src, int placeholder, int radius) {
        ImageLoader.load(view, src, placeholder, radius);
    }
}
