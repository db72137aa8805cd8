/*
 * Maps one STUDENT_MEMBER row to an object that is read-only once built: Room fills it through the
 * constructor, whose parameter names match the fields, and each getter returns one column as read.
 * Every column but the key is text.
 */
package com.raldavex.leadsmall.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Maps STUDENT_MEMBER. Column names and types here must match the table that validateMigration
 * checks.
 */
@Entity(tableName = "STUDENT_MEMBER")
public class OldStudentMember {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private Long id;

    @ColumnInfo(name = "PHONE")
    private String phone;

    @ColumnInfo(name = "EMAIL")
    private String email;

    @ColumnInfo(name = "TWITTER")
    private String twitter;

    @ColumnInfo(name = "INSTAGRAM")
    private String instagram;

    @ColumnInfo(name = "CANDY")
    private String candy;

    @ColumnInfo(name = "HOBBIES")
    private String hobbies;

    @ColumnInfo(name = "SCHOOL_NAME")
    private String schoolName;

    /**
     * Room builds each row it reads through this constructor. The class has no setters, so a
     * changed row needs a new object.
     */
    public OldStudentMember(Long id, String phone, String email, String twitter, String instagram, String candy, String hobbies, String schoolName) {
        this.id = id;
        this.phone = phone;
        this.email = email;
        this.twitter = twitter;
        this.instagram = instagram;
        this.candy = candy;
        this.hobbies = hobbies;
        this.schoolName = schoolName;
    }

    public Long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getCandy() {
        return candy;
    }

    public String getHobbies() {
        return hobbies;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
