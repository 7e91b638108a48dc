package app.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * What the list shows about a sticker file given by a Uri: a file path or a document Uri.
 */
public final class StickerFileInfo {
    private final long lastModified;

    private StickerFileInfo(long lastModified) {
        this.lastModified = lastModified;
    }

    public long lastModified() {
        return lastModified;
    }

    /** Null when the Uri names nothing readable. */
    public static StickerFileInfo fromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            return file.exists() ? new StickerFileInfo(file.lastModified()) : null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{DocumentsContract.Document.COLUMN_LAST_MODIFIED}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new StickerFileInfo(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
