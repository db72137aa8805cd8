/*
 * Declares a single query returning every GROUP_ENTITY row as OldGroups.
 */
package com.raldavex.leadsmall.data;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OldGroupsDao {
    @Query("SELECT * FROM GROUP_ENTITY")
    List<OldGroups> getAll();
}
