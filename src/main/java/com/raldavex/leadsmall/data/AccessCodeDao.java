/*
 * Room DAO that reads every row of the CODE table as AccessCode objects.
 */
package com.raldavex.leadsmall.data;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AccessCodeDao {
    @Query("SELECT * FROM CODE")
    List<AccessCode> getAll();
}
