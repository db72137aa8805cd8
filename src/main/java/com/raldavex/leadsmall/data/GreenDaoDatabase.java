/*
 * Declares the Room database stored in leadsmall.db at version 10, with six entity tables and one
 * DAO getter per table. getInstance lazily builds one shared instance under the class lock, and
 * create registers the 8-to-9 and 9-to-10 migrations. Both registered migrations have empty
 * bodies, so a database from version 8 or 9 keeps its tables unchanged and only advances its
 * version number.
 */
package com.raldavex.leadsmall.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {AccessCode.class,OldMember.class,OldElementaryMember.class,OldPreSchoolMember.class,OldStudentMember.class,OldGroupsCheckOffCalendar.class}, exportSchema = false, version = 10 )
public abstract class GreenDaoDatabase extends RoomDatabase {
    private static final String DB_NAME = "leadsmall.db";
    // volatile makes the instance assigned in getInstance visible to all threads once set.
    private static volatile GreenDaoDatabase instance;

    public abstract AccessCodeDao getAccessCodeDao();
    public abstract OldMemberDao getOldMemberDao();
    public abstract OldElementaryMemberDao getOldElementaryMemberDao();
    public abstract OldPreSchoolMemberDao getOldPreSchoolMemberDao();
    public abstract OldStudentMemberDao getOldStudentMemberDao();
    public abstract OldGroupsDao getOldGroupsDao();

    // Empty body: Room accepts the step from version 8 without running any SQL.
    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull final SupportSQLiteDatabase database) {

        }
    };

    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull final SupportSQLiteDatabase database) {

        }
    };


    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(final @NonNull SupportSQLiteDatabase database) {

        }
    };

    static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(final @NonNull SupportSQLiteDatabase database) {

        }
    };


    // synchronized makes concurrent first calls build only one database; every later call returns
    // the cached instance.
    public static synchronized GreenDaoDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    // The registered migrations chain 8 to 9 to 10, so version 8 and 9 files open at version 10;
    // no destructive fallback is configured on this builder.
    private static GreenDaoDatabase create(final Context context) {
        return Room.databaseBuilder(context, GreenDaoDatabase.class, DB_NAME)
                .addMigrations(MIGRATION_8_9).addMigrations(MIGRATION_9_10).build();
    }


}
