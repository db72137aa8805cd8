package com.raldavex.leadsmall.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * When the notifications were last looked at, as text; the app keeps one row, id 1.
 */
@Entity
public class NotificationDate {
    @PrimaryKey
    private int id;

    @ColumnInfo(name = "last_checked")
    private String lastChecked;

    public NotificationDate(int id, String lastChecked) {
        this.id = id;
        this.lastChecked = lastChecked;
    }

    public int getId() {
        return id;
    }

    public String getLastChecked() {
        return lastChecked;
    }
}
