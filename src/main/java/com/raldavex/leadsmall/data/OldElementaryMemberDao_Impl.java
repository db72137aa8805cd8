/*
 * Reads rows of the ELEMENTARY_MEMBER table into OldElementaryMember objects through the
 * RoomDatabase passed to the constructor, which is the only state the class holds. Each query
 * acquires a pooled statement, binds any argument, checks the calling context, opens a cursor,
 * resolves column indexes by name, copies each row's seven columns into the constructor, then
 * closes the cursor and releases the statement. getAll returns every row as a list, and getByID
 * returns the first row whose _id matches or null.
 */
package com.raldavex.leadsmall.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public final class OldElementaryMemberDao_Impl implements OldElementaryMemberDao {
  /**
   * Both queries use this handle, and each call opens its own cursor on it, so no per-query state
   * survives between calls.
   */
  private final RoomDatabase __db;

  public OldElementaryMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<OldElementaryMember> getAll() {
    final String _sql = "SELECT * FROM ELEMENTARY_MEMBER";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if the call is made inside a suspending transaction, before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up once per query rather than once per row. A missing column throws
      // here, before any row is read, and the finally block still runs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAllergies = CursorUtil.getColumnIndexOrThrow(_cursor, "ALLERGIES");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "SCHOOL_NAME");
      final int _cursorIndexOfCandy = CursorUtil.getColumnIndexOrThrow(_cursor, "CANDY");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "COLOR");
      final int _cursorIndexOfHobbies = CursorUtil.getColumnIndexOrThrow(_cursor, "HOBBIES");
      final int _cursorIndexOfPetName = CursorUtil.getColumnIndexOrThrow(_cursor, "PET_NAME");
      // Presized to the cursor's row count, so an empty table yields an empty list, never null.
      final List<OldElementaryMember> _result = new ArrayList<OldElementaryMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldElementaryMember _item;
        final Long _tmpId;
        // The id is boxed so that a NULL _id reaches the object as null instead of the 0 that
        // getLong would return.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpAllergies;
        _tmpAllergies = _cursor.getString(_cursorIndexOfAllergies);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        final String _tmpCandy;
        _tmpCandy = _cursor.getString(_cursorIndexOfCandy);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpHobbies;
        _tmpHobbies = _cursor.getString(_cursorIndexOfHobbies);
        final String _tmpPetName;
        _tmpPetName = _cursor.getString(_cursorIndexOfPetName);
        // Constructor arguments are positional, and the six after the id are all String, so
        // swapping two of them here compiles but stores values in the wrong fields.
        _item = new OldElementaryMember(_tmpId,_tmpAllergies,_tmpSchoolName,_tmpCandy,_tmpColor,_tmpHobbies,_tmpPetName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on any exception from index lookup or mapping. Release returns the
      // statement to Room's shared pool, so it must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OldElementaryMember getByID(final long id) {
    final String _sql = "SELECT * FROM ELEMENTARY_MEMBER WHERE _id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite parameters are 1-based, so the single ? is index 1; with id 42 the query matches _id
    // = 42.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAllergies = CursorUtil.getColumnIndexOrThrow(_cursor, "ALLERGIES");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "SCHOOL_NAME");
      final int _cursorIndexOfCandy = CursorUtil.getColumnIndexOrThrow(_cursor, "CANDY");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "COLOR");
      final int _cursorIndexOfHobbies = CursorUtil.getColumnIndexOrThrow(_cursor, "HOBBIES");
      final int _cursorIndexOfPetName = CursorUtil.getColumnIndexOrThrow(_cursor, "PET_NAME");
      final OldElementaryMember _result;
      // Only the first matching row is mapped, and any further rows are left unread.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpAllergies;
        _tmpAllergies = _cursor.getString(_cursorIndexOfAllergies);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        final String _tmpCandy;
        _tmpCandy = _cursor.getString(_cursorIndexOfCandy);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpHobbies;
        _tmpHobbies = _cursor.getString(_cursorIndexOfHobbies);
        final String _tmpPetName;
        _tmpPetName = _cursor.getString(_cursorIndexOfPetName);
        _result = new OldElementaryMember(_tmpId,_tmpAllergies,_tmpSchoolName,_tmpCandy,_tmpColor,_tmpHobbies,_tmpPetName);
      } else {
        // No matching row, for example id 99 when no _id is 99, gives null rather than an
        // exception, so callers must null-check.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
