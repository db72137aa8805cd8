/*
 * Read-only Room entity for a group row: a nullable Long key, a required name, and an optional age
 * group and age stored as text. The values are set once by the constructor and read through
 * getters.
 */
package com.raldavex.leadsmall.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Maps GROUP_ENTITY. Only NAME is NOT NULL.
 */
@Entity(tableName = "GROUP_ENTITY")
public class OldGroups {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private Long id;

    @NonNull
    @ColumnInfo(name = "NAME")
    private String name;

    /**
     * The snake_case field name matches its getter getAge_group, and Room reads the column through
     * that getter.
     */
    @ColumnInfo(name = "AGE_GROUP")
    private String age_group;

    @ColumnInfo(name = "AGE")
    private String age;

    public OldGroups(Long id, @NonNull String name, String age_group, String age) {
        this.id = id;
        this.name = name;
        this.age_group = age_group;
        this.age = age;
    }

    public Long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getAge_group() {
        return age_group;
    }

    public String getAge() {
        return age;
    }
}
