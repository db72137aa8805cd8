/*
 * Runs three read queries on the MEMBER table through the RoomDatabase passed to the constructor
 * and turns each result row into an OldMember with seventeen constructor arguments. getAll takes
 * every row, loadAllByIds builds an IN clause sized to the given array, and loadAllById filters on
 * GROUP_ENTITY_ID. Each method owns its pooled statement and cursor for the length of the call and
 * frees both in a finally block, so the methods need no call order among themselves. The
 * row-mapping loop is written out three times, so a column added to or removed from MEMBER has to
 * be changed in all three.
 */
package com.raldavex.leadsmall.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class OldMemberDao_Impl implements OldMemberDao {
  /**
   * This is the only field; every method queries through it and keeps nothing else between calls.
   */
  private final RoomDatabase __db;

  public OldMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns all MEMBER rows in cursor order as a new list, which is empty when the table is empty.
   */
  @Override
  public List<OldMember> getAll() {
    final String _sql = "SELECT * FROM MEMBER";
    // Zero bind arguments because the SQL has no placeholders. The statement comes from a shared
    // pool and is handed back at release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails fast when invoked from inside a suspending transaction, before the cursor exists, so
    // nothing needs closing on that path.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each name must exist in the result or getColumnIndexOrThrow throws. With SELECT * this
      // ties the code to the table's column names, and because the throw happens inside try,
      // cleanup still runs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "BIRTHDAY");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
      final int _cursorIndexOfMotherFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "MOTHER_FIRST_NAME");
      final int _cursorIndexOfMotherLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "MOTHER_LAST_NAME");
      final int _cursorIndexOfFatherFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FATHER_FIRST_NAME");
      final int _cursorIndexOfFatherLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "FATHER_LAST_NAME");
      final int _cursorIndexOfParentsPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "PARENTS_PHONE");
      final int _cursorIndexOfParentsEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "PARENTS_EMAIL");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTES");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_PATH");
      final int _cursorIndexOfGroupEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ENTITY_ID");
      final int _cursorIndexOfPreSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "PRE_SCHOOL_ID");
      final int _cursorIndexOfElementaryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ELEMENTARY_ID");
      final int _cursorIndexOfStudentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "STUDENTS_ID");
      // Capacity comes from the row count, so adding rows never reallocates; with 12 members the
      // list starts at capacity 12.
      final List<OldMember> _result = new ArrayList<OldMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldMember _item;
        final Long _tmpId;
        // Columns that may be NULL are read into a boxed Long after an isNull test, which keeps
        // null distinct from 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        // Text columns are copied with getString and no null test, so whatever the cursor returns
        // for a NULL cell is passed on unchanged.
        final String _tmpFirst_name;
        _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLast_name;
        _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
        // BIRTHDAY is read with getLong and kept as a nullable Long; no date conversion happens
        // here.
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpMother_first_name;
        _tmpMother_first_name = _cursor.getString(_cursorIndexOfMotherFirstName);
        final String _tmpMother_last_name;
        _tmpMother_last_name = _cursor.getString(_cursorIndexOfMotherLastName);
        final String _tmpFather_first_name;
        _tmpFather_first_name = _cursor.getString(_cursorIndexOfFatherFirstName);
        final String _tmpFather_last_name;
        _tmpFather_last_name = _cursor.getString(_cursorIndexOfFatherLastName);
        final String _tmpParents_phone;
        _tmpParents_phone = _cursor.getString(_cursorIndexOfParentsPhone);
        final String _tmpParentsEmail;
        _tmpParentsEmail = _cursor.getString(_cursorIndexOfParentsEmail);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpPhoto_path;
        _tmpPhoto_path = _cursor.getString(_cursorIndexOfPhotoPath);
        // GROUP_ENTITY_ID is the only id read into a primitive long with no isNull test. For a
        // NULL cell SQLite's cursor gives 0, which the object then holds.
        final long _tmpGroup_EntityId;
        _tmpGroup_EntityId = _cursor.getLong(_cursorIndexOfGroupEntityId);
        // PRE_SCHOOL_ID, ELEMENTARY_ID and STUDENTS_ID are each checked separately, so any of them
        // can be null while the others hold values.
        final Long _tmpPre_School_ID;
        if (_cursor.isNull(_cursorIndexOfPreSchoolId)) {
          _tmpPre_School_ID = null;
        } else {
          _tmpPre_School_ID = _cursor.getLong(_cursorIndexOfPreSchoolId);
        }
        final Long _tmpElementary_ID;
        if (_cursor.isNull(_cursorIndexOfElementaryId)) {
          _tmpElementary_ID = null;
        } else {
          _tmpElementary_ID = _cursor.getLong(_cursorIndexOfElementaryId);
        }
        final Long _tmpStudents_ID;
        if (_cursor.isNull(_cursorIndexOfStudentsId)) {
          _tmpStudents_ID = null;
        } else {
          _tmpStudents_ID = _cursor.getLong(_cursorIndexOfStudentsId);
        }
        // Seventeen positional arguments in column order. Many are String or Long, so a swap
        // between two of the same type compiles and silently misplaces data.
        _item = new OldMember(_tmpId,_tmpFirst_name,_tmpLast_name,_tmpBirthday,_tmpAddress,_tmpMother_first_name,_tmpMother_last_name,_tmpFather_first_name,_tmpFather_last_name,_tmpParents_phone,_tmpParentsEmail,_tmpNotes,_tmpPhoto_path,_tmpGroup_EntityId,_tmpPre_School_ID,_tmpElementary_ID,_tmpStudents_ID);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor first, then returns the statement to the pool. Both run even if mapping
      // throws partway, and the partial list is discarded.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the members whose _id is in userIds. Ids with no row are skipped, and duplicates in
   * the array do not duplicate rows, since IN only tests membership.
   */
  @Override
  public List<OldMember> loadAllByIds(final int[] userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM MEMBER WHERE _id IN (");
    // A null array throws NullPointerException here, before any statement is acquired.
    final int _inputSize = userIds.length;
    // Adds one ? per element, comma separated: for {3, 5, 9} the SQL becomes SELECT * FROM MEMBER
    // WHERE _id IN (?,?,?). An empty array gives IN (), which SQLite accepts and matches no rows,
    // so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The fixed SQL text has no placeholders of its own, so the argument count equals the array
    // length, 3 in the example above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds from index 1 upward in array order, widening each int to long: for {3, 5, 9}, index 1
    // gets 3, index 2 gets 5 and index 3 gets 9.
    for (int _item : userIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Checked only after the SQL is built and bound; a suspending-transaction context still throws
    // before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // From here the mapping repeats getAll column for column, so keep the two in step.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "BIRTHDAY");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
      final int _cursorIndexOfMotherFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "MOTHER_FIRST_NAME");
      final int _cursorIndexOfMotherLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "MOTHER_LAST_NAME");
      final int _cursorIndexOfFatherFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FATHER_FIRST_NAME");
      final int _cursorIndexOfFatherLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "FATHER_LAST_NAME");
      final int _cursorIndexOfParentsPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "PARENTS_PHONE");
      final int _cursorIndexOfParentsEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "PARENTS_EMAIL");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTES");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_PATH");
      final int _cursorIndexOfGroupEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ENTITY_ID");
      final int _cursorIndexOfPreSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "PRE_SCHOOL_ID");
      final int _cursorIndexOfElementaryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ELEMENTARY_ID");
      final int _cursorIndexOfStudentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "STUDENTS_ID");
      // Sized from the matching row count, which may be smaller than userIds.length when some ids
      // have no row or repeat.
      final List<OldMember> _result = new ArrayList<OldMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldMember _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpFirst_name;
        _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLast_name;
        _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpMother_first_name;
        _tmpMother_first_name = _cursor.getString(_cursorIndexOfMotherFirstName);
        final String _tmpMother_last_name;
        _tmpMother_last_name = _cursor.getString(_cursorIndexOfMotherLastName);
        final String _tmpFather_first_name;
        _tmpFather_first_name = _cursor.getString(_cursorIndexOfFatherFirstName);
        final String _tmpFather_last_name;
        _tmpFather_last_name = _cursor.getString(_cursorIndexOfFatherLastName);
        final String _tmpParents_phone;
        _tmpParents_phone = _cursor.getString(_cursorIndexOfParentsPhone);
        final String _tmpParentsEmail;
        _tmpParentsEmail = _cursor.getString(_cursorIndexOfParentsEmail);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpPhoto_path;
        _tmpPhoto_path = _cursor.getString(_cursorIndexOfPhotoPath);
        final long _tmpGroup_EntityId;
        _tmpGroup_EntityId = _cursor.getLong(_cursorIndexOfGroupEntityId);
        final Long _tmpPre_School_ID;
        if (_cursor.isNull(_cursorIndexOfPreSchoolId)) {
          _tmpPre_School_ID = null;
        } else {
          _tmpPre_School_ID = _cursor.getLong(_cursorIndexOfPreSchoolId);
        }
        final Long _tmpElementary_ID;
        if (_cursor.isNull(_cursorIndexOfElementaryId)) {
          _tmpElementary_ID = null;
        } else {
          _tmpElementary_ID = _cursor.getLong(_cursorIndexOfElementaryId);
        }
        final Long _tmpStudents_ID;
        if (_cursor.isNull(_cursorIndexOfStudentsId)) {
          _tmpStudents_ID = null;
        } else {
          _tmpStudents_ID = _cursor.getLong(_cursorIndexOfStudentsId);
        }
        _item_1 = new OldMember(_tmpId,_tmpFirst_name,_tmpLast_name,_tmpBirthday,_tmpAddress,_tmpMother_first_name,_tmpMother_last_name,_tmpFather_first_name,_tmpFather_last_name,_tmpParents_phone,_tmpParentsEmail,_tmpNotes,_tmpPhoto_path,_tmpGroup_EntityId,_tmpPre_School_ID,_tmpElementary_ID,_tmpStudents_ID);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Despite the parameter name, id is compared with GROUP_ENTITY_ID, so this returns every member
   * of one group. With id 2 it returns all rows whose GROUP_ENTITY_ID is 2, or an empty list if
   * there are none.
   */
  @Override
  public List<OldMember> loadAllById(final long id) {
    // The parentheses around ? are plain SQL grouping and change nothing.
    final String _sql = "SELECT * FROM MEMBER WHERE GROUP_ENTITY_ID = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long at index 1, matching the single ? in the SQL. A member whose GROUP_ENTITY_ID
    // is NULL never satisfies the equality, so it is never returned.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "BIRTHDAY");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
      final int _cursorIndexOfMotherFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "MOTHER_FIRST_NAME");
      final int _cursorIndexOfMotherLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "MOTHER_LAST_NAME");
      final int _cursorIndexOfFatherFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FATHER_FIRST_NAME");
      final int _cursorIndexOfFatherLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "FATHER_LAST_NAME");
      final int _cursorIndexOfParentsPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "PARENTS_PHONE");
      final int _cursorIndexOfParentsEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "PARENTS_EMAIL");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTES");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_PATH");
      final int _cursorIndexOfGroupEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_ENTITY_ID");
      final int _cursorIndexOfPreSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "PRE_SCHOOL_ID");
      final int _cursorIndexOfElementaryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ELEMENTARY_ID");
      final int _cursorIndexOfStudentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "STUDENTS_ID");
      // Mapping from here on is identical to getAll, including the primitive read of
      // GROUP_ENTITY_ID.
      final List<OldMember> _result = new ArrayList<OldMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldMember _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpFirst_name;
        _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLast_name;
        _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpMother_first_name;
        _tmpMother_first_name = _cursor.getString(_cursorIndexOfMotherFirstName);
        final String _tmpMother_last_name;
        _tmpMother_last_name = _cursor.getString(_cursorIndexOfMotherLastName);
        final String _tmpFather_first_name;
        _tmpFather_first_name = _cursor.getString(_cursorIndexOfFatherFirstName);
        final String _tmpFather_last_name;
        _tmpFather_last_name = _cursor.getString(_cursorIndexOfFatherLastName);
        final String _tmpParents_phone;
        _tmpParents_phone = _cursor.getString(_cursorIndexOfParentsPhone);
        final String _tmpParentsEmail;
        _tmpParentsEmail = _cursor.getString(_cursorIndexOfParentsEmail);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpPhoto_path;
        _tmpPhoto_path = _cursor.getString(_cursorIndexOfPhotoPath);
        final long _tmpGroup_EntityId;
        // Rows reach this loop only through the WHERE match, so a NULL group id cannot appear
        // here.
        _tmpGroup_EntityId = _cursor.getLong(_cursorIndexOfGroupEntityId);
        final Long _tmpPre_School_ID;
        if (_cursor.isNull(_cursorIndexOfPreSchoolId)) {
          _tmpPre_School_ID = null;
        } else {
          _tmpPre_School_ID = _cursor.getLong(_cursorIndexOfPreSchoolId);
        }
        final Long _tmpElementary_ID;
        if (_cursor.isNull(_cursorIndexOfElementaryId)) {
          _tmpElementary_ID = null;
        } else {
          _tmpElementary_ID = _cursor.getLong(_cursorIndexOfElementaryId);
        }
        final Long _tmpStudents_ID;
        if (_cursor.isNull(_cursorIndexOfStudentsId)) {
          _tmpStudents_ID = null;
        } else {
          _tmpStudents_ID = _cursor.getLong(_cursorIndexOfStudentsId);
        }
        _item = new OldMember(_tmpId,_tmpFirst_name,_tmpLast_name,_tmpBirthday,_tmpAddress,_tmpMother_first_name,_tmpMother_last_name,_tmpFather_first_name,_tmpFather_last_name,_tmpParents_phone,_tmpParentsEmail,_tmpNotes,_tmpPhoto_path,_tmpGroup_EntityId,_tmpPre_School_ID,_tmpElementary_ID,_tmpStudents_ID);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup mirrors the other two methods: the cursor is closed, then the statement is
      // released to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
