/*
 * Reads STUDENT_MEMBER rows: all of them, or the one with a given _id, which is null when no row
 * matches.
 */
package com.raldavex.leadsmall.data;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OldStudentMemberDao {
    @Query("SELECT * FROM STUDENT_MEMBER")
    List<OldStudentMember> getAll();

    @Query("SELECT * FROM STUDENT_MEMBER WHERE _id = (:id)")
    OldStudentMember getByID(long id);
}
