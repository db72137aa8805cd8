/*
 * Room entity whose only column is an _id primary key, held in a public field.
 */
package com.raldavex.leadsmall.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class OldGroupsCheckOffCalendar {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    public Long id;
}
