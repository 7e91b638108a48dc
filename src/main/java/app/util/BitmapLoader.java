package app.util;

/**
 * Animated-WebP transcoding. The native animated-WebP codec is not part of this build, so no
 * conversion is made and callers keep their original bytes.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /** Returns the re-encoded animation, or null when it can't be converted. */
    public static byte[] convertAnimatedWebp(String cacheDir, byte[] bytes) {
        return null;
    }
}
