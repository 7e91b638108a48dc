// Stand-in for androidx.room's SharedSQLiteStatement (not served): one compiled statement reused by successive
// callers (a second caller while it is in use gets a fresh one).
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    private final AtomicBoolean mLock = new AtomicBoolean(false);
    private final RoomDatabase mDatabase;
    private volatile SupportSQLiteStatement mStmt;

    public SharedSQLiteStatement(RoomDatabase database) {
        mDatabase = database;
    }

    protected abstract String createQuery();

    protected void assertNotMainThread() {
        mDatabase.assertNotMainThread();
    }

    private SupportSQLiteStatement createNewStatement() {
        return mDatabase.compileStatement(createQuery());
    }

    public SupportSQLiteStatement acquire() {
        assertNotMainThread();
        if (mLock.compareAndSet(false, true)) {
            if (mStmt == null) mStmt = createNewStatement();
            return mStmt;
        }
        return createNewStatement();
    }

    public void release(SupportSQLiteStatement statement) {
        if (statement == mStmt) mLock.set(false);
    }
}
