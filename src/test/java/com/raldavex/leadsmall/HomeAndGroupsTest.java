/*
 * Robolectric tests that drive MainParentActivity and the group screens, seeding groups and
 * members through HTTP calls and then checking both the UI and what the server and static
 * Constants hold. Each test launches the activity through launch(), which keeps the controller so
 * a test can pause and resume the same activity to make home reload. waitShown polls the main
 * container until a fragment of the wanted type is resumed, and most checks start from it. Screens
 * started by the activity are rebuilt from the recorded intent, and their results are handed back
 * with receiveResult. Tests rely on Constants.groupId, Constants.teamAgeGroupId and
 * MainParentActivity.groupName as state shared between activities.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.groups.EditGroupActivity;
import com.raldavex.leadsmall.activities.main.groups.NewGroupActivity;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupFragment;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupParentFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.TakeAttendanceActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.fragments.AttendanceFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.birthday.BirthdayFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.IndividualMemberFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.MembersFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment.PrayerFragment;
import com.raldavex.leadsmall.activities.main.home.fragments.HomeFirstTimeFragment;
import com.raldavex.leadsmall.activities.main.home.fragments.HomeFragment;
import com.raldavex.leadsmall.activities.main.home.fragments.HomeNoMemberFragment;
import com.raldavex.leadsmall.utilities.Constants;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home screens and groups, from MainParentActivity against the stub server. */
public class HomeAndGroupsTest extends AppTest {

    /**
     * Kept so tests can call pause().resume() on the running activity, which brings home back to
     * the front and makes it reload the current group.
     */
    private ActivityController<MainParentActivity> controller;

    private MainParentActivity launch() {
        // setup() runs create, start and resume, so the activity is on screen when returned; each
        // call replaces the stored controller.
        controller = Robolectric.buildActivity(MainParentActivity.class).setup();
        return controller.get();
    }

    private static Fragment shown(MainParentActivity main) {
        // Null when nothing has been committed to the container yet, which waitShown's isInstance
        // check tolerates.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static <T extends Fragment> T waitShown(MainParentActivity main, Class<T> type) {
        // Waiting for isResumed as well as the type means the fragment's view exists and its
        // lifecycle callbacks have run before a test reads or clicks its views.
        waitFor(() -> type.isInstance(shown(main)) && shown(main).isResumed());
        return type.cast(shown(main));
    }

    private int makeGroup(String name, int ageGroupId) throws Exception {
        // Example: makeGroup("Lions", 2) posts {"group_name":"Lions","age_group_id":2} and returns
        // the "id" field of the server's reply.
        return post("/lead-small/groups", "{\"group_name\":\"" + name + "\",\"age_group_id\":"
                + ageGroupId + "}").getInt("id");
    }

    private void addMember(int groupId, String first, String last) throws Exception {
        // The member is created with an empty member_fields array; the reply is not used.
        post("/lead-small/groups/" + groupId + "/members", "{\"first_name\":\"" + first
                + "\",\"last_name\":\"" + last + "\",\"member_fields\":[]}");
    }

    /** The page the fragment's guide WebView was given, once it is loaded. */
    private static String guide(Fragment fragment) {
        WebView webView = fragment.getView().findViewById(R.id.wv_guide);
        // The page is loaded after the view exists, so this waits until the shadow has recorded a
        // loadDataWithBaseURL call; the data of the latest such call is returned.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static List<String> spinnerItems(MaterialBetterSpinner spinner) {
        // The entries are filled in after setup, so reading the adapter at once could return an
        // empty list.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** Picks an entry from the spinner's drop-down as a user would. */
    private static void pick(MaterialBetterSpinner spinner, int position) {
        spinner.requestFocus(); // the spinner lists every entry again once focused
        // Clicking a position the adapter does not yet hold would fail, so this waits until the
        // refilled list reaches it.
        waitFor(() -> spinner.getAdapter().getCount() > position);
        spinner.showDropDown();
        // The drop-down popup is kept in the private mPopup field, so it is read by reflection to
        // reach its list.
        android.widget.ListPopupWindow popup = ReflectionHelpers.getField(spinner, "mPopup");
        ListView list = popup.getListView();
        // The list is given a fixed 480 by 800 size and laid out so it has child rows for the item
        // click to refer to.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // ListPopupWindow.performItemClick returns false when the popup is not showing, so this
        // also checks that showDropDown opened it.
        assertTrue(popup.performItemClick(position));
        // Runs the work posted by the selection, such as text and visibility changes, before the
        // caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean shows(android.app.Activity activity, int id) {
        // INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private GroupParentFragment openFromGroupsTab(MainParentActivity main, int position) {
        // Selecting the Groups item replaces the container with the group list, which then loads
        // its rows.
        main.navigation.setSelectedItemId(R.id.navigation_groups);
        GroupFragment groups = waitShown(main, GroupFragment.class);
        ListView list = groups.getView().findViewById(R.id.list_groups);
        // The row to click has to exist in the adapter, so this waits for more than position rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
        // The clicked row opens the group's screen, which is returned once resumed.
        return waitShown(main, GroupParentFragment.class);
    }

    private static String title(GroupParentFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.text_group_name)).getText().toString();
    }

    /** From the group's screen: its edit button, and the EditGroupActivity it starts. */
    private ShadowActivity.IntentForResult editIntent(MainParentActivity main, GroupParentFragment parent) {
        parent.getView().findViewById(R.id.button_edit_group).performClick();
        // Robolectric queues started intents and this call removes the head of the queue, so the
        // edit intent can be read only once; the caller keeps it to deliver the result later.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditGroupActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private EditGroupActivity loadedEdit(Intent intent, String ageGroupName) {
        // The intent is replayed into a separately built activity, since Robolectric records
        // starts without launching them.
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
        MaterialBetterSpinner spinner = edit.findViewById(R.id.spinner_age_group);
        // The spinner shows the group's age group name only after the group has loaded, so this is
        // the signal that the form holds the stored values.
        waitFor(() -> ageGroupName.equals(spinner.getText().toString()));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        return edit;
    }

    // ---- the jobs ----

    @Test
    public void firstTimeHomeShowsGuideAndPlusOpensNewGroup() {
        MainParentActivity main = launch();
        // With no groups on the server, launching shows the first-time home.
        HomeFirstTimeFragment home = waitShown(main, HomeFirstTimeFragment.class);
        assertTrue(guide(home).contains("Preschool:</b> Everyone can help"));
        View root = home.getView();
        assertEquals(Constants.getWeekBackgroundColor(true),
                shadowOf(root.findViewById(R.id.parent).getBackground()).getCreatedFromResId());
        assertNotNull(root.findViewById(R.id.background_image).getBackground());
        // The loading overlay must be hidden once the guide has loaded.
        assertEquals(View.GONE, root.findViewById(R.id.progressBarHolder).getVisibility());

        // The add button starts NewGroupActivity, read from the shadow's queue of started intents.
        root.findViewById(R.id.fab).performClick();
        assertEquals(NewGroupActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newGroupBecomesCurrentAndHomeShowsIt() throws Exception {
        MainParentActivity main = launch();
        waitShown(main, HomeFirstTimeFragment.class).getView().findViewById(R.id.fab).performClick();
        // The intent the add button fired is the one used to build the new-group screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewGroupActivity newGroup = Robolectric.buildActivity(NewGroupActivity.class, intent).setup().get();

        MaterialBetterSpinner spinner = newGroup.findViewById(R.id.spinner_age_group);
        // The age groups are listed in this order, so a picked position p here is stored as
        // age_group_id p + 1.
        assertEquals(Arrays.asList("Preschool", "Elementary", "Middle School", "High School"),
                spinnerItems(spinner));
        ((EditText) newGroup.findViewById(R.id.group_name)).setText("Lions");
        // Position 1 is Elementary, which the assertions below show becomes age group id 2.
        pick(spinner, 1);
        assertTrue(shows(newGroup, R.id.fab_create_group));
        newGroup.findViewById(R.id.fab_create_group).performClick();
        waitFor(newGroup::isFinishing);

        JSONArray groups = getArray("/lead-small/groups");
        assertEquals(1, groups.length());
        JSONObject made = groups.getJSONObject(0);
        assertEquals("Lions", made.getString("name"));
        assertEquals(2, made.getInt("age_group_id"));
        // Creating a group makes it the current one through the static fields, and the age group
        // is also saved in shared preferences under the key suffixed with the user id.
        assertEquals(made.getInt("id"), Constants.groupId);
        assertEquals("Lions", MainParentActivity.groupName);
        assertEquals(2, Constants.teamAgeGroupId);
        assertEquals(2, main.getSharedPreferences("com.leadsmall", Context.MODE_PRIVATE)
                .getInt(main.getString(R.string.team_age_group_id_key) + Constants.userId, -1));

        // back on home
        controller.pause().resume();
        // After resume, home finds a group with no members, so it shows the no-member screen with
        // that group's Elementary guide.
        HomeNoMemberFragment home = waitShown(main, HomeNoMemberFragment.class);
        assertTrue(guide(home).contains("Elementary:</b> Kindness"));
    }

    @Test
    public void noMemberHomeOpensTheGroupOnGroupsTab() throws Exception {
        // A single group created before launch; home picks it as the current group.
        int id = makeGroup("Lions", 1);
        MainParentActivity main = launch();
        HomeNoMemberFragment home = waitShown(main, HomeNoMemberFragment.class);
        assertTrue(guide(home).contains("This Week's Guide"));
        assertEquals(id, Constants.groupId);

        // The group link switches the bottom navigation to Groups and opens the group's screen.
        home.getView().findViewById(R.id.text_view_group).performClick();
        GroupParentFragment group = waitShown(main, GroupParentFragment.class);
        assertEquals("Lions", title(group));
        assertEquals(R.id.navigation_groups, main.navigation.getSelectedItemId());
        // The group screen is stacked above the group list, so popping the back stack returns to
        // the list.
        main.getSupportFragmentManager().popBackStack();
        waitShown(main, GroupFragment.class);
    }

    @Test
    public void homeListsMembersAndOpensAttendanceAndGroup() throws Exception {
        int id = makeGroup("Lions", 2);
        addMember(id, "Ann", "Lee");
        addMember(id, "Bob", "Ray");
        MainParentActivity main = launch();
        HomeFragment home = waitShown(main, HomeFragment.class);
        ViewGroup row = home.getView().findViewById(R.id.linearMembersLayout);
        // One member tile is added per member, so two members give two children once loading ends.
        waitFor(() -> row.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(((TextView) row.getChildAt(i).findViewById(R.id.text_full_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Ann Lee", "Bob Ray"), names);
        assertTrue(guide(home).contains("Preschool:</b> Everyone can help"));

        // The attendance link starts TakeAttendanceActivity for the current group, passing its id
        // as the group_id extra.
        home.getView().findViewById(R.id.text_take_attendance).performClick();
        Intent attendance = shadowOf(main).getNextStartedActivity();
        assertEquals(TakeAttendanceActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals(id, attendance.getIntExtra("group_id", 0));

        // The view-all link leaves home for the group's screen on the Groups tab.
        home.getView().findViewById(R.id.text_view_all).performClick();
        assertEquals("Lions", title(waitShown(main, GroupParentFragment.class)));
        assertEquals(R.id.navigation_groups, main.navigation.getSelectedItemId());
        // the member tiles went with the home screen
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof IndividualMemberFragment));
    }

    @Test
    public void homeScreensHideTheOverlayAndSayWhenTheServerCannotBeReached() {
        MainParentActivity main = launch();
        waitShown(main, HomeFirstTimeFragment.class);
        // The server is stopped only after the first home has loaded, so each fragment committed
        // below meets a failed request.
        server.stop();
        for (Fragment home : new Fragment[]{new HomeFirstTimeFragment(), new HomeNoMemberFragment(),
                HomeFragment.newInstance(1, "Lions", false)}) {
            // Cleared on each pass so the toast checked belongs to the fragment just committed.
            ShadowToast.reset();
            // commitNow runs the replace at once, so the fragment's view exists when its overlay
            // is checked.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, home).commitNow();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(main.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, home.getView().findViewById(R.id.progressBarHolder).getVisibility());
        }
    }

    @Test
    public void groupsTabListsGroupsAndOpensOneWithItsSections() throws Exception {
        makeGroup("Lions", 1);
        int tigers = makeGroup("Tigers", 2);
        MainParentActivity main = launch();
        waitShown(main, HomeNoMemberFragment.class);
        // Position 1 is the second row, which is Tigers here, so the rows follow the order the
        // groups were created in.
        GroupParentFragment group = openFromGroupsTab(main, 1);
        assertEquals("Tigers", title(group));
        // Opening a group from the list makes it the current group.
        assertEquals(tigers, Constants.groupId);
        assertEquals("Tigers", MainParentActivity.groupName);

        TabLayout tabs = group.getView().findViewById(R.id.tabs_sections);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Members", "Attendance", "Birthdays", "Prayer"), titles);
        // The pager's pages are checked by type in tab order, so page i matches tab title i.
        FragmentPagerAdapter sections = (FragmentPagerAdapter)
                ((ViewPager) group.getView().findViewById(R.id.viewpager_sections)).getAdapter();
        assertTrue(sections.getItem(0) instanceof MembersFragment);
        assertTrue(sections.getItem(1) instanceof AttendanceFragment);
        assertTrue(sections.getItem(2) instanceof BirthdayFragment);
        assertTrue(sections.getItem(3) instanceof PrayerFragment);
        // The Members page is added as a child of the group screen and must reach resumed.
        waitFor(() -> group.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MembersFragment && f.isResumed()));

        main.getSupportFragmentManager().popBackStack();
        GroupFragment list = waitShown(main, GroupFragment.class);
        // The list's add button starts NewGroupActivity as well.
        list.getView().findViewById(R.id.fab_new_group).performClick();
        assertEquals(NewGroupActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editGroupRenamesItAndTheTitleFollows() throws Exception {
        int id = makeGroup("Lions", 2);
        MainParentActivity main = launch();
        GroupParentFragment group = openFromGroupsTab(main, 0);
        ShadowActivity.IntentForResult started = editIntent(main, group);
        assertEquals(id, started.intent.getIntExtra("group_id", 0));
        // getBooleanExtra defaults to true here, so this passes only if the extra is present and
        // false.
        assertFalse(started.intent.getBooleanExtra("has_team_id", true));
        // Age group id 2 is shown as Elementary.
        EditGroupActivity edit = loadedEdit(started.intent, "Elementary");

        ((EditText) edit.findViewById(R.id.group_name)).setText("Tigers");
        // A changed name shows the edit button.
        assertTrue(shows(edit, R.id.fab_edit_group));
        edit.findViewById(R.id.fab_edit_group).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Tigers", new JSONObject(call("GET", "/lead-small/groups/" + id, null)).getString("name"));

        // Results are not passed between separately built activities, so the edit screen's result
        // code and intent are delivered to main by hand under the intent it started.
        shadowOf(main).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The group screen updates its title from the delivered result.
        waitFor(() -> "Tigers".equals(title(group)));
    }

    @Test
    public void editGroupDeletesUnchangedGroupAndReturnsToList() throws Exception {
        makeGroup("Lions", 2);
        MainParentActivity main = launch();
        GroupParentFragment group = openFromGroupsTab(main, 0);
        ShadowActivity.IntentForResult started = editIntent(main, group);
        EditGroupActivity edit = loadedEdit(started.intent, "Elementary");

        // With nothing changed, the form offers delete instead of edit.
        assertTrue(shows(edit, R.id.fab_delete_group));
        assertFalse(shows(edit, R.id.fab_edit_group));
        edit.findViewById(R.id.fab_delete_group).performClick();
        waitFor(edit::isFinishing);
        assertEquals(0, getArray("/lead-small/groups").length());
        // Deleting the current group resets the current group id to -1.
        assertEquals(-1, Constants.groupId);

        shadowOf(main).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // After the result, main shows the group list, which must end up empty.
        ListView list = waitShown(main, GroupFragment.class).getView().findViewById(R.id.list_groups);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);
    }

    // ---- the rules ----

    @Test
    public void homeShowsTheCurrentGroupElseTheFirst() throws Exception {
        int lions = makeGroup("Lions", 1);
        int tigers = makeGroup("Tigers", 2);
        addMember(tigers, "Ann", "Lee");

        // Set before launch, so home loads this group first.
        Constants.groupId = tigers;
        MainParentActivity main = launch();
        waitShown(main, HomeFragment.class);
        assertEquals("Tigers", MainParentActivity.groupName);

        // An id the server does not have makes home fall back to the first group, Lions, which has
        // no members.
        Constants.groupId = 999;
        controller.pause().resume();
        waitShown(main, HomeNoMemberFragment.class);
        assertEquals(lions, Constants.groupId);
        assertEquals("Lions", MainParentActivity.groupName);
    }

    @Test
    public void newGroupSubmitShowsOnlyWithNameAndAgeGroup() {
        NewGroupActivity newGroup = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
        MaterialBetterSpinner spinner = newGroup.findViewById(R.id.spinner_age_group);
        EditText name = newGroup.findViewById(R.id.group_name);
        // Waits for the age groups before picking one.
        spinnerItems(spinner);

        // a blank name keeps submit hidden even with an age group picked
        name.setText("   ");
        // Position 0 is Preschool.
        pick(spinner, 0);
        assertFalse(shows(newGroup, R.id.fab_create_group));
        name.setText("Lions");
        assertTrue(shows(newGroup, R.id.fab_create_group));
        // Clearing the name hides submit again.
        name.setText("");
        assertFalse(shows(newGroup, R.id.fab_create_group));

        // the name first, then the age group
        NewGroupActivity other = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
        MaterialBetterSpinner otherSpinner = other.findViewById(R.id.spinner_age_group);
        spinnerItems(otherSpinner);
        ((EditText) other.findViewById(R.id.group_name)).setText("Lions");
        // A name alone is not enough while no age group is picked.
        assertFalse(shows(other, R.id.fab_create_group));
        pick(otherSpinner, 2);
        assertTrue(shows(other, R.id.fab_create_group));
    }

    @Test
    public void editShowsEditOnlyWhenNameOrAgeGroupDiffers() throws Exception {
        int id = makeGroup("Lions", 2);
        // The intent is built by hand with the extras the group screen sends, so the edit screen
        // is tested without main.
        Intent intent = new Intent().putExtra("group_id", id).putExtra("group_name", "Lions")
                .putExtra("has_team_id", false);
        EditGroupActivity edit = loadedEdit(intent, "Elementary");
        EditText name = edit.findViewById(R.id.group_name);
        MaterialBetterSpinner spinner = edit.findViewById(R.id.spinner_age_group);

        // Only one of the two buttons is visible at a time: edit when something differs from the
        // stored group, delete otherwise.
        name.setText("Tigers");
        assertTrue(shows(edit, R.id.fab_edit_group) && !shows(edit, R.id.fab_delete_group));
        name.setText("Lions");
        assertTrue(shows(edit, R.id.fab_delete_group) && !shows(edit, R.id.fab_edit_group));
        // A name of only spaces is not a change, so delete shows.
        name.setText("  ");
        assertTrue(shows(edit, R.id.fab_delete_group) && !shows(edit, R.id.fab_edit_group));
        name.setText("Lions");
        // Position 1 is Elementary, the stored age group, so the form is unchanged again.
        pick(spinner, 1);
        assertTrue(shows(edit, R.id.fab_delete_group) && !shows(edit, R.id.fab_edit_group));
        // Position 2 is Middle School, stored as age group id 3, which counts as a change.
        pick(spinner, 2);
        assertTrue(shows(edit, R.id.fab_edit_group) && !shows(edit, R.id.fab_delete_group));

        edit.findViewById(R.id.fab_edit_group).performClick();
        waitFor(edit::isFinishing);
        JSONObject group = new JSONObject(call("GET", "/lead-small/groups/" + id, null));
        assertEquals("Lions", group.getString("name"));
        assertEquals(3, group.getInt("age_group_id"));
        // Saving the edit also updates the current age group held in Constants.
        assertEquals(3, Constants.teamAgeGroupId);
        assertEquals(2, shadowOf(edit).getResultCode());
    }
}
