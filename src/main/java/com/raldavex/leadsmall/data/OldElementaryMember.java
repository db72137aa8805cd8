/*
 * Holds one row of the ELEMENTARY_MEMBER table in mutable fields with getters and setters. Each
 * @ColumnInfo name must match the column list that GreenDaoDatabase_Impl creates and validates, or
 * opening after a migration fails.
 */
package com.raldavex.leadsmall.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ELEMENTARY_MEMBER")
public class OldElementaryMember {
    /**
     * A boxed Long lets the key be null, matching the nullable _id primary key column; a row
     * inserted with a null id gets its id from SQLite.
     */
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private Long id;

    @ColumnInfo(name = "ALLERGIES")
    private String allergies;

    @ColumnInfo(name = "SCHOOL_NAME")
    private String schoolName;

    @ColumnInfo(name = "CANDY")
    private String candy;

    @ColumnInfo(name = "COLOR")
    private String color;

    @ColumnInfo(name = "HOBBIES")
    private String hobbies;

    @ColumnInfo(name = "PET_NAME")
    private String petName;

    /**
     * Takes every column in table order, and its parameter names equal the field names, which lets
     * Room build an instance straight from a query row.
     */
    public OldElementaryMember(Long id, String allergies, String schoolName, String candy, String color, String hobbies, String petName) {
        this.id = id;
        this.allergies = allergies;
        this.schoolName = schoolName;
        this.candy = candy;
        this.color = color;
        this.hobbies = hobbies;
        this.petName = petName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getCandy() {
        return candy;
    }

    public void setCandy(String candy) {
        this.candy = candy;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    /**
     * Null fields print as the word null, quoted for strings: an object with only id 5 set gives
     * id=5, allergies='null' and so on.
     */
    @Override
    public String toString() {
        return "OldElementaryMember{" +
                "id=" + id +
                ", allergies='" + allergies + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", candy='" + candy + '\'' +
                ", color='" + color + '\'' +
                ", hobbies='" + hobbies + '\'' +
                ", petName='" + petName + '\'' +
                '}';
    }
}
