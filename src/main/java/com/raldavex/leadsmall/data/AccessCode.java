/*
 * Room entity for one row of CODE: a nullable text value, a nullable Long primary key and a
 * required organization. It has no setters, so its values are fixed by the constructor.
 */
package com.raldavex.leadsmall.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Maps CODE. Field order gives the column order VALUE, _id, ORGANIZATION.
 */
@Entity(tableName = "CODE")
public class AccessCode {
    @ColumnInfo(name = "VALUE")
    private String value;

    @PrimaryKey
    @ColumnInfo(name = "_id")
    private Long id;

    @NonNull
    @ColumnInfo(name = "ORGANIZATION")
    private String organization;

    /**
     * The parameter order (id, value, organization) differs from the field order, and Room matches
     * constructor parameters to fields by name.
     */
    public AccessCode(Long id, String value, @NonNull String organization) {
        this.id = id;
        this.value = value;
        this.organization = organization;
    }

    public Long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @NonNull
    public String getOrganization() {
        return organization;
    }
}
