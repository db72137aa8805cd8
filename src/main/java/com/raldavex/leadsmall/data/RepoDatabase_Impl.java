/*
 * Implements RepoDatabase on Room. createOpenHelper builds the SQLite helper whose callback
 * creates, drops and checks the CODE, Photo and NotificationDate tables. createInvalidationTracker
 * watches those tables for changes, and clearAllTables empties them in one transaction. Each DAO
 * getter builds its DAO on first request and then hands back that same object for the life of this
 * database. On open, the callback stores the database and starts the tracker before any builder
 * callbacks run.
 */
package com.raldavex.leadsmall.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database over CODE, Photo and NotificationDate. createAllTables, validateMigration and
 * createInvalidationTracker must describe the same tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RepoDatabase_Impl extends RepoDatabase {
  // Volatile, so the unlocked first read in getPhotoDao sees either null or a fully built DAO. The
  // other two DAO fields work the same way.
  private volatile PhotoDao _photoDao;

  private volatile NotificationDao _notificationDao;

  private volatile AccessCodeDao _accessCodeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, the same version RepoDatabase declares. The first hash
    // string after the delegate must equal the one that createAllTables writes into
    // room_master_table, because RoomOpenHelper compares the stored value on each open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Because `_id` is declared INTEGER and is the only primary key column, SQLite makes it
        // the rowid. A row inserted with a null id therefore gets a new number instead of failing.
        // ORGANIZATION is the only column that must be non-null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CODE` (`VALUE` TEXT, `_id` INTEGER, `ORGANIZATION` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        // pid links a photo to a member id; AttendanceTest fills it with the ids the server gave
        // Ann and Ben. id is numbered by SQLite through AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Photo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pid` INTEGER NOT NULL, `path` TEXT)");
        // The id is a plain primary key with no autoincrement, so the caller picks it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationDate` (`id` INTEGER NOT NULL, `last_checked` TEXT, PRIMARY KEY(`id`))");
        // Must hold the same hash that is passed to RoomOpenHelper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is written with INSERT OR REPLACE, so the table keeps a single identity row
        // however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b1f0c7e3a9d42e8b6c4f1a2d7e9038c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place. Only the three entity tables are dropped.
        _db.execSQL("DROP TABLE IF EXISTS `CODE`");
        _db.execSQL("DROP TABLE IF EXISTS `Photo`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationDate`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to any callbacks given to the builder. RepoDatabase.create registers
        // none, so with it this loop runs nothing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored first, so the invalidation tracker set up on the next line
        // and any user callback can already use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text sync triggers before a migration. None of the three tables here
        // is a full-text table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Each table's expected shape is compared with what TableInfo.read finds in the file. The
      // first mismatch throws, so the database is not opened with a wrong layout.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments: name, type, not-null, 1-based primary key position (0 = not in key).
        final HashMap<String, TableInfo.Column> _columnsCODE = new HashMap<String, TableInfo.Column>(3);
        _columnsCODE.put("VALUE", new TableInfo.Column("VALUE", "TEXT", false, 0));
        // Not-null is false here even though this column is the key, which matches the CODE CREATE
        // statement, where `_id` has no NOT NULL.
        _columnsCODE.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsCODE.put("ORGANIZATION", new TableInfo.Column("ORGANIZATION", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCODE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCODE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCODE = new TableInfo("CODE", _columnsCODE, _foreignKeysCODE, _indicesCODE);
        final TableInfo _existingCODE = TableInfo.read(_db, "CODE");
        // TableInfo equality compares the name, columns, foreign keys and indices, so an extra
        // index in the file also fails the check.
        if (! _infoCODE.equals(_existingCODE)) {
          throw new IllegalStateException("Migration didn't properly handle CODE(com.raldavex.leadsmall.data.AccessCode).\n"
                  + " Expected:\n" + _infoCODE + "\n"
                  + " Found:\n" + _existingCODE);
        }
        final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(3);
        // Unlike CODE's key, Photo's id is declared NOT NULL, so it is true here.
        _columnsPhoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPhoto.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0));
        _columnsPhoto.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhoto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhoto = new TableInfo("Photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
        final TableInfo _existingPhoto = TableInfo.read(_db, "Photo");
        if (! _infoPhoto.equals(_existingPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle Photo(com.raldavex.leadsmall.data.Photo).\n"
                  + " Expected:\n" + _infoPhoto + "\n"
                  + " Found:\n" + _existingPhoto);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationDate = new HashMap<String, TableInfo.Column>(2);
        _columnsNotificationDate.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotificationDate.put("last_checked", new TableInfo.Column("last_checked", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationDate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationDate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationDate = new TableInfo("NotificationDate", _columnsNotificationDate, _foreignKeysNotificationDate, _indicesNotificationDate);
        final TableInfo _existingNotificationDate = TableInfo.read(_db, "NotificationDate");
        if (! _infoNotificationDate.equals(_existingNotificationDate)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationDate(com.raldavex.leadsmall.data.NotificationDate).\n"
                  + " Expected:\n" + _infoNotificationDate + "\n"
                  + " Found:\n" + _existingNotificationDate);
        }
      }

      // Nothing needs to happen after a migration for these tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "5b1f0c7e3a9d42e8b6c4f1a2d7e9038c", "c2e84a6f19d03b7e5a1c8f4d6b2e9a07");
    // configuration.name is the file name RepoDatabase passed to the builder, "repo.db".
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are told about changes by these names. A query on a table left out here would not
    // refresh when that table changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CODE","Photo","NotificationDate");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    // RepoDatabase.create does not allow them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table ends up empty or, on
      // failure, none is changed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CODE`");
      _db.execSQL("DELETE FROM `Photo`");
      _db.execSQL("DELETE FROM `NotificationDate`");
      super.setTransactionSuccessful();
    } finally {
      // In finally, so a failed delete still closes the transaction and rolls it back.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file, so the VACUUM below can
      // shrink that file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when a caller's outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PhotoDao getPhotoDao() {
    // Created on first request; double-checked as in GreenDaoDatabase_Impl.
    if (_photoDao != null) {
      return _photoDao;
    } else {
      synchronized(this) {
        if(_photoDao == null) {
          _photoDao = new PhotoDao_Impl(this);
        }
        return _photoDao;
      }
    }
  }

  @Override
  public NotificationDao getNotificationDao() {
    // Same lazy double-checked creation as getPhotoDao.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public AccessCodeDao getAccessCodeDao() {
    if (_accessCodeDao != null) {
      return _accessCodeDao;
    } else {
      synchronized(this) {
        if(_accessCodeDao == null) {
          // Same pattern. The DAO built here is AccessCodeDao_RepoDatabase_Impl, bound to this
          // database.
          _accessCodeDao = new AccessCodeDao_RepoDatabase_Impl(this);
        }
        return _accessCodeDao;
      }
    }
  }
}
