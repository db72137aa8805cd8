/*
 * Opens and checks the SQLite database behind GreenDaoDatabase through the Room library, and hands
 * out its data access objects. createOpenHelper wraps a delegate that creates the six tables,
 * validates them after a migration and runs the registered callbacks. The same six table names
 * must stay in step across createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables. Each DAO getter builds its object on first use and
 * returns that same instance afterwards. clearAllTables empties every table in one transaction,
 * then checkpoints and vacuums the file.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class GreenDaoDatabase_Impl extends GreenDaoDatabase {
  // Each DAO field is volatile so the unlocked null check in its getter only sees an instance
  // another thread has fully published; the field stays null until its getter first runs.
  private volatile AccessCodeDao _accessCodeDao;

  private volatile OldGroupsDao _oldGroupsDao;

  private volatile OldMemberDao _oldMemberDao;

  private volatile OldPreSchoolMemberDao _oldPreSchoolMemberDao;

  private volatile OldElementaryMemberDao _oldElementaryMemberDao;

  private volatile OldStudentMemberDao _oldStudentMemberDao;

  // Builds the helper in two steps: first a RoomOpenHelper callback that knows the schema, then a
  // SupportSQLiteOpenHelper from the configured factory, using the configured file name and that
  // callback.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 10; when the stored version differs, the library runs
    // migrations and then validateMigration. The two trailing strings are the identity hash and
    // the legacy hash that it compares with the hash stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Every statement uses IF NOT EXISTS, so a file that already holds some of the tables does
      // not fail; column types and NOT NULL flags here must match validateMigration column by
      // column.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is a nullable INTEGER primary key, so an insert with a null id gets a new row id
        // from SQLite; only ORGANIZATION rejects null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CODE` (`VALUE` TEXT, `_id` INTEGER, `ORGANIZATION` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GROUP_ENTITY` (`_id` INTEGER, `NAME` TEXT NOT NULL, `AGE_GROUP` TEXT, `AGE` TEXT, PRIMARY KEY(`_id`))");
        // GROUP_ENTITY_ID must be non-null, while PRE_SCHOOL_ID, ELEMENTARY_ID and STUDENTS_ID may
        // be null; no foreign key is declared on any of them, so the database enforces no link
        // between these values and rows of other tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MEMBER` (`_id` INTEGER, `FIRST_NAME` TEXT NOT NULL, `LAST_NAME` TEXT, `BIRTHDAY` INTEGER, `ADDRESS` TEXT, `MOTHER_FIRST_NAME` TEXT, `MOTHER_LAST_NAME` TEXT, `FATHER_FIRST_NAME` TEXT, `FATHER_LAST_NAME` TEXT, `PARENTS_PHONE` TEXT, `PARENTS_EMAIL` TEXT, `NOTES` TEXT, `PHOTO_PATH` TEXT, `GROUP_ENTITY_ID` INTEGER NOT NULL, `PRE_SCHOOL_ID` INTEGER, `ELEMENTARY_ID` INTEGER, `STUDENTS_ID` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PRE_SCHOOL_MEMBER` (`_id` INTEGER, `ALLERGIES` TEXT, `SNACK` TEXT, `MOVIE` TEXT, `COLOR` TEXT, `TOY` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ELEMENTARY_MEMBER` (`_id` INTEGER, `ALLERGIES` TEXT, `SCHOOL_NAME` TEXT, `CANDY` TEXT, `COLOR` TEXT, `HOBBIES` TEXT, `PET_NAME` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `STUDENT_MEMBER` (`_id` INTEGER, `PHONE` TEXT, `EMAIL` TEXT, `TWITTER` TEXT, `INSTAGRAM` TEXT, `CANDY` TEXT, `HOBBIES` TEXT, `SCHOOL_NAME` TEXT, PRIMARY KEY(`_id`))");
        // Stores the schema identity hash and replaces any earlier row, so later opens can compare
        // it with the hash given to RoomOpenHelper and detect a schema change that has no version
        // bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '92343261624f53956be25ab154228517')");
      }

      // Drops only the six entity tables and leaves room_master_table in place; when
      // createAllTables runs afterwards, its INSERT OR REPLACE overwrites the stored hash.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CODE`");
        _db.execSQL("DROP TABLE IF EXISTS `GROUP_ENTITY`");
        _db.execSQL("DROP TABLE IF EXISTS `MEMBER`");
        _db.execSQL("DROP TABLE IF EXISTS `PRE_SCHOOL_MEMBER`");
        _db.execSQL("DROP TABLE IF EXISTS `ELEMENTARY_MEMBER`");
        _db.execSQL("DROP TABLE IF EXISTS `STUDENT_MEMBER`");
      }

      // Runs once the tables exist and forwards the event to each callback registered on the
      // database builder, in registration order; a null list means none were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase and the invalidation tracker are set before the user callbacks run, so a
      // callback that queries or observes tables already has a working database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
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
        // Removes full-text-search sync triggers before migrations run, so migration statements do
        // not fire them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected description of each table and compares it with what TableInfo.read
      // finds in the migrated file. The first mismatch throws IllegalStateException with both
      // descriptions, and the database does not open. The last Column argument is the column's
      // position in the primary key, where 0 means the column is not part of it.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Example for CODE: if a migration created ORGANIZATION without NOT NULL, TableInfo.read
        // reports notNull false, equals fails against the true given here, and opening throws with
        // both column lists in the message.
        final HashMap<String, TableInfo.Column> _columnsCODE = new HashMap<String, TableInfo.Column>(3);
        _columnsCODE.put("VALUE", new TableInfo.Column("VALUE", "TEXT", false, 0));
        _columnsCODE.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsCODE.put("ORGANIZATION", new TableInfo.Column("ORGANIZATION", "TEXT", true, 0));
        // Empty sets state that CODE is expected to have no foreign keys and no indices; each
        // table below is checked the same way.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCODE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCODE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCODE = new TableInfo("CODE", _columnsCODE, _foreignKeysCODE, _indicesCODE);
        final TableInfo _existingCODE = TableInfo.read(_db, "CODE");
        if (! _infoCODE.equals(_existingCODE)) {
          throw new IllegalStateException("Migration didn't properly handle CODE(com.raldavex.leadsmall.data.AccessCode).\n"
                  + " Expected:\n" + _infoCODE + "\n"
                  + " Found:\n" + _existingCODE);
        }
        final HashMap<String, TableInfo.Column> _columnsGROUP_ENTITY = new HashMap<String, TableInfo.Column>(4);
        _columnsGROUP_ENTITY.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsGROUP_ENTITY.put("NAME", new TableInfo.Column("NAME", "TEXT", true, 0));
        _columnsGROUP_ENTITY.put("AGE_GROUP", new TableInfo.Column("AGE_GROUP", "TEXT", false, 0));
        _columnsGROUP_ENTITY.put("AGE", new TableInfo.Column("AGE", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGROUP_ENTITY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGROUP_ENTITY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGROUP_ENTITY = new TableInfo("GROUP_ENTITY", _columnsGROUP_ENTITY, _foreignKeysGROUP_ENTITY, _indicesGROUP_ENTITY);
        final TableInfo _existingGROUP_ENTITY = TableInfo.read(_db, "GROUP_ENTITY");
        if (! _infoGROUP_ENTITY.equals(_existingGROUP_ENTITY)) {
          throw new IllegalStateException("Migration didn't properly handle GROUP_ENTITY(com.raldavex.leadsmall.data.OldGroups).\n"
                  + " Expected:\n" + _infoGROUP_ENTITY + "\n"
                  + " Found:\n" + _existingGROUP_ENTITY);
        }
        // MEMBER expects 17 columns, and the map is sized for that count; FIRST_NAME and
        // GROUP_ENTITY_ID are the only columns marked not null, matching their NOT NULL in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsMEMBER = new HashMap<String, TableInfo.Column>(17);
        _columnsMEMBER.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsMEMBER.put("FIRST_NAME", new TableInfo.Column("FIRST_NAME", "TEXT", true, 0));
        _columnsMEMBER.put("LAST_NAME", new TableInfo.Column("LAST_NAME", "TEXT", false, 0));
        _columnsMEMBER.put("BIRTHDAY", new TableInfo.Column("BIRTHDAY", "INTEGER", false, 0));
        _columnsMEMBER.put("ADDRESS", new TableInfo.Column("ADDRESS", "TEXT", false, 0));
        _columnsMEMBER.put("MOTHER_FIRST_NAME", new TableInfo.Column("MOTHER_FIRST_NAME", "TEXT", false, 0));
        _columnsMEMBER.put("MOTHER_LAST_NAME", new TableInfo.Column("MOTHER_LAST_NAME", "TEXT", false, 0));
        _columnsMEMBER.put("FATHER_FIRST_NAME", new TableInfo.Column("FATHER_FIRST_NAME", "TEXT", false, 0));
        _columnsMEMBER.put("FATHER_LAST_NAME", new TableInfo.Column("FATHER_LAST_NAME", "TEXT", false, 0));
        _columnsMEMBER.put("PARENTS_PHONE", new TableInfo.Column("PARENTS_PHONE", "TEXT", false, 0));
        _columnsMEMBER.put("PARENTS_EMAIL", new TableInfo.Column("PARENTS_EMAIL", "TEXT", false, 0));
        _columnsMEMBER.put("NOTES", new TableInfo.Column("NOTES", "TEXT", false, 0));
        _columnsMEMBER.put("PHOTO_PATH", new TableInfo.Column("PHOTO_PATH", "TEXT", false, 0));
        _columnsMEMBER.put("GROUP_ENTITY_ID", new TableInfo.Column("GROUP_ENTITY_ID", "INTEGER", true, 0));
        _columnsMEMBER.put("PRE_SCHOOL_ID", new TableInfo.Column("PRE_SCHOOL_ID", "INTEGER", false, 0));
        _columnsMEMBER.put("ELEMENTARY_ID", new TableInfo.Column("ELEMENTARY_ID", "INTEGER", false, 0));
        _columnsMEMBER.put("STUDENTS_ID", new TableInfo.Column("STUDENTS_ID", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMEMBER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMEMBER = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMEMBER = new TableInfo("MEMBER", _columnsMEMBER, _foreignKeysMEMBER, _indicesMEMBER);
        final TableInfo _existingMEMBER = TableInfo.read(_db, "MEMBER");
        if (! _infoMEMBER.equals(_existingMEMBER)) {
          throw new IllegalStateException("Migration didn't properly handle MEMBER(com.raldavex.leadsmall.data.OldMember).\n"
                  + " Expected:\n" + _infoMEMBER + "\n"
                  + " Found:\n" + _existingMEMBER);
        }
        final HashMap<String, TableInfo.Column> _columnsPRE_SCHOOL_MEMBER = new HashMap<String, TableInfo.Column>(6);
        _columnsPRE_SCHOOL_MEMBER.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsPRE_SCHOOL_MEMBER.put("ALLERGIES", new TableInfo.Column("ALLERGIES", "TEXT", false, 0));
        _columnsPRE_SCHOOL_MEMBER.put("SNACK", new TableInfo.Column("SNACK", "TEXT", false, 0));
        _columnsPRE_SCHOOL_MEMBER.put("MOVIE", new TableInfo.Column("MOVIE", "TEXT", false, 0));
        _columnsPRE_SCHOOL_MEMBER.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0));
        _columnsPRE_SCHOOL_MEMBER.put("TOY", new TableInfo.Column("TOY", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPRE_SCHOOL_MEMBER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPRE_SCHOOL_MEMBER = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPRE_SCHOOL_MEMBER = new TableInfo("PRE_SCHOOL_MEMBER", _columnsPRE_SCHOOL_MEMBER, _foreignKeysPRE_SCHOOL_MEMBER, _indicesPRE_SCHOOL_MEMBER);
        final TableInfo _existingPRE_SCHOOL_MEMBER = TableInfo.read(_db, "PRE_SCHOOL_MEMBER");
        if (! _infoPRE_SCHOOL_MEMBER.equals(_existingPRE_SCHOOL_MEMBER)) {
          throw new IllegalStateException("Migration didn't properly handle PRE_SCHOOL_MEMBER(com.raldavex.leadsmall.data.OldPreSchoolMember).\n"
                  + " Expected:\n" + _infoPRE_SCHOOL_MEMBER + "\n"
                  + " Found:\n" + _existingPRE_SCHOOL_MEMBER);
        }
        final HashMap<String, TableInfo.Column> _columnsELEMENTARY_MEMBER = new HashMap<String, TableInfo.Column>(7);
        _columnsELEMENTARY_MEMBER.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsELEMENTARY_MEMBER.put("ALLERGIES", new TableInfo.Column("ALLERGIES", "TEXT", false, 0));
        _columnsELEMENTARY_MEMBER.put("SCHOOL_NAME", new TableInfo.Column("SCHOOL_NAME", "TEXT", false, 0));
        _columnsELEMENTARY_MEMBER.put("CANDY", new TableInfo.Column("CANDY", "TEXT", false, 0));
        _columnsELEMENTARY_MEMBER.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0));
        _columnsELEMENTARY_MEMBER.put("HOBBIES", new TableInfo.Column("HOBBIES", "TEXT", false, 0));
        _columnsELEMENTARY_MEMBER.put("PET_NAME", new TableInfo.Column("PET_NAME", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysELEMENTARY_MEMBER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesELEMENTARY_MEMBER = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoELEMENTARY_MEMBER = new TableInfo("ELEMENTARY_MEMBER", _columnsELEMENTARY_MEMBER, _foreignKeysELEMENTARY_MEMBER, _indicesELEMENTARY_MEMBER);
        final TableInfo _existingELEMENTARY_MEMBER = TableInfo.read(_db, "ELEMENTARY_MEMBER");
        if (! _infoELEMENTARY_MEMBER.equals(_existingELEMENTARY_MEMBER)) {
          throw new IllegalStateException("Migration didn't properly handle ELEMENTARY_MEMBER(com.raldavex.leadsmall.data.OldElementaryMember).\n"
                  + " Expected:\n" + _infoELEMENTARY_MEMBER + "\n"
                  + " Found:\n" + _existingELEMENTARY_MEMBER);
        }
        final HashMap<String, TableInfo.Column> _columnsSTUDENT_MEMBER = new HashMap<String, TableInfo.Column>(8);
        _columnsSTUDENT_MEMBER.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsSTUDENT_MEMBER.put("PHONE", new TableInfo.Column("PHONE", "TEXT", false, 0));
        _columnsSTUDENT_MEMBER.put("EMAIL", new TableInfo.Column("EMAIL", "TEXT", false, 0));
        _columnsSTUDENT_MEMBER.put("TWITTER", new TableInfo.Column("TWITTER", "TEXT", false, 0));
        _columnsSTUDENT_MEMBER.put("INSTAGRAM", new TableInfo.Column("INSTAGRAM", "TEXT", false, 0));
        _columnsSTUDENT_MEMBER.put("CANDY", new TableInfo.Column("CANDY", "TEXT", false, 0));
        _columnsSTUDENT_MEMBER.put("HOBBIES", new TableInfo.Column("HOBBIES", "TEXT", false, 0));
        _columnsSTUDENT_MEMBER.put("SCHOOL_NAME", new TableInfo.Column("SCHOOL_NAME", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSTUDENT_MEMBER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSTUDENT_MEMBER = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSTUDENT_MEMBER = new TableInfo("STUDENT_MEMBER", _columnsSTUDENT_MEMBER, _foreignKeysSTUDENT_MEMBER, _indicesSTUDENT_MEMBER);
        final TableInfo _existingSTUDENT_MEMBER = TableInfo.read(_db, "STUDENT_MEMBER");
        if (! _infoSTUDENT_MEMBER.equals(_existingSTUDENT_MEMBER)) {
          throw new IllegalStateException("Migration didn't properly handle STUDENT_MEMBER(com.raldavex.leadsmall.data.OldStudentMember).\n"
                  + " Expected:\n" + _infoSTUDENT_MEMBER + "\n"
                  + " Found:\n" + _existingSTUDENT_MEMBER);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "92343261624f53956be25ab154228517", "a7d94f3419eb7bbebf4a988de9eb7828");
    // The factory decides the concrete helper, and the RoomOpenHelper callback creates, upgrades
    // and opens the schema through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps are empty; the tracker reports changes
    // to the six tables listed, and any table added to the schema needs adding here too.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CODE","GROUP_ENTITY","MEMBER","PRE_SCHOOL_MEMBER","ELEMENTARY_MEMBER","STUDENT_MEMBER");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row but keeps the tables; assertNotMainThread rejects a call made from the
    // main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure part-way rolls back every delete made
      // before it.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CODE`");
      _db.execSQL("DELETE FROM `GROUP_ENTITY`");
      _db.execSQL("DELETE FROM `MEMBER`");
      _db.execSQL("DELETE FROM `PRE_SCHOOL_MEMBER`");
      _db.execSQL("DELETE FROM `ELEMENTARY_MEMBER`");
      _db.execSQL("DELETE FROM `STUDENT_MEMBER`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full write-ahead-log checkpoint copies logged pages into the main file before VACUUM
      // rebuilds it and gives back the freed space; this runs in finally, so it also follows a
      // failed delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction; if the caller holds an outer transaction,
      // endTransaction above leaves it open and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the fast path returns the cached DAO without a lock, and the
  // synchronized block checks again, so threads that race on first use still create one instance.
  @Override
  public AccessCodeDao getAccessCodeDao() {
    if (_accessCodeDao != null) {
      return _accessCodeDao;
    } else {
      synchronized(this) {
        if(_accessCodeDao == null) {
          _accessCodeDao = new AccessCodeDao_GreenDaoDatabase_Impl(this);
        }
        return _accessCodeDao;
      }
    }
  }

  // Same once-only creation as getAccessCodeDao.
  @Override
  public OldGroupsDao getOldGroupsDao() {
    if (_oldGroupsDao != null) {
      return _oldGroupsDao;
    } else {
      synchronized(this) {
        if(_oldGroupsDao == null) {
          _oldGroupsDao = new OldGroupsDao_Impl(this);
        }
        return _oldGroupsDao;
      }
    }
  }

  // Same once-only creation as getAccessCodeDao.
  @Override
  public OldMemberDao getOldMemberDao() {
    if (_oldMemberDao != null) {
      return _oldMemberDao;
    } else {
      synchronized(this) {
        if(_oldMemberDao == null) {
          _oldMemberDao = new OldMemberDao_Impl(this);
        }
        return _oldMemberDao;
      }
    }
  }

  // Same once-only creation as getAccessCodeDao.
  @Override
  public OldPreSchoolMemberDao getOldPreSchoolMemberDao() {
    if (_oldPreSchoolMemberDao != null) {
      return _oldPreSchoolMemberDao;
    } else {
      synchronized(this) {
        if(_oldPreSchoolMemberDao == null) {
          _oldPreSchoolMemberDao = new OldPreSchoolMemberDao_Impl(this);
        }
        return _oldPreSchoolMemberDao;
      }
    }
  }

  // Same once-only creation as getAccessCodeDao.
  @Override
  public OldElementaryMemberDao getOldElementaryMemberDao() {
    if (_oldElementaryMemberDao != null) {
      return _oldElementaryMemberDao;
    } else {
      synchronized(this) {
        if(_oldElementaryMemberDao == null) {
          _oldElementaryMemberDao = new OldElementaryMemberDao_Impl(this);
        }
        return _oldElementaryMemberDao;
      }
    }
  }

  // Same once-only creation as getAccessCodeDao.
  @Override
  public OldStudentMemberDao getOldStudentMemberDao() {
    if (_oldStudentMemberDao != null) {
      return _oldStudentMemberDao;
    } else {
      synchronized(this) {
        if(_oldStudentMemberDao == null) {
          _oldStudentMemberDao = new OldStudentMemberDao_Impl(this);
        }
        return _oldStudentMemberDao;
      }
    }
  }
}
