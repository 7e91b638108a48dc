// Stand-in for androidx.room's RoomOpenHelper (not served): the open-helper callback that creates the schema
// through the generated delegate, checks the stored identity hash (and the schema) when the database opens, and on
// a version change drops and recreates the tables when destructive migration is allowed (else it refuses).
package androidx.room;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {
    private static final String MASTER_TABLE = "room_master_table";
    private static final int MASTER_ID = 42;

    private final DatabaseConfiguration mConfiguration;
    private final Delegate mDelegate;
    private final String mIdentityHash;
    private final String mLegacyHash;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        mConfiguration = configuration;
        mDelegate = delegate;
        mIdentityHash = identityHash;
        mLegacyHash = legacyHash;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        boolean empty = hasEmptySchema(db);
        mDelegate.createAllTables(db);
        if (!empty) {
            ValidationResult result = mDelegate.onValidateSchema(db);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedFoundMsg);
            }
        }
        updateIdentity(db);
        mDelegate.onCreate(db);
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        // No Migration objects are tried, so a version change either rebuilds the tables or
        // throws; Room first runs any migration path it was given.
        if (mConfiguration != null && !mConfiguration.requireMigration) {
            mDelegate.dropAllTables(db);
            mDelegate.createAllTables(db);
            return;
        }
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                + " was required but not found. Please provide the necessary Migration path via"
                + " RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of"
                + " the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
    }

    @Override
    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        checkIdentity(db);
        mDelegate.onOpen(db);
    }

    private void checkIdentity(SupportSQLiteDatabase db) {
        if (hasRoomMasterTable(db)) {
            String identityHash = null;
            try (Cursor cursor = db.query("SELECT identity_hash FROM " + MASTER_TABLE + " WHERE id = " + MASTER_ID + " LIMIT 1")) {
                if (cursor.moveToFirst()) identityHash = cursor.getString(0);
            }
            if (!mIdentityHash.equals(identityHash) && !mLegacyHash.equals(identityHash)) {
                throw new IllegalStateException("Room cannot verify the data integrity. Looks like you've changed schema"
                        + " but forgot to update the version number. Expected identity hash: " + mIdentityHash
                        + ", found: " + identityHash);
            }
        } else {
            ValidationResult result = mDelegate.onValidateSchema(db);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedFoundMsg);
            }
            mDelegate.onPostMigrate(db);
            updateIdentity(db);
        }
    }

    private void updateIdentity(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MASTER_TABLE + " (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO " + MASTER_TABLE + " (id,identity_hash) VALUES(?, ?)",
                new Object[] {MASTER_ID, mIdentityHash});
    }

    private static boolean hasRoomMasterTable(SupportSQLiteDatabase db) {
        try (Cursor cursor = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new Object[] {MASTER_TABLE})) {
            return cursor.moveToFirst();
        }
    }

    private static boolean hasEmptySchema(SupportSQLiteDatabase db) {
        try (Cursor cursor = db.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'")) {
            return cursor.moveToFirst() && cursor.getInt(0) == 0;
        }
    }

    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SupportSQLiteDatabase db);

        public abstract void dropAllTables(SupportSQLiteDatabase db);

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onOpen(SupportSQLiteDatabase db);

        /**
         * Never called by this stub, which runs no migrations; Room calls it before running
         * migration steps.
         */
        public void onPreMigrate(SupportSQLiteDatabase db) {
        }

        public void onPostMigrate(SupportSQLiteDatabase db) {
        }

        public ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            return new ValidationResult(true, null);
        }
    }

    public static class ValidationResult {
        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
