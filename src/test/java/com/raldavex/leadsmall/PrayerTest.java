/*
 * Tests a group's prayer section end to end against the stub server. The path runs from the Groups
 * tab to the group, then to the prayer page of its pager and its tile grid (an all-prayers tile,
 * then one tile per member). From there it covers the member and all-prayer lists and the
 * new-prayer and view-prayer activities with their date and time dialogs. Before each test, a
 * group with two members is posted and the default zone is set to New York so that reminder wall
 * times and UTC schedules can be compared; the zone is restored after the test. Because the app
 * loads through a Volley queue, helpers wait until settled() reports that queue empty before
 * asserting. Activities started by fragments are built from Robolectric's recorded intents, and
 * receiveResult hands control back so the lists reload.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupFragment;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupParentFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.NewPrayerNoteActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.ViewPrayerActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment.AllPrayersFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment.MemberPrayersFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment.PrayerFragment;
import com.raldavex.leadsmall.controllers.VolleyController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Set;

public class PrayerTest extends AppTest {

    private static final String NY = "America/New_York";
    /**
     * Read once per test instance. Reminder dates are picked in this year or the next, and
     * expected strings are built from the same value.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Kept so that restoreZone can put back the zone that the other test classes run with.
     */
    private TimeZone savedZone;
    private MainParentActivity main;
    /**
     * Ids returned by the server in seed, used to build member and prayer URLs.
     */
    private int groupId, annId, bobId;

    @Before
    public void seed() throws Exception {
        // the device is in New York, so the reminder shown is the wall time sent
        savedZone = TimeZone.getDefault();
        // Both offsets appear in the tests: a July wall time becomes UTC four hours later, a
        // January one five hours later.
        TimeZone.setDefault(TimeZone.getTimeZone(NY));
        groupId = post("/lead-small/groups", "{\"group_name\":\"Lambs\",\"age_group_id\":2}").getInt("id");
        annId = member("Ann", "Lee");
        bobId = member("Bob", "Ray");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private int member(String first, String last) throws Exception {
        return post("/lead-small/groups/" + groupId + "/members", "{\"first_name\":\"" + first
                + "\",\"last_name\":\"" + last + "\",\"member_fields\":[]}").getInt("id");
    }

    /**
     * When schedule is null, the key is left out of the JSON entirely, which gives a prayer with
     * no reminder.
     */
    private int prayer(int memberId, String content, String schedule) throws Exception {
        return post("/lead-small/members/" + memberId + "/prayers", "{\"content\":\"" + content
                + "\",\"title\":\"Prayer Reminder\"" + (schedule == null ? "" : ",\"schedule\":\"" + schedule + "\"")
                + "}").getInt("id");
    }

    private JSONArray memberPrayers(int memberId) throws Exception {
        return getArray("/lead-small/members/" + memberId + "/prayers");
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Groups tab → the group → its prayer section, with the tiles loaded; returns the grid. */
    private GridLayout openPrayerSection() {
        main = Robolectric.buildActivity(MainParentActivity.class).setup().get();
        main.navigation.setSelectedItemId(R.id.navigation_groups);
        // The list count must reach the one group posted in seed before the click, or the row
        // would not exist yet.
        waitFor(() -> shown() instanceof GroupFragment && shown().getView() != null
                && list(shown(), R.id.list_groups).getCount() == 1);
        click(list(shown(), R.id.list_groups), 0);
        return section();
    }

    /** The group's prayer section once every load has been answered. */
    private GridLayout section() {
        waitFor(() -> shown() instanceof GroupParentFragment && shown().getView() != null);
        ((ViewPager) shown().getView().findViewById(R.id.viewpager_sections)).setCurrentItem(3);
        GroupParentFragment parent = (GroupParentFragment) shown();
        // Tiles alone are not enough: requests still in flight could answer after the assertions,
        // so the queue must also be empty.
        waitFor(() -> prayerGrid(parent) != null && prayerGrid(parent).getChildCount() > 0 && settled());
        return prayerGrid(parent);
    }

    /** True when the app's request queue holds no unfinished request. */
    private static boolean settled() {
        try {
            // The queue and its set of current requests are private in VolleyController and in
            // Volley's RequestQueue, so reflection reads them. The names are internal to those
            // classes.
            Field queueField = VolleyController.class.getDeclaredField("mRequestQueue");
            queueField.setAccessible(true);
            Object queue = queueField.get(VolleyController.getInstance(RuntimeEnvironment.getApplication()));
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue);
            // Volley adds to and removes from this set while holding its lock, on network threads,
            // so the read takes the same lock.
            synchronized (requests) {
                return requests.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void close() {
        shown().getView().findViewById(R.id.imageButton_close).performClick();
    }

    private ListView openAll(GridLayout grid) {
        grid.getChildAt(0).findViewById(R.id.profile_image).performClick();
        waitFor(() -> shown() instanceof AllPrayersFragment && shown().getView() != null && settled());
        return list(shown(), R.id.list_all_prayer_requests);
    }

    private static GridLayout prayerGrid(GroupParentFragment parent) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            // The pager can hold a PrayerFragment whose view has already been destroyed, so only
            // one with a live view is used.
            if (child instanceof PrayerFragment && child.getView() != null) {
                return child.getView().findViewById(R.id.member_grid);
            }
        }
        return null;
    }

    private static ListView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String row(ListView list, int position) {
        // Rows are compared through the item's string form, which the assertions expect to be the
        // prayer content.
        return String.valueOf(list.getAdapter().getItem(position));
    }

    /** Opens a member's prayer list from the tile at that grid position. */
    private MemberPrayersFragment openMember(GridLayout grid, int tile, int rows) {
        grid.getChildAt(tile).findViewById(R.id.profile_image).performClick();
        waitFor(() -> shown() instanceof MemberPrayersFragment && shown().getView() != null && settled());
        // The row count is checked here because the fragment shows before its load has answered;
        // settled() has already been awaited.
        assertEquals(rows, list(shown(), R.id.list_prayer_requests).getCount());
        return (MemberPrayersFragment) shown();
    }

    /** Starts the activity the fragment asked for, with the app's own intent. */
    private <T extends Activity> T started(Class<T> type, IntentForResult request) {
        // Fails early if the fragment started some other activity, before the intent is used to
        // build one.
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Date dialog then time dialog, as the reminder field opens them. */
    private static void pick(int year, int month, int day, int hour, int minute) {
        // The reminder control opens the date dialog first. Confirming it opens the time dialog,
        // which appears only after the main looper runs.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog time = ShadowDialog.getLatestDialog();
        assertTrue(time instanceof TimePickerDialog);
        ((TimePickerDialog) time).updateTime(hour, minute);
        ((TimePickerDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the time dialog's listener write the reminder text before callers read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Intent viewIntent(int id, String content, String schedule) {
        // The date extra "2024-03-06 02:00:00" is read as UTC, which is why one test expects the
        // previous calendar day in New York.
        Intent intent = new Intent().putExtra("id", id).putExtra("date", "2024-03-06 02:00:00")
                .putExtra("name", "Ann Lee").putExtra("content", content).putExtra("schedule", schedule);
        return intent.setClassName("com.raldavex.leadsmall", ViewPrayerActivity.class.getName());
    }

    // ---- jobs ----

    @Test
    public void sectionShowsAllTileThenMembersAndTheirListsClose() throws Exception {
        // Posted before the section opens, so the first tile load already sees both prayers.
        prayer(annId, "Exams", null);
        prayer(bobId, "His dog", null);
        GridLayout grid = openPrayerSection();
        assertEquals("All Prayer", ((TextView) grid.getChildAt(0).findViewById(R.id.first_name)).getText());
        assertEquals("Requests", ((TextView) grid.getChildAt(0).findViewById(R.id.last_name)).getText());
        assertEquals("Ann", ((TextView) grid.getChildAt(1).findViewById(R.id.first_name)).getText());
        assertEquals("Bob", ((TextView) grid.getChildAt(2).findViewById(R.id.first_name)).getText());

        ListView all = openAll(grid);
        assertEquals(2, all.getCount());
        assertEquals("Exams", row(all, 0));
        assertEquals("His dog", row(all, 1));
        close();
        // back in the section, the tiles are shown once and their old fragments are gone
        assertEquals(3, section().getChildCount());
        Fragment tiles = shown().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrayerFragment).findFirst().get();
        // The tile fragment's child fragments must also number three, so the old ones are removed
        // rather than kept beside the new ones.
        assertEquals(3, tiles.getChildFragmentManager().getFragments().size());
        MemberPrayersFragment bob = openMember(section(), 2, 1);
        assertEquals("Bob Ray", ((TextView) bob.getView().findViewById(R.id.toolbar_title)).getText());
        assertEquals("His dog", row(list(bob, R.id.list_prayer_requests), 0));
        close();
        assertEquals(3, section().getChildCount());
    }

    @Test
    public void newPrayerFromMemberListPostsWithReminderAndListReloads() throws Exception {
        // Tile 1 is the first member, who has no prayers yet, hence zero rows.
        MemberPrayersFragment ann = openMember(openPrayerSection(), 1, 0);
        ann.getView().findViewById(R.id.button_create_new_prayer_request).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        NewPrayerNoteActivity note = started(NewPrayerNoteActivity.class, request);
        assertEquals("Ann Lee", text(note, R.id.text_prayer_owner));

        ((EditText) note.findViewById(R.id.editText_prayer_request)).setText("Her grandma");
        note.findViewById(R.id.btn_set_reminder).performClick();
        assertTrue(shows(note, R.id.reminder_layout));
        pick(year, Calendar.JULY, 4, 15, 5);
        // Only the ending is compared, as the reminder text carries more before the date and time.
        assertTrue(text(note, R.id.field_reminder).endsWith("July 4 @ 3:05 PM"));
        note.findViewById(R.id.fab).performClick();
        waitFor(note::isFinishing);

        JSONObject saved = memberPrayers(annId).getJSONObject(0);
        assertEquals("Her grandma", saved.getString("content"));
        // kept in UTC: 3:05 PM in New York (EDT) is 19:05
        assertEquals(year + "-07-04 19:05:00", saved.getJSONObject("notification").getString("schedule"));

        // A cancelled result is delivered, and the list still reloads, as the wait below shows.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> list(ann, R.id.list_prayer_requests).getCount() == 1);
        assertEquals("Her grandma", row(list(ann, R.id.list_prayer_requests), 0));
        // opened again, it reads back the time that was picked
        click(list(ann, R.id.list_prayer_requests), 0);
        // The view activity converts the stored UTC schedule back into the picked New York time.
        ViewPrayerActivity view = started(ViewPrayerActivity.class, shadowOf(main).getNextStartedActivityForResult());
        assertTrue(text(view, R.id.field_reminder).endsWith("July 4 @ 3:05 PM"));
    }

    @Test
    public void tappedPrayerShowsItsDetailsAndSaveOrDeleteReloadsTheList() throws Exception {
        prayer(annId, "Exams", year + "-07-04 15:05:00");
        prayer(bobId, "His dog", null);
        GridLayout grid = openPrayerSection();

        // from the group's list: a changed text is saved
        ListView all = openAll(grid);
        Fragment allFragment = shown();
        click(all, 0);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ViewPrayerActivity view = started(ViewPrayerActivity.class, request);
        // The creation date is shown as two digits, two digits and a four-digit year, separated by
        // slashes.
        assertTrue(text(view, R.id.text_prayer_date).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("Ann Lee", text(view, R.id.text_prayer_owner));
        assertEquals("Exams", text(view, R.id.text_prayer_content));
        assertTrue(shows(view, R.id.reminder_layout));
        assertTrue(text(view, R.id.field_reminder).endsWith("July 4 @ 3:05 PM"));
        assertTrue(shows(view, R.id.fab_delete_prayer));
        // While the content is unchanged, only delete is offered; save appears after an edit.
        assertFalse(shows(view, R.id.fab));
        ((EditText) view.findViewById(R.id.text_prayer_content)).setText("Exams on Monday");
        view.findViewById(R.id.fab).performClick();
        waitFor(view::isFinishing);
        assertEquals("Exams on Monday", memberPrayers(annId).getJSONObject(0).getString("content"));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // a row tapped while the list reloads opens the prayer it shows
        click(all, 0);
        assertEquals("Exams", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("content"));
        waitFor(() -> "Exams on Monday".equals(row(list(allFragment, R.id.list_all_prayer_requests), 0)));

        // from a member's list: the unchanged prayer is deleted
        close();
        // Back in the section, the first member's list shows the one prayer that was just edited.
        MemberPrayersFragment ann = openMember(section(), 1, 1);
        click(list(ann, R.id.list_prayer_requests), 0);
        request = shadowOf(main).getNextStartedActivityForResult();
        view = started(ViewPrayerActivity.class, request);
        assertEquals("Ann Lee", text(view, R.id.text_prayer_owner));
        assertEquals("Exams on Monday", text(view, R.id.text_prayer_content));
        view.findViewById(R.id.fab_delete_prayer).performClick();
        waitFor(view::isFinishing);
        // The member's prayers list is empty on the server once the delete has finished.
        assertEquals(0, memberPrayers(annId).length());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        click(list(ann, R.id.list_prayer_requests), 0);
        // As above, a tap before the reload lands opens the row still shown.
        assertEquals("Exams on Monday", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("content"));
        waitFor(() -> list(ann, R.id.list_prayer_requests).getCount() == 0);
        // Only the first member's prayer was deleted; the second member's prayer remains.
        assertEquals(1, memberPrayers(bobId).length());
    }

    @Test
    public void answersComingAfterTheUserLeftAreDropped() throws Exception {
        prayer(annId, "Exams", null);
        openPrayerSection();
        // the group's list, then a member's, closed before their answer
        for (int tile = 0; tile < 2; tile++) {
            // Tile 0 opens the all-prayers list and tile 1 a member's list. Each is closed before
            // its load answers.
            section().getChildAt(tile).findViewById(R.id.profile_image).performClick();
            // Runs the open transaction at once, so the close below happens while the request is
            // still pending.
            main.getSupportFragmentManager().executePendingTransactions();
            close();
            main.getSupportFragmentManager().executePendingTransactions();
            waitFor(PrayerTest::settled);
        }
        // the tiles, left before their answer
        section();
        ViewPager pager = shown().getView().findViewById(R.id.viewpager_sections);
        // Moving to page 2 and back to 3 starts a fresh tile load, and popping the back stack
        // leaves the section before it answers. The test passes only if these late answers do not
        // disturb the group list now shown.
        pager.setCurrentItem(2);
        waitFor(PrayerTest::settled);
        pager.setCurrentItem(3);
        main.getSupportFragmentManager().popBackStack();
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(PrayerTest::settled);
        assertTrue(shown() instanceof GroupFragment);
    }

    @Test
    public void failedTileLoadIsTold() throws Exception {
        openPrayerSection();
        // With the group deleted on the server, the next tile load fails.
        call("DELETE", "/lead-small/groups/" + groupId, null);
        ViewPager pager = shown().getView().findViewById(R.id.viewpager_sections);
        pager.setCurrentItem(2);
        waitFor(PrayerTest::settled);
        // The reset comes after the page-2 requests settle, so the only toast counted is the one
        // from the page-3 tile reload.
        ShadowToast.reset();
        pager.setCurrentItem(3);
        waitFor(PrayerTest::settled);
        assertEquals(main.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
    }

    // ---- rules ----

    @Test
    public void reminderTextIsReadBackIntoScheduleOnSave() throws Exception {
        int id = prayer(annId, "Exams", year + "-07-04 15:05:00");
        // The schedule as the server returned it, passed to the view activity as an extra, the
        // same way the list does.
        String stored = memberPrayers(annId).getJSONObject(0).getJSONObject("notification").getString("schedule");
        // the stored UTC time is shown in the device zone, and the text shown is sent as New York time
        ViewPrayerActivity view = Robolectric.buildActivity(ViewPrayerActivity.class,
                viewIntent(id, "Exams", stored)).setup().get();
        assertTrue(text(view, R.id.field_reminder).endsWith("July 4 @ 3:05 PM"));
        ((EditText) view.findViewById(R.id.text_prayer_content)).setText("Exams!");
        view.findViewById(R.id.fab).performClick();
        waitFor(view::isFinishing);
        JSONObject saved = memberPrayers(annId).getJSONObject(0);
        assertEquals("Exams!", saved.getString("content"));
        // With the reminder untouched, saving sends the same schedule back unchanged.
        assertEquals(stored, saved.getJSONObject("notification").getString("schedule"));

        // a time picked again replaces the text, and that is what is sent
        view = Robolectric.buildActivity(ViewPrayerActivity.class,
                viewIntent(id, "Exams!", stored)).setup().get();
        ((EditText) view.findViewById(R.id.text_prayer_content)).setText("Exams!!");
        view.findViewById(R.id.field_reminder).performClick();
        // 8:30 AM on an August day in New York (EDT) is 12:30 UTC, the value expected below.
        pick(year, Calendar.AUGUST, 9, 8, 30);
        assertTrue(text(view, R.id.field_reminder).endsWith("August 9 @ 8:30 AM"));
        view.findViewById(R.id.fab).performClick();
        waitFor(view::isFinishing);
        assertEquals(year + "-08-09 12:30:00",
                memberPrayers(annId).getJSONObject(0).getJSONObject("notification").getString("schedule"));
    }

    @Test
    public void reminderPickedForNextYearKeepsThatYear() throws Exception {
        Intent intent = new Intent().putExtra("member_id", annId).putExtra("name", "Ann Lee");
        NewPrayerNoteActivity note = Robolectric.buildActivity(NewPrayerNoteActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.editText_prayer_request)).setText("New year");
        note.findViewById(R.id.btn_set_reminder).performClick();
        // A date in January of the next year, so the year must come from the picked date rather
        // than the current year.
        pick(year + 1, Calendar.JANUARY, 8, 8, 0);
        note.findViewById(R.id.fab).performClick();
        waitFor(note::isFinishing);
        JSONObject saved = memberPrayers(annId).getJSONObject(0);
        String stored = saved.getJSONObject("notification").getString("schedule");
        // 8:00 AM in New York (EST) is 13:00 UTC
        assertEquals((year + 1) + "-01-08 13:00:00", stored);

        // an edit of the text keeps the schedule's year
        ViewPrayerActivity view = Robolectric.buildActivity(ViewPrayerActivity.class,
                viewIntent(saved.getInt("id"), "New year", stored)).setup().get();
        ((EditText) view.findViewById(R.id.text_prayer_content)).setText("New year!");
        view.findViewById(R.id.fab).performClick();
        waitFor(view::isFinishing);
        // Editing only the text sends back the stored schedule, next year's date included.
        assertEquals(stored, memberPrayers(annId).getJSONObject(0).getJSONObject("notification").getString("schedule"));
    }

    @Test
    public void prayerWithoutReminderSendsNoSchedule() throws Exception {
        // new: no reminder, and a reminder added then cancelled
        Intent intent = new Intent().putExtra("member_id", annId).putExtra("name", "Ann Lee");
        NewPrayerNoteActivity note = Robolectric.buildActivity(NewPrayerNoteActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.editText_prayer_request)).setText("Plain");
        note.findViewById(R.id.fab).performClick();
        waitFor(note::isFinishing);
        note = Robolectric.buildActivity(NewPrayerNoteActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.editText_prayer_request)).setText("Cancelled");
        note.findViewById(R.id.btn_set_reminder).performClick();
        pick(year, Calendar.JULY, 4, 15, 5);
        // A reminder picked and then cancelled must send no schedule, the same as one never set.
        note.findViewById(R.id.btn_cancel_reminder).performClick();
        assertFalse(shows(note, R.id.reminder_layout));
        note.findViewById(R.id.fab).performClick();
        waitFor(note::isFinishing);
        JSONArray saved = memberPrayers(annId);
        assertEquals(2, saved.length());
        // Both prayers have a null notification, so neither request created one.
        assertTrue(saved.getJSONObject(0).isNull("notification"));
        assertTrue(saved.getJSONObject(1).isNull("notification"));

        // edited: a prayer without a schedule shows no reminder and saves none
        int id = saved.getJSONObject(0).getInt("id");
        ViewPrayerActivity view = Robolectric.buildActivity(ViewPrayerActivity.class,
                viewIntent(id, "Plain", "")).setup().get();
        assertFalse(shows(view, R.id.reminder_layout));
        ((EditText) view.findViewById(R.id.text_prayer_content)).setText("Plainer");
        view.findViewById(R.id.fab).performClick();
        waitFor(view::isFinishing);
        assertEquals("Plainer", memberPrayers(annId).getJSONObject(0).getString("content"));
        assertTrue(memberPrayers(annId).getJSONObject(0).isNull("notification"));

        // edited: a saved reminder cancelled is removed
        id = prayer(bobId, "His dog", year + "-07-04 15:05:00");
        view = Robolectric.buildActivity(ViewPrayerActivity.class,
                viewIntent(id, "His dog", year + "-07-04 19:05:00")).setup().get();
        assertTrue(shows(view, R.id.reminder_layout));
        view.findViewById(R.id.btn_cancel_reminder).performClick();
        view.findViewById(R.id.fab).performClick();
        waitFor(view::isFinishing);
        assertTrue(memberPrayers(bobId).getJSONObject(0).isNull("notification"));
    }

    @Test
    public void changedContentOffersSaveAndUnchangedOrBlankOffersDelete() throws Exception {
        int id = prayer(annId, "Exams", null);
        ViewPrayerActivity view = Robolectric.buildActivity(ViewPrayerActivity.class,
                viewIntent(id, "Exams", "")).setup().get();
        assertEquals("03/05/2024", text(view, R.id.text_prayer_date)); // 02:00 UTC, the day before in New York
        EditText content = view.findViewById(R.id.text_prayer_content);
        assertTrue(shows(view, R.id.fab_delete_prayer));
        assertFalse(shows(view, R.id.fab));
        // The set-reminder button follows the same rule as save: hidden while the content is
        // unchanged.
        assertFalse(shows(view, R.id.btn_set_reminder));

        content.setText("Exams soon");
        assertTrue(shows(view, R.id.fab));
        assertTrue(shows(view, R.id.btn_set_reminder));
        assertFalse(shows(view, R.id.fab_delete_prayer));

        // Surrounding spaces are ignored, so this counts as the original content and only delete
        // is offered.
        content.setText(" Exams ");
        assertFalse(shows(view, R.id.fab));
        assertTrue(shows(view, R.id.fab_delete_prayer));

        // The content changes to another text first, so the blank value is reached from an edited
        // state, not from the original.
        content.setText("Other");
        // Blank content is treated like unchanged content: save and set-reminder are hidden, and
        // delete is offered.
        content.setText("   ");
        assertFalse(shows(view, R.id.fab));
        assertFalse(shows(view, R.id.btn_set_reminder));
        assertTrue(shows(view, R.id.fab_delete_prayer));
        view.findViewById(R.id.fab_delete_prayer).performClick();
        waitFor(view::isFinishing);
        assertEquals(0, memberPrayers(annId).length());
    }

    @Test
    public void failedRequestsKeepTheScreenOpen() throws Exception {
        // Member 999 was never posted, so the create request fails. The screen must stay open with
        // the typed text kept.
        Intent intent = new Intent().putExtra("member_id", 999).putExtra("name", "Nobody");
        NewPrayerNoteActivity note = Robolectric.buildActivity(NewPrayerNoteActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.editText_prayer_request)).setText("Lost");
        note.findViewById(R.id.fab).performClick();
        waitFor(PrayerTest::settled);
        assertFalse(note.isFinishing());
        assertEquals("Lost", text(note, R.id.editText_prayer_request));

        ViewPrayerActivity view = Robolectric.buildActivity(ViewPrayerActivity.class,
                viewIntent(999, "Gone", "")).setup().get();
        view.findViewById(R.id.fab_delete_prayer).performClick();
        waitFor(PrayerTest::settled);
        assertFalse(view.isFinishing());
    }
}
