// Stand-in for androidx.sqlite:sqlite-framework (not served): an android.database.sqlite.SQLiteOpenHelper that
// hands its callbacks the wrapped database.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

final class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    private final OpenHelper mDelegate;
    private final String mName;

    FrameworkSQLiteOpenHelper(SupportSQLiteOpenHelper.Configuration configuration) {
        mName = configuration.name;
        mDelegate = new OpenHelper(configuration);
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        private final Callback mCallback;
        private FrameworkSQLiteDatabase mWrapped;

        OpenHelper(SupportSQLiteOpenHelper.Configuration configuration) {
            // The error handler passed here is null, so corruption goes to the framework's default
            // handler, while the library passes one that calls the callback's onCorruption.
            super(configuration.context, configuration.name, null, configuration.callback.version);
            mCallback = configuration.callback;
        }

        synchronized FrameworkSQLiteDatabase wrap(SQLiteDatabase db) {
            if (mWrapped == null || mWrapped.mDelegate != db) mWrapped = new FrameworkSQLiteDatabase(db);
            return mWrapped;
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            mCallback.onConfigure(wrap(db));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mCallback.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mCallback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mCallback.onDowngrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            mCallback.onOpen(wrap(db));
        }

        @Override
        public synchronized void close() {
            super.close();
            mWrapped = null;
        }
    }

    @Override
    public String getDatabaseName() {
        return mName;
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return mDelegate.wrap(mDelegate.getWritableDatabase());
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return mDelegate.wrap(mDelegate.getReadableDatabase());
    }

    @Override
    public void close() {
        mDelegate.close();
    }
}
