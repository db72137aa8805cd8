/*
 * Builds a legacy leadsmall.db file by hand with raw SQLite, stamps it with a schema version, and
 * then checks what GreenDaoDatabase makes of it. Each test first clears the cached instance,
 * writes the file, and only then calls getInstance, so the database opens the file that test just
 * wrote. Reads go through the DAOs on a separate thread via off. A version 10 file is read
 * directly. A version 8 file is raised to 10 on open. A version 7 file makes the first query
 * throw, and the file keeps its rows and its version.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavex.leadsmall.data.AccessCode;
import com.raldavex.leadsmall.data.GreenDaoDatabase;
import com.raldavex.leadsmall.data.OldElementaryMember;
import com.raldavex.leadsmall.data.OldGroups;
import com.raldavex.leadsmall.data.OldMember;
import com.raldavex.leadsmall.data.OldPreSchoolMember;
import com.raldavex.leadsmall.data.OldStudentMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

/** The legacy local database (leadsmall.db) read from a file the test writes, as an older app left it. */
public class LegacyDatabaseTest extends AppTest {

    /**
     * Column order here is the order insert binds values in, because its INSERT statements name no
     * columns; adding or moving a column means changing every matching insert call.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE `CODE` (`VALUE` TEXT, `_id` INTEGER, `ORGANIZATION` TEXT NOT NULL, PRIMARY KEY(`_id`))",
            "CREATE TABLE `GROUP_ENTITY` (`_id` INTEGER, `NAME` TEXT NOT NULL, `AGE_GROUP` TEXT, `AGE` TEXT, PRIMARY KEY(`_id`))",
            "CREATE TABLE `MEMBER` (`_id` INTEGER, `FIRST_NAME` TEXT NOT NULL, `LAST_NAME` TEXT, `BIRTHDAY` INTEGER, `ADDRESS` TEXT, `MOTHER_FIRST_NAME` TEXT, `MOTHER_LAST_NAME` TEXT, `FATHER_FIRST_NAME` TEXT, `FATHER_LAST_NAME` TEXT, `PARENTS_PHONE` TEXT, `PARENTS_EMAIL` TEXT, `NOTES` TEXT, `PHOTO_PATH` TEXT, `GROUP_ENTITY_ID` INTEGER NOT NULL, `PRE_SCHOOL_ID` INTEGER, `ELEMENTARY_ID` INTEGER, `STUDENTS_ID` INTEGER, PRIMARY KEY(`_id`))",
            "CREATE TABLE `PRE_SCHOOL_MEMBER` (`_id` INTEGER, `ALLERGIES` TEXT, `SNACK` TEXT, `MOVIE` TEXT, `COLOR` TEXT, `TOY` TEXT, PRIMARY KEY(`_id`))",
            "CREATE TABLE `ELEMENTARY_MEMBER` (`_id` INTEGER, `ALLERGIES` TEXT, `SCHOOL_NAME` TEXT, `CANDY` TEXT, `COLOR` TEXT, `HOBBIES` TEXT, `PET_NAME` TEXT, PRIMARY KEY(`_id`))",
            "CREATE TABLE `STUDENT_MEMBER` (`_id` INTEGER, `PHONE` TEXT, `EMAIL` TEXT, `TWITTER` TEXT, `INSTAGRAM` TEXT, `CANDY` TEXT, `HOBBIES` TEXT, `SCHOOL_NAME` TEXT, PRIMARY KEY(`_id`))",
    };

    private Context context;
    /**
     * Each test sets this and the after-step closes it; tests that close it themselves set it to
     * null so it is not closed twice.
     */
    private GreenDaoDatabase db;

    @Before
    public void resetDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clears the static field named instance on GreenDaoDatabase by reflection, so the
        // getInstance call in each test starts without a value left by an earlier test and opens
        // the file written for this one.
        Field field = GreenDaoDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void closeDatabase() {
        // db stays null when a test never opened it or has already closed it.
        if (db != null) {
            db.close();
        }
    }

    /** Writes leadsmall.db at the given schema version with a few rows in every table. */
    private File writeFile(int version) {
        File file = context.getDatabasePath("leadsmall.db");
        // The databases directory may not exist yet in a fresh test application, and
        // openOrCreateDatabase needs it to exist.
        file.getParentFile().mkdirs();
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String create : SCHEMA) {
            sql.execSQL(create);
        }
        // Member 1 points at group 5 and at detail rows 11, 12 and 13. Member 2 sits in group 6,
        // which has no GROUP_ENTITY row, with every optional column null. Member 3 is a second
        // member of group 5.
        insert(sql, "CODE", "ABC123", 1, "First Church");
        insert(sql, "GROUP_ENTITY", 5, "Lions", "Elementary", "3rd grade");
        insert(sql, "MEMBER", 1, "Ann", "Lee", 946684800000L, "1 Main St", "Mia", "Lee", "Tom", "Lee",
                "555-0101", "lee@example.org", "likes art", "/p/ann.jpg", 5, 11, 12, 13);
        insert(sql, "MEMBER", 2, "Bob", null, null, null, null, null, null, null, null, null, null,
                null, 6, null, null, null);
        insert(sql, "MEMBER", 3, "Cy", null, null, null, null, null, null, null, null, null, null,
                null, 5, null, null, null);
        insert(sql, "PRE_SCHOOL_MEMBER", 11, "nuts", "apples", "Cars", "red", "blocks");
        insert(sql, "ELEMENTARY_MEMBER", 12, "milk", "Oak School", "gum", "blue", "chess", "Rex");
        insert(sql, "STUDENT_MEMBER", 13, "555-0199", "ann@example.org", "@ann", "ann.ig", "mints",
                "soccer", "Elm High");
        // The version is set last and the file is closed, so GreenDaoDatabase later opens a
        // finished file at exactly this version.
        sql.setVersion(version);
        sql.close();
        return file;
    }

    private static void insert(SQLiteDatabase sql, String table, Object... values) {
        // One placeholder per value, e.g. six values give "?,?,?,?,?,?"; values are bound by
        // position, so their count and order must match the table's columns in SCHEMA.
        String marks = String.join(",", Collections.nCopies(values.length, "?"));
        sql.execSQL("INSERT INTO " + table + " VALUES (" + marks + ")", values);
    }

    /** Room refuses queries on the main thread, so each read runs on its own thread. */
    private static <T> T off(Callable<T> read) throws Exception {
        // The read runs on a fresh thread, and get blocks the test until it finishes.
        FutureTask<T> task = new FutureTask<>(read);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Rethrows the read's own exception rather than the ExecutionException wrapper, so
            // tests can catch, for example, the IllegalStateException of a refused version.
            throw (Exception) e.getCause();
        }
    }

    private static String ids(List<OldMember> members) {
        // Ids are joined in sorted order so the checks do not depend on the order rows come back
        // in; with these single-digit ids, string order equals numeric order.
        return members.stream().map(m -> String.valueOf(m.getId())).sorted()
                .collect(Collectors.joining(","));
    }

    @Test
    public void everyDaoReadsTheRowsOfItsTable() throws Exception {
        // Version 10 is the version the open expects, so no migration runs here.
        writeFile(10);
        db = GreenDaoDatabase.getInstance(context);

        List<AccessCode> codes = off(() -> db.getAccessCodeDao().getAll());
        assertEquals(1, codes.size());
        assertEquals("1 ABC123 First Church", codes.get(0).getId() + " " + codes.get(0).getValue()
                + " " + codes.get(0).getOrganization());

        assertEquals("1,2,3", ids(off(() -> db.getOldMemberDao().getAll())));
        // Id 9 has no row, so only 1 and 3 come back.
        assertEquals("1,3", ids(off(() -> db.getOldMemberDao().loadAllByIds(new int[]{1, 3, 9}))));
        // loadAllById takes a group id: group 5 holds members 1 and 3.
        List<OldMember> group = off(() -> db.getOldMemberDao().loadAllById(5));
        assertEquals("1,3", ids(group));
        OldMember ann = group.stream().filter(m -> m.getId() == 1).findFirst().get();
        // Every column of the full row is joined in table order, so one comparison checks each
        // getter against its column, including the birthday kept as epoch milliseconds.
        assertEquals("Ann|Lee|946684800000|1 Main St|Mia|Lee|Tom|Lee|555-0101|lee@example.org|likes art"
                        + "|/p/ann.jpg|5|11|12|13",
                String.join("|", ann.getFirst_name(), ann.getLast_name(), "" + ann.getBirthday(),
                        ann.getAddress(), ann.getMother_first_name(), ann.getMother_last_name(),
                        ann.getFather_first_name(), ann.getFather_last_name(), ann.getParents_phone(),
                        ann.getParentsEmail(), ann.getNotes(), ann.getPhoto_path(),
                        "" + ann.getGroup_EntityId(), "" + ann.getPre_School_ID(),
                        "" + ann.getElementary_ID(), "" + ann.getStudents_ID()));

        OldPreSchoolMember pre = off(() -> db.getOldPreSchoolMemberDao().getByID(11));
        assertEquals("11|nuts|apples|Cars|red|blocks", String.join("|", "" + pre.getId(),
                pre.getAllergies(), pre.getSnack(), pre.getMovie(), pre.getColor(), pre.getToy()));
        OldElementaryMember elem = off(() -> db.getOldElementaryMemberDao().getByID(12));
        assertEquals("12|milk|Oak School|gum|blue|chess|Rex", String.join("|", "" + elem.getId(),
                elem.getAllergies(), elem.getSchoolName(), elem.getCandy(), elem.getColor(),
                elem.getHobbies(), elem.getPetName()));
        OldStudentMember student = off(() -> db.getOldStudentMemberDao().getByID(13));
        assertEquals("13|555-0199|ann@example.org|@ann|ann.ig|mints|soccer|Elm High",
                String.join("|", "" + student.getId(), student.getPhone(), student.getEmail(),
                        student.getTwitter(), student.getInstagram(), student.getCandy(),
                        student.getHobbies(), student.getSchoolName()));

        List<OldGroups> groups = off(() -> db.getOldGroupsDao().getAll());
        assertEquals(1, groups.size());
        assertEquals("5|Lions|Elementary|3rd grade", String.join("|", "" + groups.get(0).getId(),
                groups.get(0).getName(), groups.get(0).getAge_group(), groups.get(0).getAge()));
    }

    @Test
    public void missingRowsAndEmptyColumnsComeBackAsNull() throws Exception {
        writeFile(10);
        db = GreenDaoDatabase.getInstance(context);
        // 12 is an elementary row, so the pre-school table has no row for it; a getByID with an id
        // absent from its own table returns null rather than throwing.
        assertNull(off(() -> db.getOldPreSchoolMemberDao().getByID(12)));
        assertNull(off(() -> db.getOldElementaryMemberDao().getByID(99)));
        assertNull(off(() -> db.getOldStudentMemberDao().getByID(11)));
        // An empty id array gives an empty list.
        assertEquals("", ids(off(() -> db.getOldMemberDao().loadAllByIds(new int[0]))));
        // loadAllById matches on the group id column, so a member id that names no group returns
        // nothing.
        assertEquals("", ids(off(() -> db.getOldMemberDao().loadAllById(1)))); // a member id, no group
        // Group 6 has no GROUP_ENTITY row, yet its member still loads; its null columns come back
        // as null objects, not zeros.
        OldMember bob = off(() -> db.getOldMemberDao().loadAllById(6)).get(0);
        assertNull(bob.getLast_name());
        assertNull(bob.getBirthday());
        assertNull(bob.getPre_School_ID());
        assertNull(bob.getElementary_ID());
        assertNull(bob.getStudents_ID());
    }

    @Test
    public void fileAtVersion8OpensThroughTheMigrations() throws Exception {
        File file = writeFile(8);
        // The file is written at version 8 before getInstance, and the version read back below
        // shows the open raised it to 10.
        db = GreenDaoDatabase.getInstance(context);
        assertEquals("1,2,3", ids(off(() -> db.getOldMemberDao().getAll())));
        assertEquals("Rex", off(() -> db.getOldElementaryMemberDao().getByID(12)).getPetName());
        // Closes db and sets it to null before the file is read directly, so the after-step does
        // not close it a second time.
        db.close();
        db = null;
        // Opened read-only so this check cannot change the stored version.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(10, sql.getVersion());
        sql.close();
    }

    @Test
    public void fileAtVersion7IsRefusedAndKept() throws Exception {
        File file = writeFile(7);
        // The refusal surfaces on the first query made through off, not at getInstance.
        db = GreenDaoDatabase.getInstance(context);
        try {
            off(() -> db.getAccessCodeDao().getAll());
            fail("a version 7 file has no migration path to 10");
        } catch (IllegalStateException expected) {
            // The message names both versions; the assertion checks for "from 7 to 10" as a
            // substring and prints the message if it is absent.
            assertTrue(expected.getMessage(), expected.getMessage().contains("from 7 to 10"));
        }
        db.close();
        db = null;
        // The refused file is read again directly: its three member rows and version 7 are still
        // there.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = sql.rawQuery("SELECT COUNT(*) FROM MEMBER", null)) {
            rows.moveToFirst();
            assertEquals(3, rows.getInt(0));
        }
        assertEquals(7, sql.getVersion());
        sql.close();
    }
}
