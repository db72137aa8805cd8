/*
 * Writes Photo rows and reads them back through the given RoomDatabase. insertAll binds each Photo
 * into one prepared INSERT inside a single transaction. getAll maps every row by setting fields on
 * a new Photo, and getPathById returns only the path of the highest id stored for one pid, so the
 * most recently inserted photo for that member wins.
 */
package com.raldavex.leadsmall.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoDao_Impl implements PhotoDao {
  private final RoomDatabase __db;

  // Holds the INSERT statement and the binding of a Photo's fields into it. insertAll reuses it
  // for each photo it is given.
  private final EntityInsertionAdapter __insertionAdapterOfPhoto;

  public PhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an unset id of 0 into NULL, so SQLite assigns the next id.
        return "INSERT OR ABORT INTO `Photo`(`id`,`pid`,`path`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        // An id of 0 reaches the nullif in the query and becomes NULL, so Room assigns a new id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPid());
        // A null path is bound as SQL NULL instead of calling bindString with null.
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
      }
    };
  }

  @Override
  public void insertAll(Photo... photos) {
    __db.assertNotSuspendingTransaction();
    // All the photos go in one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row, so insertAll(a, b) with b failing leaves
    // neither stored.
    __db.beginTransaction();
    try {
      // INSERT OR ABORT means a photo whose nonzero id already exists makes this call throw.
      __insertionAdapterOfPhoto.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Photo> getAll() {
    final String _sql = "SELECT * FROM Photo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Photo _item;
        _item = new Photo();
        final int _tmpId;
        // The columns are read as plain ints with no null checks, so a NULL id or pid would come
        // back as 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getPathById(final int pid) {
    // The newest row wins. For example, rows with ids 4 and 9 for pid 7 make getPathById(7) return
    // row 9's path.
    final String _sql = "SELECT path FROM Photo WHERE pid = ? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      // No row for the pid gives null rather than an exception.
      if(_cursor.moveToFirst()) {
        // Index 0 is used because the query selects only the path column.
        _result = _cursor.getString(0);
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
