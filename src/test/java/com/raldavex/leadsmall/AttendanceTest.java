/*
 * Runs the attendance screens against the test server. Each test starts with a group of three
 * members and follows a user's path: home, the group's Attendance tab, then the take or view
 * attendance screen. It taps tiles in the member grid, submits, and reads the server's attendance
 * records back to check what was posted. Helpers run the main looper until fragments, list rows or
 * grid tiles appear, and force a layout on the ListView so its rows exist. Other helpers read row
 * text, photo tints and circle marks. Records are either seeded through record or made through the
 * screens. Constants.groupId points at the group before any screen opens.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupParentFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.TakeAttendanceActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.ViewAttendanceActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.fragments.AttendanceFragment;
import com.raldavex.leadsmall.activities.main.home.fragments.HomeFragment;
import com.raldavex.leadsmall.data.Photo;
import com.raldavex.leadsmall.data.RepoDatabase;
import com.raldavex.leadsmall.utilities.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendanceTest extends AppTest {

    private int groupId;
    /**
     * The server's ids for Ann, Ben and Cal, in that order; grid tile k + 1 shows member k.
     */
    private final int[] ids = new int[3];
    /**
     * Kept so a test can pause and resume the home activity later.
     */
    private ActivityController<MainParentActivity> main;

    /** A group with Ann, Ben and Cal; made second, so its id is not the attendance records' ids. */
    @Before
    public void makeGroup() throws Exception {
        post("/lead-small/groups", "{\"group_name\":\"Other\",\"age_group_id\":1}");
        groupId = post("/lead-small/groups", "{\"group_name\":\"Lions\",\"age_group_id\":1}").getInt("id");
        String[] names = {"Ann", "Ben", "Cal"};
        for (int i = 0; i < 3; i++) {
            // Each member is posted with an empty member_fields list, and its id is read from the
            // server's answer.
            ids[i] = post("/lead-small/groups/" + groupId + "/members", "{\"first_name\":\"" + names[i]
                    + "\",\"last_name\":\"Lee\",\"member_fields\":[]}").getInt("id");
        }
        // AppTest starts this value at -1; screens opened afterwards use this group.
        Constants.groupId = groupId;
    }

    private int record(String date, int... members) throws Exception {
        StringBuilder list = new StringBuilder();
        for (int m : members) {
            // Joins ids with commas: record(date, 4, 5) posts "[4,5]", and passing no members
            // posts "[]", a record with no attendees.
            list.append(list.length() > 0 ? "," : "").append(m);
        }
        return post("/lead-small/groups/" + groupId + "/attendance",
                "{\"date\":\"" + date + "\",\"members\":[" + list + "]}").getInt("id");
    }

    private JSONArray records() throws Exception {
        return getArray("/lead-small/groups/" + groupId + "/attendance");
    }

    /**
     * Returns first names in the server's order, for example "Ann,Cal".
     */
    private static String attendees(JSONObject record) throws Exception {
        JSONArray a = record.getJSONArray("attendees");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            names.append(names.length() > 0 ? "," : "").append(a.getJSONObject(i).getString("first_name"));
        }
        return names.toString();
    }

    private MainParentActivity home() {
        // setup runs the activity through create, start and resume. The wait then lasts until
        // HomeFragment fills the frame and its take-attendance link exists.
        main = Robolectric.buildActivity(MainParentActivity.class).setup();
        MainParentActivity a = main.get();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof HomeFragment
                && a.findViewById(R.id.text_take_attendance) != null);
        return a;
    }

    /** Home, "view all", then the Attendance tab, as a user goes. */
    private AttendanceFragment section(MainParentActivity a) {
        // Index 1 in the next line selects the second tab.
        a.findViewById(R.id.text_view_all).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof GroupParentFragment);
        GroupParentFragment parent = (GroupParentFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        ((TabLayout) parent.getView().findViewById(R.id.tabs_sections)).getTabAt(1).select();
        AttendanceFragment[] found = new AttendanceFragment[1];
        // A resumed AttendanceFragment is searched for because the parent may hold several child
        // fragments. The one-element array lets the lambda hand the match back.
        waitFor(() -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (f instanceof AttendanceFragment && f.isResumed()) {
                    found[0] = (AttendanceFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The ListView is not laid out on its own under Robolectric, so each try measures and lays it
     * out at 1080x1920 until it holds count rows.
     */
    private static ListView rows(AttendanceFragment f, int count) {
        ListView lv = f.getView().findViewById(R.id.list_past_attendance);
        waitFor(() -> {
            lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 1080, 1920);
            return lv.getChildCount() == count;
        });
        return lv;
    }

    private static String row(ListView lv, int i) {
        View row = lv.getChildAt(i);
        // Gives rows as "date / attendees", for example "Mar 2, 2024 / 2 Attendees".
        return ((TextView) row.findViewById(R.id.date)).getText() + " / "
                + ((TextView) row.findViewById(R.id.attendees)).getText();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        GridLayout grid = activity.findViewById(R.id.member_grid);
        // Four tiles are the Select All tile plus the three members.
        waitFor(() -> grid.getChildCount() == 4);
        return activity;
    }

    /** Taps tile i of the grid: 0 is "Select All", member k is k + 1. */
    private static void tap(Activity a, int i) {
        tile(a, i).performClick();
    }

    private static ImageView tile(Activity a, int i) {
        return ((GridLayout) a.findViewById(R.id.member_grid)).getChildAt(i).findViewById(R.id.profile_image);
    }

    private static void submit(Activity a) {
        a.findViewById(R.id.fab).performClick();
        // The screen must finish with result code 1 after a successful submit.
        waitFor(a::isFinishing);
        assertEquals(1, shadowOf(a).getResultCode());
    }

    private TakeAttendanceActivity takeFromHome() {
        MainParentActivity a = home();
        a.findViewById(R.id.text_take_attendance).performClick();
        // Robolectric only records the started intent, so open builds the activity from it.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(TakeAttendanceActivity.class.getName(), intent.getComponent().getClassName());
        return open(TakeAttendanceActivity.class, intent);
    }

    @Test
    public void takeAttendanceFromHomePostsTheSelectedMembers() throws Exception {
        TakeAttendanceActivity take = takeFromHome();
        GridLayout grid = take.findViewById(R.id.member_grid);
        assertEquals("Select", ((TextView) grid.getChildAt(0).findViewById(R.id.first_name)).getText());
        assertEquals("All", ((TextView) grid.getChildAt(0).findViewById(R.id.last_name)).getText());
        assertEquals("Ann", ((TextView) grid.getChildAt(1).findViewById(R.id.first_name)).getText());
        // Ann and Cal are tapped, so "Ann,Cal" must be posted.
        tap(take, 1);
        tap(take, 3);
        submit(take);
        JSONArray records = records();
        assertEquals(1, records.length());
        assertEquals("Ann,Cal", attendees(records.getJSONObject(0)));
    }

    @Test
    public void firstAttendanceFromTheEmptySectionShowsUpAsARecord() throws Exception {
        MainParentActivity a = home();
        AttendanceFragment section = section(a);
        View empty = section.getView().findViewById(R.id.no_attendance_layout);
        // With no records yet, the section shows its empty layout and hides the list layout.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, section.getView().findViewById(R.id.attendence_layout).getVisibility());

        section.getView().findViewById(R.id.button_take_first_attendance).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(groupId, started.intent.getIntExtra("group_id", 0));
        TakeAttendanceActivity take = open(TakeAttendanceActivity.class, started.intent);
        tap(take, 0);
        submit(take);
        // Hands result code 1 back to the home activity as the system would; the section is then
        // expected to reload and show the new record.
        shadowOf(a).receiveResult(started.intent, 1, null);

        ListView lv = rows(section, 1);
        // Today's date is taken from the server's record, for example "2024-05-05" becomes "May 5,
        // 2024", so the check does not depend on the test clock.
        String today = new SimpleDateFormat("MMM d, yyyy", Locale.US).format(
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(records().getJSONObject(0).getString("date")));
        assertEquals(today + " / 3 Attendees", row(lv, 0));
        assertEquals(View.VISIBLE, section.getView().findViewById(R.id.attendence_layout).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void recordsShowNewestFirstAndEachRowOpensItsOwnRecord() throws Exception {
        // Seeded out of date order; the list must still show March, then January, then December
        // 2023.
        int jan = record("2024-01-07", ids[0]);
        int mar = record("2024-03-02", ids[0], ids[1]);
        record("2023-12-31");
        MainParentActivity a = home();
        AttendanceFragment section = section(a);
        ListView lv = rows(section, 3);
        assertEquals("Mar 2, 2024 / 2 Attendees", row(lv, 0));
        assertEquals("Jan 7, 2024 / 1 Attendees", row(lv, 1));
        // The memberless record shows "0 Attendees"; the count is printed without changing the
        // plural.
        assertEquals("Dec 31, 2023 / 0 Attendees", row(lv, 2));

        // The second row must open January's record, not the record at that position in the
        // server's order.
        lv.getChildAt(1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewAttendanceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(jan, intent.getIntExtra("att_id", 0));
        lv.getChildAt(0).performClick();
        assertEquals(mar, shadowOf(a).getNextStartedActivity().getIntExtra("att_id", 0));

        // with records, the section's own button takes the next attendance for this group
        section.getView().findViewById(R.id.button_take_attendance).performClick();
        Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TakeAttendanceActivity.class.getName(), take.getComponent().getClassName());
        assertEquals(groupId, take.getIntExtra("group_id", 0));
    }

    @Test
    public void editingARecordUpdatesThatRecordAndTheSectionCount() throws Exception {
        // Ann and Ben have photos, Cal has none; Ann and Cal attended
        for (int i = 0; i < 2; i++) {
            // Ann and Ben get PNG files written from MembersAndBirthdaysTest.PNG; Cal gets none.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "m" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(MembersAndBirthdaysTest.PNG);
            }
            Photo photo = new Photo();
            photo.setPid(ids[i]);
            photo.setPath(file.getAbsolutePath());
            // Inserted off the main thread because the app's database refuses main-thread calls.
            offMain(() -> {
                RepoDatabase.getInstance(RuntimeEnvironment.getApplication()).getPhotoDao().insertAll(photo);
                return null;
            });
        }
        int id = record("2024-05-05", ids[0], ids[2]);
        // A record id equal to the group id would hide a mix-up between att_id and group_id.
        assertTrue(id != groupId);
        MainParentActivity a = home();
        AttendanceFragment section = section(a);
        ListView lv = rows(section, 1);
        assertEquals("May 5, 2024 / 2 Attendees", row(lv, 0));
        lv.getChildAt(0).performClick();
        ViewAttendanceActivity view = open(ViewAttendanceActivity.class, shadowOf(a).getNextStartedActivity());
        // Waits until both photo tiles hold bitmaps, so the marks below are read after the photos
        // load.
        waitFor(() -> photoShown(view, 1) && photoShown(view, 2));

        // attendees are marked: Ann's photo tinted, Cal's tick; Ben is plain
        assertNotNull(tile(view, 1).getColorFilter());
        // Ben has a photo but did not attend, so his tile has no tint.
        assertNull(tile(view, 2).getColorFilter());
        // Cal has no photo, so his attendance shows as the selected drawable in his circle.
        assertEquals(R.drawable.selected, mark(view, 3));

        // Select All twice, as the other tests show, clears everyone. Tints must go while photos
        // stay, and Cal's circle must turn grey over a transparent image.
        tap(view, 0);
        tap(view, 0);
        for (int i = 1; i <= 3; i++) {
            assertNull(tile(view, i).getColorFilter());
        }
        assertTrue(photoShown(view, 1) && photoShown(view, 2));
        assertEquals(R.drawable.grey_circle, mark(view, 3));
        assertEquals(R.drawable.transparent, shadowOf(tile(view, 3).getDrawable()).getCreatedFromResId());

        // Only Ben is left selected, so the same record id must now list just "Ben".
        tap(view, 2);
        submit(view);
        JSONArray records = records();
        assertEquals(1, records.length());
        assertEquals(id, records.getJSONObject(0).getInt("id"));
        assertEquals("Ben", attendees(records.getJSONObject(0)));

        // Pausing and resuming the home activity makes the section fetch again, and its row must
        // drop to 1 attendee.
        main.pause().resume();
        waitFor(() -> "May 5, 2024 / 1 Attendees".equals(row(rows(section, 1), 0)));
    }

    private static boolean photoShown(Activity a, int i) {
        View tile = ((GridLayout) a.findViewById(R.id.member_grid)).getChildAt(i);
        // A photo counts as shown when the no-image layout is gone and the ImageView holds a
        // bitmap.
        return tile.findViewById(R.id.layout_no_image).getVisibility() == View.GONE
                && ((ImageView) tile.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable;
    }

    private static int mark(Activity a, int i) {
        ImageView circle = ((GridLayout) a.findViewById(R.id.member_grid)).getChildAt(i).findViewById(R.id.circle);
        // Returns the resource id the circle's drawable was made from, for example
        // R.drawable.selected.
        return shadowOf(circle.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void closingTheScreenBeforeThePhotosAreLookedUpKeepsTheAppRunning() throws Exception {
        Photo photo = new Photo();
        photo.setPid(ids[0]);
        // No file is written for this path; the lookup only needs the database row.
        photo.setPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ann.png").getPath());
        offMain(() -> {
            RepoDatabase.getInstance(RuntimeEnvironment.getApplication()).getPhotoDao().insertAll(photo);
            return null;
        });
        // the tiles' photo lookups are held until the screen is gone
        List<Runnable> lookups = new ArrayList<>();
        // AsyncTask jobs are collected in the list instead of running, one per member tile, hence
        // the wait for three.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        ActivityController<TakeAttendanceActivity> take = Robolectric.buildActivity(TakeAttendanceActivity.class,
                new Intent().putExtra("group_id", groupId)).setup();
        waitFor(() -> lookups.size() == 3);
        // The jobs run only after the activity is destroyed, and idling the looper delivers their
        // results to it. The test passes if nothing throws.
        take.pause().stop().destroy();
        offMain(() -> {
            lookups.forEach(Runnable::run);
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAMemberTwiceLeavesThemOut() throws Exception {
        TakeAttendanceActivity take = takeFromHome();
        tap(take, 1);
        assertNotNull(tile(take, 1).getColorFilter());
        tap(take, 1);
        // A second tap on the same tile removes the tint again.
        assertNull(tile(take, 1).getColorFilter());
        tap(take, 2);
        submit(take);
        assertEquals("Ben", attendees(records().getJSONObject(0)));
    }

    @Test
    public void selectAllThenAgainClearsEveryone() throws Exception {
        TakeAttendanceActivity take = takeFromHome();
        // Ben is selected first, so the following Select All must mark all three. The next Select
        // All must clear all three, Ben included.
        tap(take, 2);
        tap(take, 0);
        for (int i = 1; i <= 3; i++) {
            assertNotNull(tile(take, i).getColorFilter());
        }
        tap(take, 0);
        for (int i = 1; i <= 3; i++) {
            assertNull(tile(take, i).getColorFilter());
        }
        tap(take, 3);
        submit(take);
        assertEquals("Cal", attendees(records().getJSONObject(0)));
    }

    @Test
    public void selectAllAfterUntickingOneStillTakesEveryone() throws Exception {
        TakeAttendanceActivity take = takeFromHome();
        // The tap sequence 0, 1, 0, 0 must end with all three members posted.
        tap(take, 0);
        tap(take, 1);
        tap(take, 0);
        tap(take, 0);
        submit(take);
        assertEquals("Ann,Ben,Cal", attendees(records().getJSONObject(0)));
    }

    @Test
    public void aFailedSubmitKeepsTheScreenOpen() throws Exception {
        TakeAttendanceActivity take = takeFromHome();
        tap(take, 1);
        // Deleting the group on the server makes the attendance post fail.
        call("DELETE", "/lead-small/groups/" + groupId, null);
        take.findViewById(R.id.fab).performClick();
        // There is no event to wait for, so a fixed 1.5 seconds passes. The screen must not have
        // started finishing in that time.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(take.isFinishing());
    }
}
