package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Copies, reads, writes and deletes {@link StickerFile}s; names paths.
 */
public final class FileCopier {

    private FileCopier() {
    }

    /** Copies {@code src} over {@code dst}. */
    public static boolean copy(StickerFile src, StickerFile dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        File out = dst.getFile();
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src.getFile()); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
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
        if (target == null) {
            return false;
        }
        File out = target.getFile();
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            os.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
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
        return target != null && deleteFile(target.getFile());
    }

    public static boolean deleteRecursively(StickerFile target) {
        return delete(target);
    }

    public static boolean deleteDirectory(StickerFile target) {
        return delete(target);
    }

    private static boolean deleteFile(File f) {
        if (!f.exists()) {
            return false;
        }
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File c : children) {
                deleteFile(c);
            }
        }
        return f.delete();
    }
}
