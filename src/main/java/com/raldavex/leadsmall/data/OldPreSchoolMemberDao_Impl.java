/*
 * Runs two SELECT queries against the given RoomDatabase and turns each row into an
 * OldPreSchoolMember: getAll returns every row as a list, and getByID returns at most one. Each
 * method takes a statement from Room's pool and looks up all column indexes by name before reading
 * any row. In finally it closes the cursor and releases the statement, so both are freed even when
 * mapping throws.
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
 * Reads PRE_SCHOOL_MEMBER rows through the given RoomDatabase.
 */
public final class OldPreSchoolMemberDao_Impl implements OldPreSchoolMemberDao {
  /**
   * The database every query runs on; it is supplied by the caller and never replaced.
   */
  private final RoomDatabase __db;

  public OldPreSchoolMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<OldPreSchoolMember> getAll() {
    final String _sql = "SELECT * FROM PRE_SCHOOL_MEMBER";
    // The 0 is the number of bind arguments. The pooled statement must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow fails at once if the table lacks a column. For example, a table
      // without TOY throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAllergies = CursorUtil.getColumnIndexOrThrow(_cursor, "ALLERGIES");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "SNACK");
      final int _cursorIndexOfMovie = CursorUtil.getColumnIndexOrThrow(_cursor, "MOVIE");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "COLOR");
      final int _cursorIndexOfToy = CursorUtil.getColumnIndexOrThrow(_cursor, "TOY");
      // Sized to the cursor's row count, so the list does not need to grow while it is filled.
      final List<OldPreSchoolMember> _result = new ArrayList<OldPreSchoolMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldPreSchoolMember _item;
        final Long _tmpId;
        // A NULL _id becomes null rather than the 0 that getLong would return.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpAllergies;
        // getString returns null for a NULL column, so each text field passes through as null.
        _tmpAllergies = _cursor.getString(_cursorIndexOfAllergies);
        final String _tmpSnack;
        _tmpSnack = _cursor.getString(_cursorIndexOfSnack);
        final String _tmpMovie;
        _tmpMovie = _cursor.getString(_cursorIndexOfMovie);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpToy;
        _tmpToy = _cursor.getString(_cursorIndexOfToy);
        // The arguments must follow the constructor's order: id, allergies, snack, movie, color,
        // toy.
        _item = new OldPreSchoolMember(_tmpId,_tmpAllergies,_tmpSnack,_tmpMovie,_tmpColor,_tmpToy);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OldPreSchoolMember getByID(final long id) {
    final String _sql = "SELECT * FROM PRE_SCHOOL_MEMBER WHERE _id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the id to the query's single placeholder at index 1. For example, getByID(5) runs
    // WHERE _id = 5.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAllergies = CursorUtil.getColumnIndexOrThrow(_cursor, "ALLERGIES");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "SNACK");
      final int _cursorIndexOfMovie = CursorUtil.getColumnIndexOrThrow(_cursor, "MOVIE");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "COLOR");
      final int _cursorIndexOfToy = CursorUtil.getColumnIndexOrThrow(_cursor, "TOY");
      final OldPreSchoolMember _result;
      // Only the first row is read; null when none matches.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpAllergies;
        _tmpAllergies = _cursor.getString(_cursorIndexOfAllergies);
        final String _tmpSnack;
        _tmpSnack = _cursor.getString(_cursorIndexOfSnack);
        final String _tmpMovie;
        _tmpMovie = _cursor.getString(_cursorIndexOfMovie);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpToy;
        _tmpToy = _cursor.getString(_cursorIndexOfToy);
        _result = new OldPreSchoolMember(_tmpId,_tmpAllergies,_tmpSnack,_tmpMovie,_tmpColor,_tmpToy);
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
