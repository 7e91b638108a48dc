// Stand-in for androidx.room's InvalidationTracker (not served): knows the database's tables and tells its
// observers, after each write transaction ends, that those tables may have changed.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InvalidationTracker {
    private final RoomDatabase mDatabase;
    private final String[] mTableNames;
    private final CopyOnWriteArrayList<Observer> mObservers = new CopyOnWriteArrayList<>();

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap,
            Map<String, Set<String>> viewTables, String... tableNames) {
        mDatabase = database;
        mTableNames = tableNames;
    }

    /**
     * Empty in this stub; Room installs its change-tracking triggers here.
     */
    void internalInit(SupportSQLiteDatabase database) {
    }

    void syncTriggers(SupportSQLiteDatabase database) {
    }

    public void addObserver(Observer observer) {
        mObservers.add(observer);
    }

    public void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }

    /**
     * Runs on the calling thread and reports every known table an observer watches, changed or
     * not; Room checks trigger-recorded changes on a background executor.
     */
    public void refreshVersionsAsync() {
        if (mObservers.isEmpty()) return;
        Set<String> all = new HashSet<>(Arrays.asList(mTableNames));
        for (Observer o : mObservers) {
            Set<String> hit = new HashSet<>();
            for (String t : o.mTables) if (all.contains(t)) hit.add(t);
            if (!hit.isEmpty()) o.onInvalidated(hit);
        }
    }

    public abstract static class Observer {
        final String[] mTables;

        protected Observer(String firstTable, String... rest) {
            mTables = new String[rest.length + 1];
            mTables[0] = firstTable;
            System.arraycopy(rest, 0, mTables, 1, rest.length);
        }

        public Observer(String[] tables) {
            mTables = tables.clone();
        }

        public abstract void onInvalidated(Set<String> tables);
    }
}
