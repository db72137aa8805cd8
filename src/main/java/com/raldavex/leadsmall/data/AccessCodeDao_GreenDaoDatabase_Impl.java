/*
 * Implements AccessCodeDao by running SELECT * FROM CODE and turning each row into an AccessCode.
 * getAll acquires a pooled statement, queries through DBUtil, finds the column positions once,
 * then walks the cursor; the finally block frees cursor and statement on both return and
 * exception.
 */
package com.raldavex.leadsmall.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public final class AccessCodeDao_GreenDaoDatabase_Impl implements AccessCodeDao {
  private final RoomDatabase __db;

  public AccessCodeDao_GreenDaoDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<AccessCode> getAll() {
    final String _sql = "SELECT * FROM CODE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room check that this blocking query is not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are found by name once; a missing column throws before any row is read.
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "VALUE");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "ORGANIZATION");
      final List<AccessCode> _result = new ArrayList<AccessCode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccessCode _item;
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final Long _tmpId;
        // A NULL _id becomes a null Long instead of the 0 that getLong would return.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpOrganization;
        _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
        // The constructor takes id, value, organization, not the lookup order above.
        _item = new AccessCode(_tmpId,_tmpValue,_tmpOrganization);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
