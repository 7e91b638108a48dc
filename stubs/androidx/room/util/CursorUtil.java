// Stand-in for androidx.room's CursorUtil (not served).
package androidx.room.util;

import android.database.Cursor;

public class CursorUtil {
    private CursorUtil() {
    }

    public static int getColumnIndex(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        if (index >= 0) return index;
        // Unlike the library, which also matches a column by name suffix on API 25 and lower, this
        // stub just returns the backticked lookup, which is -1 when absent.
        return c.getColumnIndex("`" + name + "`");
    }

    public static int getColumnIndexOrThrow(Cursor c, String name) {
        int index = getColumnIndex(c, name);
        if (index >= 0) return index;
        String available = "";
        try {
            available = java.util.Arrays.toString(c.getColumnNames());
        } catch (RuntimeException ignored) {
        }
        throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + available);
    }
}
