/*
 * Drives the main app screen and the add-member screen under Robolectric, against the server that
 * the shared base class calls. Each test creates groups and members through post. openGroup then
 * starts MainParentActivity, taps the groups tab and a group, and sets mainController and main,
 * which current, section, messageDialog and chosen all read, so openGroup must run before them.
 * The members, attendance and birthdays sections are reached through the group's ViewPager.
 * Dialogs and started intents are read through Robolectric shadows, and members saved from
 * NewMemberActivity are read back from the server with serverMember and value. The PickedPhotos
 * provider answers the image URI when a photo is picked.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupParentFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.birthday.BirthdayFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.MembersFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.members.NewMemberActivity;
import com.raldavex.leadsmall.data.RepoDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MembersAndBirthdaysTest extends AppTest {

    private ActivityController<MainParentActivity> mainController;
    private MainParentActivity main;

    /**
     * Creates a group with this age group and returns its server id; the age group decides which
     * member fields the group has, e.g. age group 4 gives fields 1, 2, 7, 8, 9, 21, 22 and 23, as
     * the field-layout test relies on.
     */
    private int group(int ageGroup) throws Exception {
        return post("/lead-small/groups", "{\"group_name\":\"Group " + ageGroup + "\",\"age_group_id\":"
                + ageGroup + "}").getInt("id");
    }

    /** fields: field id, value, field id, value, ... */
    private int member(int group, String first, String last, String birthday, Object... fields)
            throws Exception {
        // The birthday key is left out entirely when birthday is null, so the server stores no
        // birthday for the member.
        JSONObject body = new JSONObject().put("first_name", first).put("last_name", last);
        if (birthday != null) {
            body.put("birthday", birthday);
        }
        JSONArray values = new JSONArray();
        // Reads fields in pairs: (8, "5550101", 9, an email) gives two member_fields entries with
        // ids 8 and 9; an odd count throws when the last value is read.
        for (int i = 0; i < fields.length; i += 2) {
            values.put(new JSONObject().put("id", fields[i]).put("value", fields[i + 1]));
        }
        return post("/lead-small/groups/" + group + "/members", body.put("member_fields", values).toString())
                .getInt("id");
    }

    /** Starts the app, taps the groups tab and the group at this list position. */
    private GroupParentFragment openGroup(int position) {
        // Each call builds and sets up a new activity, replacing mainController and main.
        mainController = Robolectric.buildActivity(MainParentActivity.class).setup();
        main = mainController.get();
        main.navigation.setSelectedItemId(R.id.navigation_groups);
        // The groups list fills only after the server answers, so this waits until the adapter
        // holds more items than the position to tap.
        waitFor(() -> {
            ListView list = main.findViewById(R.id.list_groups);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > position;
        });
        ((ListView) main.findViewById(R.id.list_groups)).performItemClick(null, position, 0);
        // The click replaces the frame's fragment asynchronously, so the wait lasts until a
        // GroupParentFragment with a view is in place.
        waitFor(() -> current() instanceof GroupParentFragment && current().getView() != null);
        return (GroupParentFragment) current();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** The group screen's section of this type. */
    private <T extends Fragment> T section(Class<T> type) {
        // Searches the child fragments of the group screen and throws AssertionError when no
        // section of that type is attached.
        for (Fragment f : current().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Leaves the app before an answer now on its way arrives, then comes back. */
    private void leaveAndComeBack() {
        // Stops the activity so that answers requested before this call arrive while it is
        // stopped.
        mainController.pause().stop();
        // waitFor here spins for about 1.5 seconds of wall time, giving those answers time to come
        // back before the restart.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        mainController.restart().resume();
    }

    /** The members grid once it holds this many tiles with their initials or photo set. */
    private ViewGroup membersGrid(int tiles) {
        // The grid counts as ready only when it has exactly this many tiles and no tile is still
        // blank.
        waitFor(() -> {
            ViewGroup grid = current().getView().findViewById(R.id.member_grid);
            if (grid == null || grid.getChildCount() != tiles) {
                return false;
            }
            for (int i = 0; i < tiles; i++) {
                View tile = grid.getChildAt(i);
                // A tile is blank when it shows neither initials nor a photo: the initials text is
                // empty and the no-image layout is still visible.
                if (text(tile, R.id.text_initials).isEmpty()
                        && tile.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        // Looked up again because the wait's lambda cannot hand its own result out.
        return current().getView().findViewById(R.id.member_grid);
    }

    private View tileOf(ViewGroup grid, String firstName) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches on the first-name text; the first tile with that name wins.
            if (text(grid.getChildAt(i), R.id.first_name).equals(firstName)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile for " + firstName);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        // The shadow returns the item labels the dialog was built with, in order.
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    /** Taps the message button: the "who" dialog. */
    private AlertDialog messageDialog() {
        // The members grid must be loaded first, because the button shows only once some member
        // has a phone number or an email.
        main.findViewById(R.id.floatingActionButton).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks one choice in the dialog and returns the dialog or chooser that follows. */
    private AlertDialog choose(AlertDialog dialog, String item) {
        // Clicks the item found by its label. After the last choice the app starts a chooser
        // rather than a new dialog, so the returned dialog is then the old one, and the chooser is
        // read with chosen.
        shadowOf(dialog).clickOnItem(items(dialog).indexOf(item));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The intent inside the chooser the app started last. */
    private Intent chosen() {
        // getNextStartedActivity takes the next intent off the queue of started activities, so
        // each call sees one new start.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens NewMemberActivity from the members section's "Add member" button. */
    private NewMemberActivity addMember(int group) throws Exception {
        // The number of fields the server reports for the group, compared below against the
        // intent's member_fields extra.
        int fields = getArray("/lead-small/groups/" + group + "/fields").length();
        openGroup(0);
        Intent[] intent = new Intent[1];
        // the group's fields load after the section opens; tap again until they came along
        waitFor(() -> {
            // Each tap starts a NewMemberActivity intent; a tap made before the fields load
            // carries a shorter list, and its intent is simply replaced by the next tap's.
            current().getView().findViewById(R.id.add_member_button).performClick();
            intent[0] = shadowOf(main).getNextStartedActivity();
            return ((List<?>) intent[0].getSerializableExtra("member_fields")).size() == fields;
        });
        assertEquals(NewMemberActivity.class.getName(), intent[0].getComponent().getClassName());
        assertEquals(group, intent[0].getIntExtra("group_id", -1));
        // Pauses the main screen as the add screen comes to the front, so a later resume runs the
        // members reload.
        mainController.pause();
        // The add screen is built from the exact intent the app started, so it gets the extras the
        // members section sent.
        return Robolectric.buildActivity(NewMemberActivity.class, intent[0]).setup().get();
    }

    private static View page(NewMemberActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.container);
        // Passing false skips the smooth scroll, so the page switches at once.
        pager.setCurrentItem(index, false);
        NewMemberActivity.SectionsPagerAdapter pages = (NewMemberActivity.SectionsPagerAdapter) pager.getAdapter();
        // The pager creates page fragments lazily, so this waits until the page at this index is
        // registered and has a view.
        waitFor(() -> pages.getRegisteredFragment(index) != null
                && pages.getRegisteredFragment(index).getView() != null);
        return pages.getRegisteredFragment(index).getView();
    }

    private static void type(View page, int id, String value) {
        ((EditText) page.findViewById(id)).setText(value);
    }

    private JSONObject serverMember(int group, String firstName) throws Exception {
        JSONArray members = getArray("/lead-small/groups/" + group + "/members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("first_name").equals(firstName)) {
                return members.getJSONObject(i);
            }
        }
        // Returns null when no member on the server has this first name.
        return null;
    }

    private static String value(JSONObject member, int fieldId) throws Exception {
        JSONArray fields = member.getJSONArray("member_fields");
        for (int i = 0; i < fields.length(); i++) {
            if (fields.getJSONObject(i).getInt("id") == fieldId) {
                // optString with a null fallback gives null for a field entry that has no value.
                return fields.getJSONObject(i).optString("value", null);
            }
        }
        throw new AssertionError("no field " + fieldId);
    }

    // ---- jobs ----

    @Test
    public void membersSectionShowsTilesWithInitials() throws Exception {
        int g = group(2);
        member(g, "Ann", "Lee", null);
        member(g, "Bo", "Park", null);
        openGroup(0);
        ViewGroup grid = membersGrid(2);
        View ann = tileOf(grid, "Ann");
        assertEquals("Lee", text(ann, R.id.last_name));
        // Initials are the first letters of the first and last names: first name Ann and last name
        // Lee give "AL".
        assertEquals("AL", text(ann, R.id.text_initials));
        // With no photo, the placeholder layout shows instead.
        assertEquals(View.VISIBLE, ann.findViewById(R.id.layout_no_image).getVisibility());
        assertEquals("BP", text(tileOf(grid, "Bo"), R.id.text_initials));
        // nobody has a number or email: no message button
        assertEquals(View.GONE, main.findViewById(R.id.floatingActionButton).getVisibility());
    }

    @Test
    public void messageButtonEmailsOrTextsTheParents() throws Exception {
        int g = group(2);
        // Field 8 holds a parent phone number and field 9 a parent email for these members.
        member(g, "Ann", "Lee", null, 8, "5550101", 9, "ann.mom@example.org");
        member(g, "Bo", "Park", null, 8, "5550202", 9, "bo.dad@example.org");
        openGroup(0);
        membersGrid(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.floatingActionButton).getVisibility());

        // Only parent contacts exist here, so choosing Parents leads to the Email or Text dialog.
        AlertDialog how = choose(messageDialog(), "Parents");
        assertEquals(Arrays.asList("Email", "Text"), items(how));
        choose(how, "Email");
        Intent email = chosen();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // The addresses come in member order in one EXTRA_EMAIL array, so a single message goes to
        // every parent.
        assertArrayEquals(new String[]{"ann.mom@example.org", "bo.dad@example.org"},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        choose(choose(messageDialog(), "Parents"), "Text");
        Intent text = chosen();
        assertEquals(Intent.ACTION_VIEW, text.getAction());
        // The numbers follow smsto: and are joined with ", ".
        assertEquals("smsto:5550101, 5550202", text.getData().toString());

        // away to the attendance tab and back: the section reloads, each number still once
        ViewPager sections = current().getView().findViewById(R.id.viewpager_sections);
        // Moving to the attendance tab and back reloads the members section.
        sections.setCurrentItem(1);
        sections.setCurrentItem(0);
        membersGrid(2);
        choose(choose(messageDialog(), "Parents"), "Text");
        // If the reload added to the old list instead of replacing it, each number would appear
        // twice here.
        assertEquals("smsto:5550101, 5550202", chosen().getData().toString());
        // and the earlier tiles are gone, not kept behind the new ones
        assertEquals(2, section(MembersFragment.class).getChildFragmentManager().getFragments().size());
    }

    @Test
    public void addedMemberWithPickedPhotoShowsThePhotoOnItsTile() throws Exception {
        int g = group(2);
        member(g, "Ann", "Lee", null);
        // The image bytes go into a real file because the app keeps the picked file's path, as
        // storedPath checks below.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PNG);
        }
        // Static, so the provider instance that Robolectric creates reads the same value as the
        // test sets.
        PickedPhotos.path = photo.getAbsolutePath();
        // Registers PickedPhotos under the authority that the result URIs below use.
        Robolectric.setupContentProvider(PickedPhotos.class, "leadsmall.test.photos");

        NewMemberActivity activity = addMember(g);
        activity.findViewById(R.id.image).performClick();
        // Tapping the image starts a picker for a result, with ACTION_PICK on the external images
        // URI, and the shadow records it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // a picture with no file path (as from a cloud provider) is not taken, and nothing breaks
        PickedPhotos.path = null;
        shadowOf(activity).receiveResult(pick, NewMemberActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://leadsmall.test.photos/images/2")));
        // The placeholder stays visible because the DATA column came back null.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_image).getVisibility());
        PickedPhotos.path = photo.getAbsolutePath();
        shadowOf(activity).receiveResult(pick, NewMemberActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://leadsmall.test.photos/images/1")));
        // With a path in the DATA column, the picked photo replaces the placeholder.
        assertEquals(View.GONE, activity.findViewById(R.id.no_image).getVisibility());

        View names = page(activity, 0);
        type(names, R.id.first_name, "Cy");
        type(names, R.id.last_name, "Moss");
        activity.findViewById(R.id.fab).performClick();
        // Saving finishes the activity once the server has answered.
        waitFor(activity::isFinishing);
        int id = serverMember(g, "Cy").getInt("id");
        // The photo path is written to the local RepoDatabase, keyed by the new server id, after
        // the save, so this waits until it is there.
        waitFor(() -> photo.getAbsolutePath().equals(storedPath(id)));

        // Resuming the main screen reloads the grid, which now shows the stored photo on the new
        // tile.
        mainController.resume();
        ViewGroup grid = membersGrid(2);
        assertEquals(View.GONE, tileOf(grid, "Cy").findViewById(R.id.layout_no_image).getVisibility());
        assertEquals(View.VISIBLE, tileOf(grid, "Ann").findViewById(R.id.layout_no_image).getVisibility());
    }

    @Test
    public void birthdaysSectionListsMembersUnderTheirMonth() throws Exception {
        int g = group(2);
        // Two March birthdays in different years, one July birthday, and one member with no
        // birthday, who should appear under no month.
        member(g, "Ann", "Lee", "2012-03-07");
        member(g, "Bo", "Park", "2011-03-21");
        member(g, "Cy", "Moss", "2013-07-30");
        member(g, "Di", "Ng", null);
        GroupParentFragment parent = openGroup(0);
        ((ViewPager) parent.getView().findViewById(R.id.viewpager_sections)).setCurrentItem(2);
        // Index 2 of the sections pager is the birthdays section; the month grids fill once the
        // members arrive.
        waitFor(() -> {
            ViewGroup march = parent.getView().findViewById(R.id.grid_March);
            ViewGroup july = parent.getView().findViewById(R.id.grid_July);
            return march != null && march.getChildCount() == 2 && july.getChildCount() == 1;
        });
        View root = parent.getView();
        ViewGroup march = root.findViewById(R.id.grid_March);
        assertEquals("Ann", text(march.getChildAt(0), R.id.first_name));
        // Cards show the short month name and the day, without the year; here the day 7 card comes
        // before the day 21 card.
        assertEquals("Mar 7", text(march.getChildAt(0), R.id.text_birthday));
        assertEquals(View.VISIBLE, march.getChildAt(0).findViewById(R.id.text_birthday).getVisibility());
        assertEquals("Mar 21", text(march.getChildAt(1), R.id.text_birthday));
        assertEquals("Jul 30", text(((ViewGroup) root.findViewById(R.id.grid_July)).getChildAt(0),
                R.id.text_birthday));
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_March).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.text_July).getVisibility());
        int[] hidden = {R.id.text_January, R.id.text_February, R.id.text_April, R.id.text_May,
                R.id.text_June, R.id.text_August, R.id.text_September, R.id.text_October,
                R.id.text_November, R.id.text_December};
        // Every month with no birthday hides its heading.
        for (int id : hidden) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }

        // back to the app: the section reloads, and the earlier cards are gone
        mainController.pause().resume();
        // The same grid views survive the reload, holding two and one cards again rather than four
        // and two.
        waitFor(() -> march.getChildCount() == 2 && ((ViewGroup) root.findViewById(R.id.grid_July)).getChildCount() == 1);
        // There is one child fragment per card, three in all, so the cards from before the reload
        // were removed.
        assertEquals(3, section(BirthdayFragment.class).getChildFragmentManager().getFragments().size());
    }

    @Test
    public void leavingBeforeTheAnswersArriveKeepsTheAppRunning() throws Exception {
        int g = group(2);
        member(g, "Ann", "Lee", "2012-03-07");
        // An attendance record gives the attendance tab something of its own to load.
        post("/lead-small/groups/" + g + "/attendance", "{\"members\":[]}");
        GroupParentFragment parent = openGroup(0);
        membersGrid(1);
        ViewPager sections = parent.getView().findViewById(R.id.viewpager_sections);
        // the members, then the birthdays reload as the user leaves the app
        sections.setCurrentItem(1);
        sections.setCurrentItem(0);
        leaveAndComeBack();
        membersGrid(1);
        // The same is done for the birthdays section.
        sections.setCurrentItem(2);
        leaveAndComeBack();
        waitFor(() -> ((ViewGroup) parent.getView().findViewById(R.id.grid_March)).getChildCount() == 1);
        // the attendance reloads as the user goes back to the groups list
        sections.setCurrentItem(1);
        // The back press returns to the groups list while the attendance answer is still on its
        // way; the final wait gives that answer time to arrive, and the test passes as long as
        // nothing throws.
        main.onBackPressed();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void sectionsTellTheUserWhenTheServerFails() throws Exception {
        int g = group(2);
        member(g, "Ann", "Lee", null);
        GroupParentFragment parent = openGroup(0);
        membersGrid(1);
        // Deleting the group makes every later load for it fail on the server.
        call("DELETE", "/lead-small/groups/" + g, null);
        ViewPager sections = parent.getView().findViewById(R.id.viewpager_sections);
        String networkError = main.getString(R.string.networkError);
        // The members tab is visited last because it is the current page, and only a change of
        // page reloads a section.
        for (int tab : new int[]{2, 1, 0}) { // birthdays, attendance, members
            // Resetting means a toast from the previous tab cannot satisfy this tab's wait.
            ShadowToast.reset();
            sections.setCurrentItem(tab);
            waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    // ---- rules ----

    @Test
    public void messageChoicesFollowWhichNumbersMembersHave() throws Exception {
        // Four age group 4 groups, each with one mix of contacts; field 8 is a parent phone, 21 a
        // student phone and 9 a parent email.
        int both = group(4);
        member(both, "Ann", "Lee", null, 8, "5550101", 21, "5559901");
        member(both, "Bo", "Park", null, 21, "5559902");
        int students = group(4);
        member(students, "Cy", "Moss", null, 21, "5559903");
        int emails = group(4);
        member(emails, "Di", "Ng", null, 9, "di.mom@example.org");
        int phones = group(4);
        member(phones, "Ed", "Oak", null, 8, "5550104");

        // Position 0 is the first group created, the one with both parent and student numbers.
        openGroup(0);
        membersGrid(2);
        AlertDialog who = messageDialog();
        // Having both kinds of phone number gives three choices.
        assertEquals(Arrays.asList("Parents", "Students", "Both"), items(who));
        choose(who, "Both");
        // Both lists the student numbers first, joined by ", ", and then a comma and the parent
        // numbers: "5559901, 5559902" followed by ",5550101".
        assertEquals("smsto:5559901, 5559902,5550101", chosen().getData().toString());
        choose(messageDialog(), "Students");
        assertEquals("smsto:5559901, 5559902", chosen().getData().toString());
        // The parents here have a phone but no email, so only Text is offered.
        assertEquals(Arrays.asList("Text"), items(choose(messageDialog(), "Parents")));

        openGroup(1);
        membersGrid(1);
        // A group with only a student number gets a single choice.
        assertEquals(Arrays.asList("Students"), items(messageDialog()));

        // a parent email alone still offers the button, and only Email
        openGroup(2);
        membersGrid(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.floatingActionButton).getVisibility());
        assertEquals(Arrays.asList("Email"), items(choose(messageDialog(), "Parents")));

        openGroup(3);
        membersGrid(1);
        // A group with only parent phones gets Parents alone in the first dialog.
        assertEquals(Arrays.asList("Parents"), items(messageDialog()));
    }

    @Test
    public void fieldsSpreadOverPagesAndEachValueGoesWithItsFieldId() throws Exception {
        int g = group(4); // fields 1, 2, 7, 8, 9, 21, 22, 23
        NewMemberActivity activity = addMember(g);
        ViewPager pager = activity.findViewById(R.id.container);
        // Eight fields spread over three pages.
        assertEquals(3, pager.getAdapter().getCount());

        View first = page(activity, 0);
        type(first, R.id.first_name, "Ann");
        type(first, R.id.last_name, "Lee");
        // Page 0 holds the names and the first two fields, ids 1 and 2, in boxes text_mf_1 and
        // text_mf_2.
        type(first, R.id.text_mf_1, "North High");
        type(first, R.id.text_mf_2, "10");
        View second = page(activity, 1);
        // Page 1's five boxes take fields 7, 8, 9, 21 and 22, in that order.
        String[] values = {"Mia Lee", "5550101", "mia@example.org", "5559901", "ann@example.org"};
        int[] boxes = {R.id.text_mf_1, R.id.text_mf_2, R.id.text_mf_3, R.id.text_mf_4, R.id.text_mf_5};
        for (int i = 0; i < 5; i++) {
            type(second, boxes[i], values[i]);
        }
        // phone fields (ids 8 and 21) get the phone keypad wherever they land
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) second.findViewById(R.id.text_mf_2)).getInputType());
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) second.findViewById(R.id.text_mf_4)).getInputType());
        View third = page(activity, 2);
        // Page 2 holds the last field, 23, in its first box, and hides the boxes it does not use.
        assertEquals(View.VISIBLE, third.findViewById(R.id.text_mf_1_wrapper).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.text_mf_2_wrapper).getVisibility());
        type(third, R.id.text_mf_1, "Pretzels");

        activity.findViewById(R.id.fab).performClick();
        waitFor(activity::isFinishing);
        JSONObject saved = serverMember(g, "Ann");
        assertEquals("Lee", saved.getString("last_name"));
        assertEquals("North High", value(saved, 1));
        assertEquals("10", value(saved, 2));
        // Each box's value is saved under the field id laid out in it, e.g. the second box on page
        // 1 is saved under id 8.
        int[] ids = {7, 8, 9, 21, 22};
        for (int i = 0; i < 5; i++) {
            assertEquals(values[i], value(saved, ids[i]));
        }
        assertEquals("Pretzels", value(saved, 23));
        // No birthday was picked, so none is sent.
        assertFalse(saved.has("birthday"));
    }

    @Test
    public void birthdayPickedIsShownMonthFirstAndSentAsIsoDate() throws Exception {
        int g = group(1);
        NewMemberActivity activity = addMember(g);
        View names = page(activity, 0);
        type(names, R.id.first_name, "Ann");
        type(names, R.id.last_name, "Lee");
        names.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December.
        picker.updateDate(2009, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The date is shown as month-day-year, joined by dashes.
        assertEquals("12-31-2009", text(names, R.id.birthday));

        activity.findViewById(R.id.fab).performClick();
        waitFor(activity::isFinishing);
        // The date is sent as year-month-day.
        assertEquals("2009-12-31", serverMember(g, "Ann").getString("birthday"));
    }

    @Test
    public void saveShowsOnlyWithBothNames() throws Exception {
        int g = group(1);
        NewMemberActivity activity = addMember(g);
        View fab = activity.findViewById(R.id.fab);
        View names = page(activity, 0);
        // With both names empty, the save button is hidden.
        assertEquals(View.GONE, fab.getVisibility());
        type(names, R.id.first_name, "Ann");
        assertEquals(View.GONE, fab.getVisibility());
        type(names, R.id.last_name, "Lee");
        assertEquals(View.VISIBLE, fab.getVisibility());
        // A last name made only of spaces counts as empty.
        type(names, R.id.last_name, "   ");
        assertEquals(View.GONE, fab.getVisibility());
        type(names, R.id.last_name, "Lee");
        type(names, R.id.first_name, "");
        assertEquals(View.GONE, fab.getVisibility());
    }

    private String storedPath(int memberId) {
        try {
            // offMain runs the DAO query off the main thread; the result is compared with the
            // photo file's path inside waitFor.
            return offMain(() -> RepoDatabase.getInstance(
                    RuntimeEnvironment.getApplication()).getPhotoDao().getPathById(memberId));
        } catch (Exception e) {
            // Wrapping the checked exception lets this method be called inside the waitFor lambda.
            throw new RuntimeException(e);
        }
    }

    /** A 1x1 PNG. */
    static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==",
            android.util.Base64.DEFAULT);

    /** Answers the picked image's content URI with its file path in the MediaStore DATA column. */
    public static class PickedPhotos extends ContentProvider {
        /**
         * query reads this on each call; null makes the DATA column null, as for a picture with no
         * file path.
         */
        static String path;

        /**
         * The operations other than query do nothing and return true, a fixed type, null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String where, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Whatever the URI, projection or selection, the cursor has one DATA column and a
            // single row holding path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }
}
