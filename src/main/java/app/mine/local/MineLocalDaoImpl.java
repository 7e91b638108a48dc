/*
 * Room-style implementation of MineLocalDao over two tables, mine_local_sticker and
 * mine_local_pack. The constructor prepares one insert adapter per entity and one reusable
 * statement per delete method. Reads build a fresh RoomSQLiteQuery on each call and map cursor
 * rows to entity objects, looking columns up by name. Each write runs in its own transaction that
 * is marked successful only after the statement completes, so an exception rolls it back. Each DAO
 * method asserts that it is not running inside a suspending transaction.
 */
package app.mine.local;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("RestrictedApi")
public final class MineLocalDaoImpl implements MineLocalDao {
    /**
     * The one database behind every adapter and statement below; each transaction begins and ends
     * on it.
     */
    private final RoomDatabase database;

    /**
     * Inserts one sticker row with INSERT OR ABORT, so a constraint conflict aborts the statement
     * and raises an error instead of replacing the existing row.
     */
    private final EntityInsertionAdapter<MineLocalSticker> stickerInsertAdapter;

    /**
     * Same insert pattern as for stickers, but for the five pack columns.
     */
    private final EntityInsertionAdapter<MineLocalPack> packInsertAdapter;

    /**
     * Each of these four is a reusable statement: acquire() hands it out with its SQL from
     * createQuery, and release() returns it so the next call can reuse it.
     */
    private final SharedSQLiteStatement deleteStickerStatement;

    private final SharedSQLiteStatement deleteAllStickersStatement;

    private final SharedSQLiteStatement deletePackStatement;

    private final SharedSQLiteStatement deleteAllPacksStatement;

    /**
     * Building these objects runs no SQL; each statement's query text is taken from createQuery
     * only when it is first acquired.
     */
    public MineLocalDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.stickerInsertAdapter = new EntityInsertionAdapter<MineLocalSticker>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order here fixes bind indexes 1 to 9 in bind below, so adding or
                // moving a column means changing both places together.
                return "INSERT OR ABORT INTO `mine_local_sticker` (`id`,`name`,`anim`,`classification`,`templateId`,`bgId`,`styleTid`,`createTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final MineLocalSticker entity) {
                // bindString rejects null, so id and name must be set on every sticker passed in.
                statement.bindString(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindLong(3, entity.getAnim());
                // classification, templateId, bgId and styleTid may be null; each one binds SQL
                // NULL instead of going through bindString.
                if (entity.getClassification() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getClassification());
                }
                if (entity.getTemplateId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getTemplateId());
                }
                if (entity.getBgId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getBgId());
                }
                if (entity.getStyleTid() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getStyleTid());
                }
                // Both times are stored as raw longs with no conversion, and anim above is stored
                // as an integer.
                statement.bindLong(8, entity.getCreateTime());
                statement.bindLong(9, entity.getUpdateTime());
            }
        };
        this.packInsertAdapter = new EntityInsertionAdapter<MineLocalPack>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The five listed columns map, in order, to bind indexes 1 to 5.
                return "INSERT OR ABORT INTO `mine_local_pack` (`id`,`name`,`anim`,`createTime`,`updateTime`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final MineLocalPack entity) {
                // Packs have no nullable columns. id and name go through bindString, so both must
                // be non-null.
                statement.bindString(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindLong(3, entity.getAnim());
                statement.bindLong(4, entity.getCreateTime());
                statement.bindLong(5, entity.getUpdateTime());
            }
        };
        this.deleteStickerStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The single ? is bound to the id by deleteSticker each time the statement is
                // acquired.
                final String query = "DELETE FROM mine_local_sticker where id = ?";
                return query;
            }
        };
        this.deleteAllStickersStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Takes no arguments and removes every sticker row in one statement.
                final String query = "DELETE FROM mine_local_sticker";
                return query;
            }
        };
        this.deletePackStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The single ? is bound to the id by deletePack on each call.
                final String query = "DELETE FROM mine_local_pack where id = ?";
                return query;
            }
        };
        this.deleteAllPacksStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Takes no arguments and removes every pack row.
                final String query = "DELETE FROM mine_local_pack";
                return query;
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column here maps directly to a String, int or long.
        return Collections.emptyList();
    }

    @Override
    @NonNull
    public List<MineLocalSticker> getAllStickers() {
        final String _sql = "SELECT * FROM mine_local_sticker";
        // The second argument is the count of ? placeholders, here 0. The query object comes from
        // a shared pool, and the finally block below returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Throws if the caller is inside a suspending transaction, where this blocking query is
        // not allowed.
        this.database.assertNotSuspendingTransaction();
        // false reads the cursor directly instead of copying it, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. If a column is missing,
            // getColumnIndexOrThrow throws rather than reading a wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
            final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bgId");
            final int _cursorIndexOfStyleTid = CursorUtil.getColumnIndexOrThrow(_cursor, "styleTid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            // The list is pre-sized to the row count. An empty table gives an empty list, never
            // null.
            final List<MineLocalSticker> _result = new ArrayList<MineLocalSticker>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MineLocalSticker _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpAnim;
                _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
                final String _tmpClassification;
                // Nullable text columns are checked with isNull first, so a SQL NULL becomes a
                // Java null.
                if (_cursor.isNull(_cursorIndexOfClassification)) {
                    _tmpClassification = null;
                } else {
                    _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
                }
                final String _tmpTemplateId;
                if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                    _tmpTemplateId = null;
                } else {
                    _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
                }
                final String _tmpBgId;
                if (_cursor.isNull(_cursorIndexOfBgId)) {
                    _tmpBgId = null;
                } else {
                    _tmpBgId = _cursor.getString(_cursorIndexOfBgId);
                }
                final String _tmpStyleTid;
                if (_cursor.isNull(_cursorIndexOfStyleTid)) {
                    _tmpStyleTid = null;
                } else {
                    _tmpStyleTid = _cursor.getString(_cursorIndexOfStyleTid);
                }
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item = new MineLocalSticker(_tmpId,_tmpName,_tmpAnim,_tmpClassification,_tmpTemplateId,_tmpBgId,_tmpStyleTid,_tmpCreateTime,_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query to its pool even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insertSticker(@NonNull final MineLocalSticker value) {
        this.database.assertNotSuspendingTransaction();
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back.
        this.database.beginTransaction();
        try {
            // Returns the SQLite row id of the newly inserted row.
            final long _result = stickerInsertAdapter.insertAndReturnId(value);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insertPack(@NonNull final MineLocalPack value) {
        this.database.assertNotSuspendingTransaction();
        // Same transaction pattern as insertSticker: the pack insert is committed only if
        // insertAndReturnId returns normally.
        this.database.beginTransaction();
        try {
            final long _result = packInsertAdapter.insertAndReturnId(value);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteSticker(final String id) {
        this.database.assertNotSuspendingTransaction();
        // Takes the shared delete statement and binds the id to its one placeholder before any
        // transaction opens.
        final SupportSQLiteStatement _stmt = deleteStickerStatement.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, id);
        try {
            database.beginTransaction();
            try {
                // executeUpdateDelete returns the number of rows removed, which is 0 when no row
                // has that id.
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                database.endTransaction();
            }
        } finally {
            // Runs after the transaction has ended, whether it committed or rolled back, so the
            // statement goes back for reuse.
            deleteStickerStatement.release(_stmt);
        }
    }

    @Override
    public int deleteAllPacks() {
        this.database.assertNotSuspendingTransaction();
        // Same transaction pattern as deleteSticker but with no argument to bind. The result is
        // the number of pack rows removed, which is 0 on an empty table.
        final SupportSQLiteStatement _stmt = deleteAllPacksStatement.acquire();
        try {
            database.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllPacksStatement.release(_stmt);
        }
    }

    @Override
    @NonNull
    public List<MineLocalSticker> getStickerById(final String id) {
        final String _sql = "SELECT * FROM mine_local_sticker where id = ?";
        // Unlike getAllStickers, this query has one argument. The id is bound to index 1, and the
        // same row mapping follows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
            final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bgId");
            final int _cursorIndexOfStyleTid = CursorUtil.getColumnIndexOrThrow(_cursor, "styleTid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final List<MineLocalSticker> _result = new ArrayList<MineLocalSticker>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MineLocalSticker _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpAnim;
                _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
                final String _tmpClassification;
                if (_cursor.isNull(_cursorIndexOfClassification)) {
                    _tmpClassification = null;
                } else {
                    _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
                }
                final String _tmpTemplateId;
                if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                    _tmpTemplateId = null;
                } else {
                    _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
                }
                final String _tmpBgId;
                if (_cursor.isNull(_cursorIndexOfBgId)) {
                    _tmpBgId = null;
                } else {
                    _tmpBgId = _cursor.getString(_cursorIndexOfBgId);
                }
                final String _tmpStyleTid;
                if (_cursor.isNull(_cursorIndexOfStyleTid)) {
                    _tmpStyleTid = null;
                } else {
                    _tmpStyleTid = _cursor.getString(_cursorIndexOfStyleTid);
                }
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item = new MineLocalSticker(_tmpId,_tmpName,_tmpAnim,_tmpClassification,_tmpTemplateId,_tmpBgId,_tmpStyleTid,_tmpCreateTime,_tmpUpdateTime);
                _result.add(_item);
            }
            // Returns a list rather than a single object: it is empty when no row has that id and
            // would hold every row that matches.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deletePack(final String id) {
        this.database.assertNotSuspendingTransaction();
        // Same acquire-bind-transaction-release sequence as deleteSticker, applied to the pack
        // table.
        final SupportSQLiteStatement _stmt = deletePackStatement.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, id);
        try {
            database.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                database.endTransaction();
            }
        } finally {
            deletePackStatement.release(_stmt);
        }
    }

    @Override
    public int deleteAllStickers() {
        this.database.assertNotSuspendingTransaction();
        // Removes every sticker row in one transaction and returns the count, so 5 stored stickers
        // give 5.
        final SupportSQLiteStatement _stmt = deleteAllStickersStatement.acquire();
        try {
            database.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllStickersStatement.release(_stmt);
        }
    }

    @Override
    @NonNull
    public List<MineLocalPack> getAllPacks() {
        final String _sql = "SELECT * FROM mine_local_pack";
        // Same read pattern as getAllStickers, with a query that has no arguments and five pack
        // columns, none of them checked with isNull.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final List<MineLocalPack> _result = new ArrayList<MineLocalPack>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MineLocalPack _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpAnim;
                _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                // Builds each pack in the order id, name, anim, createTime, updateTime; this must
                // match the MineLocalPack constructor.
                _item = new MineLocalPack(_tmpId,_tmpName,_tmpAnim,_tmpCreateTime,_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
