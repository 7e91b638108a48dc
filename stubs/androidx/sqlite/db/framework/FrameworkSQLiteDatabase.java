// Stand-in for androidx.sqlite:sqlite-framework (not served): SupportSQLiteDatabase over an
// android.database.sqlite.SQLiteDatabase; queries bind their arguments through the framework's cursor factory.
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.os.CancellationSignal;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

final class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    final SQLiteDatabase mDelegate;

    FrameworkSQLiteDatabase(SQLiteDatabase delegate) {
        mDelegate = delegate;
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(mDelegate.compileStatement(sql));
    }

    @Override
    public void beginTransaction() {
        mDelegate.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDelegate.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        mDelegate.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return mDelegate.inTransaction();
    }

    @Override
    public int getVersion() {
        return mDelegate.getVersion();
    }

    @Override
    public void setVersion(int version) {
        mDelegate.setVersion(version);
    }

    @Override
    public Cursor query(String query) {
        return query(new SimpleSQLiteQuery(query));
    }

    @Override
    public Cursor query(String query, Object[] bindArgs) {
        return query(new SimpleSQLiteQuery(query, bindArgs));
    }

    @Override
    public Cursor query(SupportSQLiteQuery supportQuery) {
        return query(supportQuery, null);
    }

    @Override
    public Cursor query(SupportSQLiteQuery supportQuery, CancellationSignal cancellationSignal) {
        return mDelegate.rawQueryWithFactory((db, masterQuery, editTable, query) -> {
            supportQuery.bindTo(new ProgramWrapper(query));
            return new SQLiteCursor(masterQuery, editTable, query);
        }, supportQuery.getSql(), EMPTY_STRING_ARRAY, null, cancellationSignal);
    }

    @Override
    public void execSQL(String sql) {
        mDelegate.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        mDelegate.execSQL(sql, bindArgs);
    }

    @Override
    public boolean isOpen() {
        return mDelegate.isOpen();
    }

    @Override
    public String getPath() {
        return mDelegate.getPath();
    }

    @Override
    public void close() {
        mDelegate.close();
    }

    /** Binds a SupportSQLiteQuery's arguments into the framework's compiled query. */
    static class ProgramWrapper implements SupportSQLiteProgram {
        private final SQLiteProgram mProgram;

        ProgramWrapper(SQLiteProgram program) {
            mProgram = program;
        }

        @Override
        public void bindNull(int index) {
            mProgram.bindNull(index);
        }

        @Override
        public void bindLong(int index, long value) {
            mProgram.bindLong(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            mProgram.bindDouble(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            mProgram.bindString(index, value);
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            mProgram.bindBlob(index, value);
        }

        @Override
        public void clearBindings() {
            mProgram.clearBindings();
        }

        @Override
        public void close() {
            mProgram.close();
        }
    }
}
