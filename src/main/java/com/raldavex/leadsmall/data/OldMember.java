/*
 * Read-only Room entity for a member row. It holds names, a numeric birthday, address, the
 * parents' names and contacts, notes and a photo path. It also holds a required GROUP_ENTITY_ID
 * and three nullable Long ids: PRE_SCHOOL_ID, ELEMENTARY_ID and STUDENTS_ID. Every field is
 * assigned once in the constructor and exposed only through getters.
 */
package com.raldavex.leadsmall.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Maps MEMBER. FIRST_NAME and GROUP_ENTITY_ID are NOT NULL; BIRTHDAY is stored as an INTEGER.
 */
@Entity(tableName = "MEMBER")
public class OldMember {
    /**
     * Boxed Long, so an id can be absent (null) instead of defaulting to 0.
     */
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private Long id;

    @NonNull
    @ColumnInfo(name = "FIRST_NAME")
    private String first_name;

    @ColumnInfo(name = "LAST_NAME")
    private String last_name;

    /**
     * Stored as a plain Long number rather than a date type; null means no birthday is stored.
     */
    @ColumnInfo(name = "BIRTHDAY")
    private Long birthday;

    @ColumnInfo(name = "ADDRESS")
    private String address;

    @ColumnInfo(name = "MOTHER_FIRST_NAME")
    private String mother_first_name;

    @ColumnInfo(name = "MOTHER_LAST_NAME")
    private String mother_last_name;

    @ColumnInfo(name = "FATHER_FIRST_NAME")
    private String father_first_name;

    @ColumnInfo(name = "FATHER_LAST_NAME")
    private String father_last_name;

    @ColumnInfo(name = "PARENTS_PHONE")
    private String parents_phone;

    /**
     * This is the only camelCase field among the snake_case ones. Room reads it through
     * getParentsEmail, so renaming the field requires renaming the getter too.
     */
    @ColumnInfo(name = "PARENTS_EMAIL")
    private String parentsEmail;

    @ColumnInfo(name = "NOTES")
    private String notes;

    @ColumnInfo(name = "PHOTO_PATH")
    private String photo_path;

    /**
     * Primitive long, so Room treats the column as NOT NULL and this value can never be null,
     * unlike the three Long ids that follow.
     */
    @ColumnInfo(name = "GROUP_ENTITY_ID")
    private long group_EntityId;

    @ColumnInfo(name = "PRE_SCHOOL_ID")
    private Long pre_School_ID;

    @ColumnInfo(name = "ELEMENTARY_ID")
    private Long elementary_ID;

    @ColumnInfo(name = "STUDENTS_ID")
    private Long students_ID;

    /**
     * Same order as the columns of MEMBER.
     */
    public OldMember(Long id, @NonNull String first_name, String last_name, Long birthday, String address,
                     String mother_first_name, String mother_last_name, String father_first_name,
                     String father_last_name, String parents_phone, String parentsEmail, String notes,
                     String photo_path, long group_EntityId, Long pre_School_ID, Long elementary_ID,
                     Long students_ID) {
        // Each parameter is copied to the field of the same name, which is how Room pairs row
        // columns with constructor arguments.
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.birthday = birthday;
        this.address = address;
        this.mother_first_name = mother_first_name;
        this.mother_last_name = mother_last_name;
        this.father_first_name = father_first_name;
        this.father_last_name = father_last_name;
        this.parents_phone = parents_phone;
        this.parentsEmail = parentsEmail;
        this.notes = notes;
        this.photo_path = photo_path;
        this.group_EntityId = group_EntityId;
        this.pre_School_ID = pre_School_ID;
        this.elementary_ID = elementary_ID;
        this.students_ID = students_ID;
    }

    public Long getId() {
        return id;
    }

    @NonNull
    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getMother_first_name() {
        return mother_first_name;
    }

    public String getMother_last_name() {
        return mother_last_name;
    }

    public String getFather_first_name() {
        return father_first_name;
    }

    public String getFather_last_name() {
        return father_last_name;
    }

    public String getParents_phone() {
        return parents_phone;
    }

    public String getParentsEmail() {
        return parentsEmail;
    }

    public String getNotes() {
        return notes;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public long getGroup_EntityId() {
        return group_EntityId;
    }

    public Long getPre_School_ID() {
        return pre_School_ID;
    }

    public Long getElementary_ID() {
        return elementary_ID;
    }

    public Long getStudents_ID() {
        return students_ID;
    }
}
