/*
 * Declares two PRE_SCHOOL_MEMBER queries: every row as a list, and the row whose _id equals id.
 */
package com.raldavex.leadsmall.data;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OldPreSchoolMemberDao {
        @Query("SELECT * FROM PRE_SCHOOL_MEMBER")
        List<OldPreSchoolMember> getAll();

        @Query("SELECT * FROM PRE_SCHOOL_MEMBER WHERE _id = (:id)")
        OldPreSchoolMember getByID(long id);
}
