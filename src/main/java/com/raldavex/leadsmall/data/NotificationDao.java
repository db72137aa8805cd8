/*
 * Declares NotificationDate operations: a batch insert that replaces rows with the same key, a
 * single-row delete, and a lookup of last_checked by id.
 */
package com.raldavex.leadsmall.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface NotificationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(NotificationDate... notificationDates);

    @Delete
    void delete(NotificationDate notificationDate);

    @Query("SELECT last_checked FROM NotificationDate WHERE id = :id")
    String getDatebyID(int id);
}
