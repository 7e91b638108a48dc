// Stand-in for androidx.sqlite (not served): a compiled SQL statement.
package androidx.sqlite.db;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    void execute();

    int executeUpdateDelete();

    long executeInsert();
}
