package com.raldavex.leadsmall.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PhotoDao {
    @Insert
    void insertAll(Photo... photos);

    @Query("SELECT * FROM Photo")
    List<Photo> getAll();

    /**
     * The path of the newest row for this member, or null when there is none.
     */
    @Query("SELECT path FROM Photo WHERE pid = :pid ORDER BY id DESC LIMIT 1")
    String getPathById(int pid);
}
