/*
 * Implements NotificationDao over a RoomDatabase with two statement adapters, built once in the
 * constructor, and a pooled query for each lookup. Each write runs inside a database transaction,
 * and the read releases its cursor and statement on every path.
 */
package com.raldavex.leadsmall.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationDate;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationDate;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id to the first placeholder and last_checked to the second; a row whose id already
    // exists is overwritten, not rejected.
    this.__insertionAdapterOfNotificationDate = new EntityInsertionAdapter<NotificationDate>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationDate`(`id`,`last_checked`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDate value) {
        stmt.bindLong(1, value.getId());
        // A null lastChecked is bound as SQL NULL, because bindString needs a non-null value.
        if (value.getLastChecked() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastChecked());
        }
      }
    };
    // Deletion matches on id alone, so the other fields of the passed object play no part.
    this.__deletionAdapterOfNotificationDate = new EntityDeletionOrUpdateAdapter<NotificationDate>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NotificationDate` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDate value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertAll(NotificationDate... notificationDates) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole varargs batch, so a failure part-way rolls back every row
    // this call inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationDate.insert(notificationDates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(NotificationDate notificationDate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotificationDate.handle(notificationDate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getDatebyID(int id) {
    final String _sql = "SELECT last_checked FROM NotificationDate WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      // Only the first column of the first row is read; when no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the statement to a shared pool, so it is not touched again after this.
      _statement.release();
    }
  }
}
