package com.raldavex.leadsmall.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A local photo path for a member; pid is the member's server id.
 */
@Entity
public class Photo {
    /**
     * Left at 0 before insert; PhotoDao_Impl binds 0 as NULL, so SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * Not unique, so a pid can have several rows; getPathById picks the newest one.
     */
    @ColumnInfo(name = "pid")
    private int pid;

    @ColumnInfo(name = "path")
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Used for logging. For example, id 3, pid 42 and path a.jpg give Photo{id=3, pid=42,
     * path='a.jpg'}.
     */
    @Override
    public String toString() {
        return "Photo{" +
                "id=" + id +
                ", pid=" + pid +
                ", path='" + path + '\'' +
                '}';
    }
}
