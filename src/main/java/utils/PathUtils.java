package utils;

import java.io.File;

/** Tells file paths from the bare sticker file names kept in the app's files folder. */
public final class PathUtils {
    private PathUtils() {
    }

    /** True for an absolute path ("/..."), false for a bare name such as "sticker_1.webp". */
    public static boolean isLocalFile(String path) {
        return path != null && path.startsWith(File.separator);
    }
}
