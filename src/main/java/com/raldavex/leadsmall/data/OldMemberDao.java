/*
 * Declares three MEMBER reads: all rows, rows whose _id is in an int array, and rows whose
 * GROUP_ENTITY_ID equals a long.
 */
package com.raldavex.leadsmall.data;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OldMemberDao {
    @Query("SELECT * FROM MEMBER")
    List<OldMember> getAll();

    @Query("SELECT * FROM MEMBER WHERE _id IN (:userIds)")
    List<OldMember> loadAllByIds(int[] userIds);

    @Query("SELECT * FROM MEMBER WHERE GROUP_ENTITY_ID = (:id)")
    List<OldMember> loadAllById(long id);
    
}
