// Stand-in for androidx.sqlite:sqlite-framework (not served): SupportSQLiteStatement over SQLiteStatement.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

final class FrameworkSQLiteStatement extends FrameworkSQLiteDatabase.ProgramWrapper implements SupportSQLiteStatement {
    private final SQLiteStatement mStatement;

    FrameworkSQLiteStatement(SQLiteStatement statement) {
        super(statement);
        mStatement = statement;
    }

    @Override
    public void execute() {
        mStatement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        return mStatement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return mStatement.executeInsert();
    }
}
