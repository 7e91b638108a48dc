// Stand-in for androidx.room's DBUtil (not served): runs a DAO query; drops Room's FTS sync triggers.
package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
    private DBUtil() {
    }

    /**
     * maybeCopy is ignored here, unlike Room, which may copy a windowed cursor into memory and
     * close the original when the flag is set.
     */
    public static Cursor query(RoomDatabase db, SupportSQLiteQuery sqLiteQuery, boolean maybeCopy, CancellationSignal signal) {
        return db.query(sqLiteQuery, signal);
    }

    public static void dropFtsSyncTriggers(SupportSQLiteDatabase db) {
        List<String> existingTriggers = new ArrayList<>();
        try (Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'")) {
            while (cursor.moveToNext()) existingTriggers.add(cursor.getString(0));
        }
        for (String triggerName : existingTriggers) {
            if (triggerName.startsWith("room_fts_content_sync_")) db.execSQL("DROP TRIGGER IF EXISTS " + triggerName);
        }
    }
}
