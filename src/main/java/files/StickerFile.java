/*
 * Wraps a java.io.File chosen by the factories. A relative path is placed under the app's files
 * directory when AppContext is available; otherwise it is kept relative. Null inputs become an
 * empty path instead of failing. The other methods forward to File, and listing wraps each child
 * in a new StickerFile, optionally filtered.
 */
package files;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import core.AppContext;

/**
 * A sticker file: a relative path resolves under the app's files directory, an absolute one is used
 * as given. Listing returns StickerFiles.
 */
public final class StickerFile {

    /** Chooses files when listing a folder. */
    public interface Filter {
        boolean accept(StickerFile file);
    }

    /**
     * Never null, because every factory substitutes an empty path for null input.
     */
    private final File file;

    private StickerFile(File file) {
        this.file = file;
    }

    // ---- factories ----

    public static StickerFile of(String path) {
        // A null path becomes "", which is relative. With a context it therefore resolves to the
        // files directory itself.
        if (path == null) {
            path = "";
        }
        File f = new File(path);
        // Without an AppContext the File stays relative, and java.io.File resolves it against the
        // process working directory.
        if (!f.isAbsolute()) {
            Context context = AppContext.get();
            if (context != null) {
                f = new File(context.getFilesDir(), path);
            }
        }
        return new StickerFile(f);
    }

    public static StickerFile of(File file) {
        return new StickerFile(file == null ? new File("") : file);
    }

    public static StickerFile fromPath(String path) {
        return of(path);
    }

    public static StickerFile fromFile(File file) {
        return of(file);
    }

    public static StickerFile from(String path) {
        return of(path);
    }

    public static StickerFile parse(String path) {
        return of(path);
    }

    /** The local file of the sticker with this id ("id.webp" in the files directory). */
    public static StickerFile forId(String id) {
        // For example, "abc" gives filesDir/abc.webp, and a null id gives "null.webp".
        return of(id + ".webp");
    }

    // ---- the file ----

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean delete() {
        // This is File.delete: a folder that still has content is not removed, and false is
        // returned.
        return file.delete();
    }

    public long getSize() {
        return file.length();
    }

    /** When the file was last written (ms). */
    public long getCreateTime() {
        // This is File.lastModified, which returns 0 when the file is missing.
        return file.lastModified();
    }

    public InputStream openStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public Uri toUri() {
        return Uri.fromFile(file);
    }

    public StickerFile[] listFiles() {
        return listFiles(null);
    }

    public StickerFile[] listFiles(Filter filter) {
        File[] files = file.listFiles();
        // File.listFiles returns null when this is not a folder or cannot be read; that case gives
        // an empty array.
        if (files == null) {
            return new StickerFile[0];
        }
        java.util.List<StickerFile> out = new java.util.ArrayList<>();
        for (File f : files) {
            StickerFile sf = new StickerFile(f);
            // A null filter accepts every child. The order is whatever File.listFiles returns.
            if (filter == null || filter.accept(sf)) {
                out.add(sf);
            }
        }
        return out.toArray(new StickerFile[0]);
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
