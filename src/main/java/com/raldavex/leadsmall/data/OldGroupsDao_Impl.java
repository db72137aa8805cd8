/*
 * Maps every row of GROUP_ENTITY into an OldGroups object through the RoomDatabase given at
 * construction. It uses one pooled statement and one cursor, resolves four columns by name, and
 * closes both in a finally block.
 */
package com.raldavex.leadsmall.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public final class OldGroupsDao_Impl implements OldGroupsDao {
  private final RoomDatabase __db;

  public OldGroupsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<OldGroups> getAll() {
    final String _sql = "SELECT * FROM GROUP_ENTITY";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "AGE_GROUP");
      // AGE is read as a String like the other text columns, not as a number, and only _id gets a
      // NULL check.
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "AGE");
      final List<OldGroups> _result = new ArrayList<OldGroups>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldGroups _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAge_group;
        _tmpAge_group = _cursor.getString(_cursorIndexOfAgeGroup);
        final String _tmpAge;
        _tmpAge = _cursor.getString(_cursorIndexOfAge);
        // Argument order is id, NAME, AGE_GROUP, AGE. The last three are all String, so the
        // compiler will not catch a swap.
        _item = new OldGroups(_tmpId,_tmpName,_tmpAge_group,_tmpAge);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are freed even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
