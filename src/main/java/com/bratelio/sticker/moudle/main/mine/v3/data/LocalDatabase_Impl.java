package com.bratelio.sticker.moudle.main.mine.v3.data;

import androidx.room.InvalidationTracker;

import app.mine.local.MineLocalDao;
import app.mine.local.MineLocalDaoImpl;

import i4.q_2;
import i4.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m4.g_2;
import m4.h_2;

@SuppressWarnings("unchecked")
public final class LocalDatabase_Impl extends LocalDatabase {
  /**
   * volatile lets other threads see the fully built DAO once the field is non-null. The second
   * check under the lock stops two threads from each creating one.
   */
  private volatile MineLocalDao _mineDao;

  @Override
  public MineLocalDao mineDao() {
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
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These must be the tables created below. A table missing from this list would not be tracked
    // for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mine_local_sticker","mine_local_pack");
  }

  @Override
  protected h_2 h(i4.f_2 configuration) {
    final s_2 _openCallback = new s_2(configuration, new s_2.b_2(1) {
      @Override
      public void a(g_2 db) {
        // Column names, types, NOT NULL flags and the primary key must match the expected
        // descriptions built in g(). Otherwise the schema check fails.
        db.M("CREATE TABLE IF NOT EXISTS `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.M("CREATE TABLE IF NOT EXISTS `mine_local_pack` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.M("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Written with the fixed id 42. The hash is the same string as the first one passed at the
        // end of this constructor.
        db.M("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0f5cbbeef0be23356a65e308a0c5d1f')");
      }

      @Override
      public void b(g_2 db) {
        // Both tables are dropped before the registered callbacks run.
        db.M("DROP TABLE IF EXISTS `mine_local_sticker`");
        db.M("DROP TABLE IF EXISTS `mine_local_pack`");
        final List<q_2.b_2> _callbacks = LocalDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(g_2 db) {
        final List<q_2.b_2> _callbacks = LocalDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(g_2 db) {
        // The opened db is stored before u(db) and the callbacks, so that they run against the
        // stored instance.
        LocalDatabase_Impl.this.a = db;
        LocalDatabase_Impl.this.u(db);
        final List<q_2.b_2> _callbacks = LocalDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(g_2 db) {
      }

      @Override
      public void f(g_2 db) {
        k4.b_2.a(db);
      }

      // Compares the expected columns of each table with the table read from db. On the first
      // mismatch it returns false together with both descriptions. Only when both tables match
      // does it return true.
      @Override
      public s_2.c_2 g(g_2 db) {
        // Capacity 9 is the sticker table's column count. A column added to CREATE TABLE must be
        // added here too.
        final HashMap<String, k4.e_2.a_2> _columnsMineLocalSticker = new HashMap<String, k4.e_2.a_2>(9);
        _columnsMineLocalSticker.put("id", new k4.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsMineLocalSticker.put("name", new k4.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsMineLocalSticker.put("anim", new k4.e_2.a_2("anim", "INTEGER", true, 0, null, 1));
        _columnsMineLocalSticker.put("classification", new k4.e_2.a_2("classification", "TEXT", false, 0, null, 1));
        _columnsMineLocalSticker.put("templateId", new k4.e_2.a_2("templateId", "TEXT", false, 0, null, 1));
        _columnsMineLocalSticker.put("bgId", new k4.e_2.a_2("bgId", "TEXT", false, 0, null, 1));
        _columnsMineLocalSticker.put("styleTid", new k4.e_2.a_2("styleTid", "TEXT", false, 0, null, 1));
        _columnsMineLocalSticker.put("createTime", new k4.e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
        _columnsMineLocalSticker.put("updateTime", new k4.e_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysMineLocalSticker = new HashSet(0);
        final HashSet _indicesMineLocalSticker = new HashSet(0);
        final k4.e_2 _infoMineLocalSticker = new k4.e_2("mine_local_sticker", _columnsMineLocalSticker, _foreignKeysMineLocalSticker, _indicesMineLocalSticker);
        final k4.e_2 _existingMineLocalSticker = k4.e_2.a(db, "mine_local_sticker");
        if (! _infoMineLocalSticker.equals(_existingMineLocalSticker)) {
          return new s_2.c_2(false, "mine_local_sticker(com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker).\n"
                  + " Expected:\n" + _infoMineLocalSticker + "\n"
                  + " Found:\n" + _existingMineLocalSticker);
        }
        final HashMap<String, k4.e_2.a_2> _columnsMineLocalPack = new HashMap<String, k4.e_2.a_2>(5);
        _columnsMineLocalPack.put("id", new k4.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsMineLocalPack.put("name", new k4.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsMineLocalPack.put("anim", new k4.e_2.a_2("anim", "INTEGER", true, 0, null, 1));
        _columnsMineLocalPack.put("createTime", new k4.e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
        _columnsMineLocalPack.put("updateTime", new k4.e_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysMineLocalPack = new HashSet(0);
        final HashSet _indicesMineLocalPack = new HashSet(0);
        final k4.e_2 _infoMineLocalPack = new k4.e_2("mine_local_pack", _columnsMineLocalPack, _foreignKeysMineLocalPack, _indicesMineLocalPack);
        final k4.e_2 _existingMineLocalPack = k4.e_2.a(db, "mine_local_pack");
        if (! _infoMineLocalPack.equals(_existingMineLocalPack)) {
          return new s_2.c_2(false, "mine_local_pack(com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack).\n"
                  + " Expected:\n" + _infoMineLocalPack + "\n"
                  + " Found:\n" + _existingMineLocalPack);
        }
        return new s_2.c_2(true, null);
      }
    }, "a0f5cbbeef0be23356a65e308a0c5d1f", "9ce70298c9084abcb8336b3614747664");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .c(configuration.b)
        .b(_openCallback)
        .a();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List j(Map autoMigrationSpecs) {
    List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public Set o() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map p() {
    // Maps the DAO class to the converters it declares as required.
    final HashMap _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(MineLocalDao.class, MineLocalDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
