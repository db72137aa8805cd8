/*
 * Executes the two queries declared by OldStudentMemberDao against the supplied RoomDatabase and
 * builds an OldStudentMember from each row. getAll returns every row in cursor order; getByID
 * binds one id and returns the first match or null. Both methods resolve all eight column indexes
 * by name before reading, and they close the cursor and release the pooled statement in finally,
 * whether mapping succeeds or throws.
 */
package com.raldavex.leadsmall.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads STUDENT_MEMBER rows through the given RoomDatabase.
 */
public final class OldStudentMemberDao_Impl implements OldStudentMemberDao {
  /**
   * The database both queries run on, fixed when the instance is constructed.
   */
  private final RoomDatabase __db;

  public OldStudentMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<OldStudentMember> getAll() {
    final String _sql = "SELECT * FROM STUDENT_MEMBER";
    // No placeholders, so the statement is acquired with 0 arguments; it is returned to the pool
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard before each blocking query: it throws if the call comes from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // The indexes are looked up once per query, not per row. A missing column such as
      // SCHOOL_NAME throws here, before the result list is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "PHONE");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfTwitter = CursorUtil.getColumnIndexOrThrow(_cursor, "TWITTER");
      final int _cursorIndexOfInstagram = CursorUtil.getColumnIndexOrThrow(_cursor, "INSTAGRAM");
      final int _cursorIndexOfCandy = CursorUtil.getColumnIndexOrThrow(_cursor, "CANDY");
      final int _cursorIndexOfHobbies = CursorUtil.getColumnIndexOrThrow(_cursor, "HOBBIES");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "SCHOOL_NAME");
      // Sized to the cursor's row count; an empty table gives an empty list, not null.
      final List<OldStudentMember> _result = new ArrayList<OldStudentMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldStudentMember _item;
        final Long _tmpId;
        // The id is checked with isNull first, because getLong would turn SQL NULL into 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpPhone;
        // Text columns need no null check, since getString already returns null for NULL.
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpTwitter;
        _tmpTwitter = _cursor.getString(_cursorIndexOfTwitter);
        final String _tmpInstagram;
        _tmpInstagram = _cursor.getString(_cursorIndexOfInstagram);
        final String _tmpCandy;
        _tmpCandy = _cursor.getString(_cursorIndexOfCandy);
        final String _tmpHobbies;
        _tmpHobbies = _cursor.getString(_cursorIndexOfHobbies);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        // The argument order must match the constructor's: id, phone, email, twitter, instagram,
        // candy, hobbies, schoolName.
        _item = new OldStudentMember(_tmpId,_tmpPhone,_tmpEmail,_tmpTwitter,_tmpInstagram,_tmpCandy,_tmpHobbies,_tmpSchoolName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on both the return and the
      // exception paths.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OldStudentMember getByID(final long id) {
    final String _sql = "SELECT * FROM STUDENT_MEMBER WHERE _id = (?)";
    // One placeholder, so the statement is acquired with room for 1 argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the id at position 1. For example, getByID(8) runs WHERE _id = 8.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "PHONE");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "EMAIL");
      final int _cursorIndexOfTwitter = CursorUtil.getColumnIndexOrThrow(_cursor, "TWITTER");
      final int _cursorIndexOfInstagram = CursorUtil.getColumnIndexOrThrow(_cursor, "INSTAGRAM");
      final int _cursorIndexOfCandy = CursorUtil.getColumnIndexOrThrow(_cursor, "CANDY");
      final int _cursorIndexOfHobbies = CursorUtil.getColumnIndexOrThrow(_cursor, "HOBBIES");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "SCHOOL_NAME");
      final OldStudentMember _result;
      // Only the first row is read; null when none matches.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpTwitter;
        _tmpTwitter = _cursor.getString(_cursorIndexOfTwitter);
        final String _tmpInstagram;
        _tmpInstagram = _cursor.getString(_cursorIndexOfInstagram);
        final String _tmpCandy;
        _tmpCandy = _cursor.getString(_cursorIndexOfCandy);
        final String _tmpHobbies;
        _tmpHobbies = _cursor.getString(_cursorIndexOfHobbies);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        // Built exactly like a row in getAll, but only from the first row of the cursor.
        _result = new OldStudentMember(_tmpId,_tmpPhone,_tmpEmail,_tmpTwitter,_tmpInstagram,_tmpCandy,_tmpHobbies,_tmpSchoolName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
