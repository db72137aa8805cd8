package com.raldavex.leadsmall.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's own local store (photo paths, notification check date, access codes), kept apart
 * from the old leadsmall.db.
 */
@Database(entities = {AccessCode.class, Photo.class, NotificationDate.class}, exportSchema = false, version = 1)
public abstract class RepoDatabase extends RoomDatabase {
    private static final String DB_NAME = "repo.db";
    private static volatile RepoDatabase instance;

    public abstract PhotoDao getPhotoDao();
    public abstract NotificationDao getNotificationDao();
    public abstract AccessCodeDao getAccessCodeDao();

    // The first call builds the database; later calls return the same instance.
    public static synchronized RepoDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    private static RepoDatabase create(final Context context) {
        return Room.databaseBuilder(context, RepoDatabase.class, DB_NAME).build();
    }
}
