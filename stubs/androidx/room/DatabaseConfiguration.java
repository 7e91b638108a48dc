// Stand-in for androidx.room's DatabaseConfiguration (not served): what Room.databaseBuilder collected.
package androidx.room;

import android.content.Context;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;
import java.util.Map;

public class DatabaseConfiguration {
    public final Context context;
    public final String name;
    public final SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory;
    public final List<RoomDatabase.Callback> callbacks;
    public final boolean allowMainThreadQueries;
    public final boolean requireMigration;
    final Map<Integer, Map<Integer, Migration>> migrations;

    DatabaseConfiguration(Context context, String name, SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory,
            List<RoomDatabase.Callback> callbacks, boolean allowMainThreadQueries, boolean requireMigration,
            Map<Integer, Map<Integer, Migration>> migrations) {
        this.context = context;
        this.name = name;
        this.sqliteOpenHelperFactory = sqliteOpenHelperFactory;
        this.callbacks = callbacks;
        this.allowMainThreadQueries = allowMainThreadQueries;
        this.requireMigration = requireMigration;
        this.migrations = migrations;
    }

    /** The migrations that lead from one version to the other, in order, or null if there is no path. */
    java.util.List<Migration> findMigrationPath(int start, int end) {
        java.util.ArrayList<Migration> path = new java.util.ArrayList<>();
        int current = start;
        while (current != end) {
            Map<Integer, Migration> from = migrations.get(current);
            if (from == null) return null;
            Migration best = null;
            for (Migration m : from.values()) {
                boolean toward = end > start ? m.endVersion <= end && m.endVersion > current
                        : m.endVersion >= end && m.endVersion < current;
                if (toward && (best == null || Math.abs(m.endVersion - end) < Math.abs(best.endVersion - end))) best = m;
            }
            if (best == null) return null;
            path.add(best);
            current = best.endVersion;
        }
        return path;
    }
}
