/*
 * Implements the Room database that stores the user's local stickers and packs in two tables,
 * mine_local_sticker and mine_local_pack, at schema version 1. createOpenHelper wires a
 * RoomOpenHelper delegate that creates or drops the tables, passes lifecycle events on to the
 * registered callbacks, and checks the on-disk schema against the expected columns when the
 * database opens. mineDao lazily creates one DAO tied to this database, and the invalidation
 * tracker watches both tables so observers hear about writes.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.mine.local.MineLocalDao;
import app.mine.local.MineLocalDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class LocalDatabase_Impl extends LocalDatabase {
  /**
   * Volatile so that a DAO published by one thread is seen fully built by others.
   */
  private volatile MineLocalDao _mineDao;

  @Override
  public MineLocalDao mineDao() {
    // Checks once without locking for the common case, then again under the lock so two racing
    // threads never create two DAOs.
    if (_mineDao != null) {
      return _mineDao;
    } else {
      synchronized(this) {
        if(_mineDao == null) {
          _mineDao = new MineLocalDaoImpl(this);
        }
        return _mineDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views; only the two
    // named tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mine_local_sticker","mine_local_pack");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version Room compares with the stored database to decide whether a
    // migration is needed.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_pack` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema identity hash into the fixed row 42, where Room reads it on later
        // opens to detect a schema change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0f5cbbeef0be23356a65e308a0c5d1f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `mine_local_sticker`");
        db.execSQL("DROP TABLE IF EXISTS `mine_local_pack`");
        final List<RoomDatabase.Callback> _callbacks = LocalDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<RoomDatabase.Callback> _callbacks = LocalDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored before the tracker and callbacks run, so they can use it.
        LocalDatabase_Impl.this.mDatabase = db;
        LocalDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<RoomDatabase.Callback> _callbacks = LocalDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers after a migration; this schema defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsMineLocalSticker = new HashMap<String, TableInfo.Column>(9);
        _columnsMineLocalSticker.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsMineLocalSticker.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsMineLocalSticker.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, 1));
        _columnsMineLocalSticker.put("classification", new TableInfo.Column("classification", "TEXT", false, 0, null, 1));
        _columnsMineLocalSticker.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0, null, 1));
        _columnsMineLocalSticker.put("bgId", new TableInfo.Column("bgId", "TEXT", false, 0, null, 1));
        _columnsMineLocalSticker.put("styleTid", new TableInfo.Column("styleTid", "TEXT", false, 0, null, 1));
        _columnsMineLocalSticker.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsMineLocalSticker.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysMineLocalSticker = new HashSet(0);
        final HashSet _indicesMineLocalSticker = new HashSet(0);
        final TableInfo _infoMineLocalSticker = new TableInfo("mine_local_sticker", _columnsMineLocalSticker, _foreignKeysMineLocalSticker, _indicesMineLocalSticker);
        final TableInfo _existingMineLocalSticker = TableInfo.read(db, "mine_local_sticker");
        // Any difference fails validation with an expected/found message. For example, an existing
        // table without styleTid fails here, and the pack table is then not checked.
        if (! _infoMineLocalSticker.equals(_existingMineLocalSticker)) {
          return new RoomOpenHelper.ValidationResult(false, "mine_local_sticker(com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker).\n"
                  + " Expected:\n" + _infoMineLocalSticker + "\n"
                  + " Found:\n" + _existingMineLocalSticker);
        }
        final HashMap<String, TableInfo.Column> _columnsMineLocalPack = new HashMap<String, TableInfo.Column>(5);
        _columnsMineLocalPack.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsMineLocalPack.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsMineLocalPack.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, 1));
        _columnsMineLocalPack.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsMineLocalPack.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysMineLocalPack = new HashSet(0);
        final HashSet _indicesMineLocalPack = new HashSet(0);
        final TableInfo _infoMineLocalPack = new TableInfo("mine_local_pack", _columnsMineLocalPack, _foreignKeysMineLocalPack, _indicesMineLocalPack);
        final TableInfo _existingMineLocalPack = TableInfo.read(db, "mine_local_pack");
        if (! _infoMineLocalPack.equals(_existingMineLocalPack)) {
          return new RoomOpenHelper.ValidationResult(false, "mine_local_pack(com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack).\n"
                  + " Expected:\n" + _infoMineLocalPack + "\n"
                  + " Found:\n" + _existingMineLocalPack);
        }
        // Both tables match, so the open can go on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0f5cbbeef0be23356a65e308a0c5d1f", "9ce70298c9084abcb8336b3614747664");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses whichever SQLite open-helper factory the configuration supplies, opened under the
    // configured database name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is always empty.
    List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap _typeConvertersMap = new HashMap<>();
    // The DAO's required type converters are registered under its class so Room can supply them
    // when it creates the DAO.
    _typeConvertersMap.put(MineLocalDao.class, MineLocalDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
