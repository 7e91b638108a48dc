/*
 * File helpers built on one path rule, resolve: null stays null, absolute paths are kept, and
 * relative names go under the app's files directory. Writers create missing parent folders and
 * turn I/O errors into false. Reads for copying try a file first and fall back to an asset of the
 * same name. Delete removes folders depth-first. The many method names are aliases over a few
 * bodies.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import core.AppContext;

/**
 * File helpers. A relative name resolves under the app's files directory; an absolute path is used
 * as given; a relative source that is not a file there is read from the app's assets.
 */
public final class FileUtils {

    /** The app's files directory (the same path under three names), and its cache directory. */
    public static final String rootPath;
    public static final String rootDir;
    public static final String basePath;
    public static final String CACHE_DIR;

    static {
        // The paths are set once, when the class loads. With no context at that moment they are
        // empty strings and are never updated.
        Context context = AppContext.get();
        rootPath = context != null ? context.getFilesDir().getAbsolutePath() : "";
        rootDir = rootPath;
        basePath = rootPath;
        CACHE_DIR = context != null ? context.getCacheDir().getAbsolutePath() : "";
    }

    private FileUtils() {
    }

    private static File resolve(String name) {
        if (name == null) {
            return null;
        }
        // Relative names resolve against the files directory of the current context. With no
        // context they stay relative to the process's working directory.
        File f = new File(name);
        if (f.isAbsolute()) {
            return f;
        }
        Context context = AppContext.get();
        return context != null ? new File(context.getFilesDir(), name) : f;
    }

    public static String getFilePath(String name) {
        File f = resolve(name);
        return f == null ? null : f.getAbsolutePath();
    }

    public static boolean exists(String name) {
        File f = resolve(name);
        return f != null && f.exists();
    }

    public static File toFile(Uri uri) {
        if (uri == null) {
            return new File("");
        }
        // The Uri's path part is used, or the whole Uri string when it has none; nothing checks
        // that the file exists.
        String path = uri.getPath();
        return new File(path == null ? uri.toString() : path);
    }

    // ---- directories ----

    public static boolean mkdirs(String path) {
        File f = resolve(path);
        // True if the folder is already there or was created; false when the path is an existing
        // regular file or creation fails.
        return f != null && (f.isDirectory() || f.mkdirs());
    }

    public static boolean makeDirs(String path) {
        return mkdirs(path);
    }

    public static boolean createDirs(String path) {
        return mkdirs(path);
    }

    public static boolean prepareDir(String path) {
        return mkdirs(path);
    }

    public static boolean ensureDirectory(String path) {
        return mkdirs(path);
    }

    /** Hook for paths handed out by the crop module: makes sure the file's folder exists. */
    public static void handlePath(String path) {
        // Only the parent folders are made; the file itself is not created.
        File f = resolve(path);
        if (f != null && f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
    }

    // ---- delete (folders with their content) ----

    public static boolean delete(String path) {
        return deleteFile(resolve(path));
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean removeFile(String path) {
        return delete(path);
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteRecursively(String path) {
        return delete(path);
    }

    private static boolean deleteFile(File f) {
        if (f == null || !f.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty folder. Their results are
        // ignored, so one undeletable child makes the whole call return false.
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File c : children) {
                deleteFile(c);
            }
        }
        return f.delete();
    }

    // ---- write ----

    public static boolean writeBytes(String name, byte[] bytes) {
        // An existing file is overwritten; a null name or null bytes returns false without
        // touching the disk.
        File f = resolve(name);
        if (f == null || bytes == null) {
            return false;
        }
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean write(String name, byte[] bytes) {
        return writeBytes(name, bytes);
    }

    public static boolean saveBytes(String name, byte[] bytes) {
        return writeBytes(name, bytes);
    }

    /** Writes the stream to {@code path} and closes it. */
    public static boolean copyStream(InputStream in, String path) {
        File f = resolve(path);
        if (in == null || f == null) {
            return false;
        }
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        // Declaring in as a resource closes the caller's stream on success and on failure alike.
        try (InputStream src = in; OutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveStream(String name, InputStream in) {
        return copyStream(in, name);
    }

    // ---- copy ----

    private static InputStream open(String src) throws IOException {
        // An existing regular file wins. Otherwise src is opened as an asset path, so a relative
        // name missing from the files directory may still come from the assets.
        File f = resolve(src);
        if (f != null && f.isFile()) {
            return new FileInputStream(f);
        }
        Context context = AppContext.get();
        if (context == null || src == null) {
            throw new IOException("no such file: " + src);
        }
        AssetManager assets = context.getAssets();
        return new BufferedInputStream(assets.open(src));
    }

    /** Copies a file (or an asset) to {@code target}. */
    public static boolean copyFile(String src, String target) {
        // Both sides are resolved the same way, so a relative target lands under the files
        // directory.
        File from = resolve(src);
        File to = resolve(target);
        // A file copied onto itself is already in place (opening the target first would empty it).
        if (from != null && to != null && from.isFile() && from.getAbsoluteFile().equals(to.getAbsoluteFile())) {
            return true;
        }
        try {
            return copyStream(open(src), target);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(File src, String target) {
        return src != null && copyFile(src.getAbsolutePath(), target);
    }

    public static boolean copyAsset(String assetName, String target) {
        return copyFile(assetName, target);
    }

    /** Copies {@code src} to {@code target}; returns the target's path, or null when it failed. */
    public static String copy(String src, String target) {
        // The returned path is target after resolve, so a/b.png becomes an absolute path under the
        // files directory.
        return copyFile(src, target) ? getFilePath(target) : null;
    }

    // ---- zip ----

    /** Zips the files (folders with their content, under their own name) into {@code outZip}. */
    public static boolean zip(File[] files, String outZip) {
        // Any I/O error returns false and leaves the partly written archive on disk. A name given
        // twice among the files makes ZipOutputStream throw a duplicate-entry error, which also
        // gives false.
        File out = resolve(outZip);
        if (files == null || out == null) {
            return false;
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
            for (File f : files) {
                addToZip(zos, f, f.getName());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void addToZip(ZipOutputStream zos, File f, String entryName) throws IOException {
        // Folders add no entry of their own, only their files under folder/name paths, so an empty
        // folder does not appear in the archive.
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    addToZip(zos, c, entryName + "/" + c.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        // The entry is closed only after the file is fully copied; a read error propagates to zip.
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                zos.write(buf, 0, n);
            }
        }
        zos.closeEntry();
    }

    /** Extracts {@code zipPath} into {@code dir}. */
    public static boolean unzip(String dir, String zipPath) {
        File target = resolve(dir);
        File zip = resolve(zipPath);
        if (target == null || zip == null || !zip.isFile()) {
            return false;
        }
        // The target folder is made first so its canonical path can serve as the root prefix.
        target.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator keeps a sibling such as /data/app2 from passing the prefix
            // test for /data/app. An entry like ../x resolves outside the folder and is skipped.
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue; // an entry outside the folder
                }
                // Directory entries only create folders. File entries also get their parent
                // folders, since an archive need not list its folders.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                // A file already at that path is overwritten; reading zis until it returns no more
                // copies just this entry.
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zis.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            // A later I/O error returns false but keeps the entries already extracted.
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
