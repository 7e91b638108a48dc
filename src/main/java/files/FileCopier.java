package files;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.util.FileUtils;

/**
 * Copies, reads, writes and deletes {@link StickerFile}s; names paths.
 */
public final class FileCopier {

    private FileCopier() {
    }

    /** Copies {@code src} over {@code dst}. */
    public static boolean copy(StickerFile src, StickerFile dst) {
        return src != null && dst != null && src.isFile()
                && FileUtils.copyFile(src.getFile(), dst.getFile().getAbsolutePath());
    }

    /** A new, unused name in the files directory for a copy of {@code src} (same extension). */
    public static String copy(String src) {
        String ext = getExtension(src);
        return "sticker_" + UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? "" : "." + ext);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The extension without the dot ("" when none). */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static boolean writeString(String text, StickerFile target) {
        return target != null && FileUtils.writeBytes(target.getFile().getAbsolutePath(),
                (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readString(StickerFile source) {
        if (source == null || !source.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(source.getFile())) {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Deletes the file, or the folder with its content. */
    public static boolean delete(StickerFile target) {
        return target != null && FileUtils.delete(target.getFile());
    }

    public static boolean deleteRecursively(StickerFile target) {
        return delete(target);
    }

    public static boolean deleteDirectory(StickerFile target) {
        return delete(target);
    }
}
