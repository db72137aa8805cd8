/*
 * Reads ELEMENTARY_MEMBER: every row, or the single row whose _id matches, capped by LIMIT 1.
 */
package com.raldavex.leadsmall.data;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OldElementaryMemberDao {
    @Query("SELECT * FROM ELEMENTARY_MEMBER")
    List<OldElementaryMember> getAll();

    @Query("SELECT * FROM ELEMENTARY_MEMBER WHERE _id = :id LIMIT 1")
    OldElementaryMember getByID(long id);
}
