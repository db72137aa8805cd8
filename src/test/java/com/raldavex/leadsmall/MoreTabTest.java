/*
 * Drives the main activity's More tab through Robolectric against the stub API server. It checks
 * the four rows, the notification badge, the notifications list with swipe-to-delete, the
 * organization picker, the settings screen and the training pager. Helpers share the activity held
 * in main: start builds a fresh one, more reselects the tab and waits for its list, and openRow
 * clicks a row so later helpers can wait for the fragment it puts in the frame layout. Server data
 * is posted before start so the first load sees it. reseed and restart swap the server's seed and
 * point Constants.domain at the new server.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;

import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.more.*;
import com.raldavex.leadsmall.activities.main.thisWeek.ThisWeekFragment;
import com.raldavex.leadsmall.data.*;
import com.raldavex.leadsmall.stubs.ApiServer;
import com.raldavex.leadsmall.utilities.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

public class MoreTabTest extends AppTest {

    /**
     * The activity under test. Each start call replaces it, and every helper reads from whichever
     * instance was built last.
     */
    private MainParentActivity main;

    private void start() {
        // setup runs create, start and resume, so the bottom navigation and the first fragment
        // exist before any helper touches them.
        main = Robolectric.buildActivity(MainParentActivity.class).setup().get();
    }

    private Fragment shown() {
        // Tab and row clicks swap fragments in this container, so helpers poll it instead of
        // keeping fragment references.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Selects the more tab and waits for its rows (they come after the notification count). */
    private ListView more() {
        // Selecting another item first makes the More selection a real change of item, even when
        // More was already selected from an earlier call.
        main.navigation.setSelectedItemId(R.id.navigation_home);
        main.navigation.setSelectedItemId(R.id.navigation_more);
        waitFor(() -> shown() instanceof MoreFragment && shown().getView() != null);
        ListView list = shown().getView().findViewById(R.id.list_more);
        // The adapter is set only after the notification count has loaded, so waiting for the
        // fragment's view alone is not enough.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private void openRow(int position) {
        ListView list = more();
        // performItemClick needs a row view; getView with a null convertView builds a fresh one,
        // and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The badge row: its number and its icon. */
    private String badge() {
        ListView list = more();
        View row = list.getAdapter().getView(0, null, list);
        // The shadow records which resource the drawable was created from, so the icon can be told
        // apart without comparing bitmaps. Mapping it to a word lets one string such as "1
        // reminder" check both the count and the icon.
        int icon = shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
        return text(row, R.id.icon_number) + (icon == R.drawable.ic_badge_grey_24dp ? " grey"
                : icon == android.R.drawable.ic_popup_reminder ? " reminder" : " other");
    }

    private RecyclerView notifications() {
        openRow(0);
        waitFor(() -> shown() instanceof NotificationsFragment);
        RecyclerView list = shown().getView().findViewById(R.id.list_notifications);
        // A view holder at position 0 exists only after the list has laid out at least one item,
        // so this waits out both the load and the layout.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** waitFor with a check that may throw. */
    private static void until(Callable<Boolean> check) {
        // Rethrows checked exceptions unchecked, so checks that use offMain or getArray can be
        // passed to waitFor as a plain boolean condition.
        waitFor(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private NotificationDao dao() {
        // The notification DAO of the app's database singleton. The tests reach it through offMain
        // when they read or write.
        return RepoDatabase.getInstance(RuntimeEnvironment.getApplication()).getNotificationDao();
    }

    /** A group, a member and a prayer with a schedule: the server makes a notification of it. */
    private JSONObject notification(String title) throws Exception {
        // Three chained posts, each using the id returned by the one before: a group, then a
        // member in it, then a prayer with a schedule. The returned value is the "notification"
        // object nested in the prayer response.
        int group = post("/lead-small/groups", "{\"group_name\":\"Fives\",\"age_group_id\":1}").getInt("id");
        int member = post("/lead-small/groups/" + group + "/members",
                "{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"member_fields\":[]}").getInt("id");
        return post("/lead-small/members/" + member + "/prayers", "{\"content\":\"Exam\",\"title\":\""
                + title + "\",\"schedule\":\"2030-05-01 09:00:00\"}").getJSONObject("notification");
    }

    @Test
    public void moreRowsBadgeAndNotificationsWithSwipeDelete() throws Exception {
        // Posted before start, so the badge count fetched when the activity first loads already
        // includes this notification.
        notification("Pray for Ann");
        start();
        ListView list = more();
        assertEquals(4, list.getAdapter().getCount());
        String[] rows = {"Notifications", "Organizations", "Training", "Settings"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(list.getAdapter().getView(i, null, list), R.id.Itemname));
        }
        // With no last-check row stored yet, the single notification counts, and the reminder icon
        // replaces the grey badge.
        assertEquals("1 reminder", badge());

        RecyclerView recycler = notifications();
        assertEquals(1, recycler.getAdapter().getItemCount());
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pray for Ann|Exam|2030-05-01 13:00:00", text(row, R.id.notification_title) + "|"
                + text(row, R.id.notification_content) + "|" + text(row, R.id.notification_schedule));
        // Opening the notifications list resets the app-wide counter to zero.
        assertEquals(0, Application.notifCount);

        // opening the list stored the last check, so the badge is back to 0
        until(() -> offMain(() -> dao().getDatebyID(1)) != null);
        shown().getView().findViewById(R.id.imageButton_close).performClick();
        waitFor(() -> shown() instanceof MoreFragment);
        assertEquals("0 grey", badge());

        // a left swipe, as the ItemTouchHelper reports it, removes the row and the notification
        RecyclerView again = notifications();
        RecyclerView.ViewHolder holder = again.findViewHolderForAdapterPosition(0);
        // ItemTouchHelper keeps its callback in a private field named mCallback, and the helper is
        // the list's first item decoration. Reflection is the only way to reach the callback, and
        // it depends on that internal field name.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.SimpleCallback swipe = (ItemTouchHelper.SimpleCallback) field.get(again.getItemDecorationAt(0));
        assertEquals(ItemTouchHelper.LEFT, swipe.getSwipeDirs(again, holder));
        // Calls onSwiped as the helper does once a left swipe completes. The adapter must drop the
        // row at once, while the server deletion is polled for below.
        swipe.onSwiped(holder, ItemTouchHelper.LEFT);
        assertEquals(0, again.getAdapter().getItemCount());
        until(() -> getArray("/push-notifications").length() == 0);
    }

    @Test
    public void badgeCountsOnlyNotificationsCreatedAfterTheLastCheck() throws Exception {
        String createdAt = notification("One").getString("created_at");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formats the instant one second earlier in the same UTC pattern, so 12:00:00 becomes
        // 11:59:59.
        String secondBefore = format.format(format.parse(createdAt).getTime() - 1000);
        start();

        // The first pass stores a check one second before creation, so the notification counts.
        // The second pass stores the exact creation time, which must count zero, so only strictly
        // later notifications are new. Both passes insert row id 1, so the second must replace the
        // first.
        for (String lastChecked : new String[]{secondBefore, createdAt}) {
            offMain(() -> {
                dao().insertAll(new NotificationDate(1, lastChecked));
                return null;
            });
            assertEquals(lastChecked.equals(createdAt) ? "0 grey" : "1 reminder", badge());
        }
    }

    // ---- organizations ----

    /** The server again, seeded with a team whose age groups lack age_group_id and a tip for age group 4. */
    private void reseed() throws Exception {
        JSONObject seed = seed();
        // Team 3 has two age groups. Youth has no age_group_id and Teens has one, which lets the
        // fallback test cover both cases.
        seed.getJSONArray("teams").put(new JSONObject("{\"id\":3,\"name\":\"Lakeside\",\"team_age_groups\":"
                + "[{\"id\":7,\"name\":\"Youth\"},{\"id\":8,\"name\":\"Teens\",\"age_group_id\":3}]}"));
        seed.getJSONArray("content").put(new JSONObject("{\"age_group_id\":4,\"content_type\":\"coaching_tip\","
                + "\"content\":\"High school only\",\"image\":\"\"}"));
        // The server is replaced before start, so the activity's first requests already see the
        // extended seed.
        restart(seed);
    }

    private static JSONObject seed() throws Exception {
        // The path is relative, so it is resolved against the test's working directory.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), StandardCharsets.UTF_8));
    }

    private void restart(JSONObject seed) throws Exception {
        // The seed is written to a temporary file because ApiServer.start takes a path. The file
        // is deleted right after start, so start must have read it by then.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = ApiServer.start(file);
        Files.delete(file);
        // The new server may listen at a different base URL, so the app's request domain is
        // repointed to it.
        Constants.domain = server.baseUrl();
    }

    private ExpandableListView organizations() {
        openRow(1);
        waitFor(() -> shown() instanceof OrganizationsFragment);
        ExpandableListView list = shown().getView().findViewById(R.id.lvExp);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // The loading overlay must be hidden once the adapter is set.
        assertEquals(View.GONE, shown().getView().findViewById(R.id.progressBarHolder).getVisibility());
        return list;
    }

    private void pick(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // performItemClick on an ExpandableListView takes a flat position that counts group
        // headers. For example, if only group 1 is expanded, header 0 is at 0, header 1 at 1,
        // child 0 at 2 and child 1 at 3.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list),
                flat, child);
    }

    private static boolean checked(ExpandableListView list, int group, int child) {
        return ((CheckedTextView) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
                .findViewById(android.R.id.text1)).isChecked();
    }

    private SharedPreferences prefs() {
        // The preferences file that the tests read the saved organization and notification switch
        // from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.leadsmall", Context.MODE_PRIVATE);
    }

    /** team / team age group / age group: the current ones, and those saved for the user. */
    private static String current() {
        return Constants.teamId + "/" + Constants.teamAgeGroupId + "/" + Constants.ageGroupId;
    }

    private String saved(int user) {
        // A missing key reads as -1, so "-1/-1/-1" means nothing was saved for that user. Each key
        // ends with the user id, which keeps users apart.
        return prefs().getInt("team_id_key" + user, -1) + "/" + prefs().getInt("team_age_group_id_key" + user, -1)
                + "/" + prefs().getInt("age_group_id_key" + user, -1);
    }

    @Test
    public void pickedOrganizationIsSavedPerUserUsedAndKeptAfterRestart() throws Exception {
        reseed();
        // With the user id set to 5, saved(5) reads the keys this user's pick must write.
        Constants.userId = 5;
        start();
        ExpandableListView list = organizations();
        // Three groups: the seed's teams plus the Lakeside team added by reseed.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Hillside Community", text(list.getExpandableListAdapter()
                .getGroupView(1, false, null, list), android.R.id.text1));

        pick(list, 1, 1); // Hillside Community / Students: team age group 202, age group 4
        assertEquals("2/202/4", current());
        assertEquals("2/202/4", saved(5));
        assertTrue(checked(list, 1, 1));
        assertFalse(checked(list, 1, 0));

        // the next weekly content is the one of that age group
        main.navigation.setSelectedItemId(R.id.navigation_this_week);
        waitFor(() -> shown() instanceof ThisWeekFragment && shown().getView() != null);
        ListView tips = shown().getView().findViewById(R.id.list_coaching_tips);
        waitFor(() -> tips.getAdapter() != null);
        // The weekly list is loaded for the picked age group 4, so it includes the coaching tip
        // that reseed adds for that age group.
        assertEquals(4, tips.getAdapter().getCount());

        // Overwriting the in-memory ids shows that the next start restores the values from
        // preferences instead of keeping the old ones.
        Constants.teamId = Constants.teamAgeGroupId = Constants.ageGroupId = 1;
        start();
        assertEquals("2/202/4", current());
        assertTrue(checked(organizations(), 1, 1));
    }

    @Test
    public void ageGroupFallsBackToTheTeamAgeGroupsOwnId() throws Exception {
        reseed();
        start();
        ExpandableListView list = organizations();
        pick(list, 2, 0); // Lakeside / Youth: no age_group_id
        // Youth has no age_group_id, so the age group falls back to the team age group's own id,
        // 7.
        assertEquals("3/7/7", current());
        // Read under user 0, the user id this test does not set.
        assertEquals("3/7/7", saved(0));
        pick(list, 2, 1); // Lakeside / Teens: age_group_id 3
        assertEquals("3/8/3", current());
        assertTrue(checked(list, 2, 1));
    }

    @Test
    public void organizationsListEachTeamOnceAndEndTheOverlayWithNoTeamsOrNoServer() throws Exception {
        start();
        organizations();
        Fragment organizations = shown();
        // the view made again, as on a return from the back stack
        main.getSupportFragmentManager().beginTransaction().detach(organizations).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(organizations).commitNow();
        ExpandableListView again = organizations.getView().findViewById(R.id.lvExp);
        waitFor(() -> again.getExpandableListAdapter() != null);
        assertEquals(2, again.getExpandableListAdapter().getGroupCount());

        JSONObject seed = seed();
        // An empty team list must still set an adapter and hide the overlay, which organizations()
        // asserts.
        seed.put("teams", new org.json.JSONArray());
        restart(seed);
        start();
        assertEquals(0, organizations().getExpandableListAdapter().getGroupCount());

        ListView list = more();
        // The server is stopped only after the More rows have loaded, so only the organizations
        // request fails.
        server.stop();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> shown() instanceof OrganizationsFragment && ShadowToast.getLatestToast() != null);
        // A failed load shows the network error toast and still hides the overlay.
        assertEquals(main.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.progressBarHolder).getVisibility());
    }

    // ---- settings and training ----

    @Test
    public void settingsShowVersionKeepTheSwitchPerUserAndLinkPrivacy() {
        // The switch is stored per user, so the key checked below ends with 9.
        Constants.userId = 9;
        start();
        openRow(3);
        waitFor(() -> shown() instanceof SettingFragment);
        View view = shown().getView();
        assertEquals("Version 1.0", text(view, R.id.version_number));
        TextView privacy = view.findViewById(R.id.privacy);
        // The privacy text must hold exactly one URL span, and a LinkMovementMethod so that the
        // link can be tapped.
        URLSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://legal.example/legal/?doc=privacy", links[0].getURL());
        assertTrue(privacy.getMovementMethod() instanceof LinkMovementMethod);

        Switch notifications = view.findViewById(R.id.notification_switch);
        assertFalse(notifications.isChecked());
        notifications.performClick();
        assertTrue(prefs().getBoolean("notifications_key9", false));
        // No key is written for user 0, which shows that the switch is not stored under a shared
        // key.
        assertFalse(prefs().contains("notifications_key0"));

        view.findViewById(R.id.imageButton_close).performClick();
        waitFor(() -> shown() instanceof MoreFragment);
        openRow(3);
        waitFor(() -> shown() instanceof SettingFragment && shown().getView() != null);
        // The reopened screen reads the switch back from preferences.
        assertTrue(((Switch) shown().getView().findViewById(R.id.notification_switch)).isChecked());
    }

    @Test
    public void trainingHasFivePagesLeftHiddenFirstAndRightStepsBackOnTheLast() {
        start();
        openRow(2);
        // The Training row starts an activity instead of swapping a fragment. Robolectric records
        // the intent, and the activity is then built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), intent.getComponent().getClassName());
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, intent).setup().get();
        ViewPager pager = training.findViewById(R.id.container);
        View left = training.findViewById(R.id.fab_left);
        View right = training.findViewById(R.id.fab_right);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, left.getVisibility());
        // the page is given whole: its style's "#" does not end it
        assertTrue(shadowOf((android.webkit.WebView) training.findViewById(R.id.web_view_content))
                .getLastLoadDataWithBaseURL().data.contains(training.getString(R.string.section_1_content)));
        for (int page = 1; page <= 4; page++) {
            right.performClick();
            waitFor(() -> true);
            assertEquals(page, pager.getCurrentItem());
            // The left button is visible on pages 1 to 3 and hidden on page 4, the last index of
            // the five pages.
            assertEquals("page " + page, page < 4 ? View.VISIBLE : View.GONE, left.getVisibility());
        }
        // On the last page, right moves back to page 3 instead of past the end, and left then
        // steps to page 2.
        right.performClick();
        assertEquals(3, pager.getCurrentItem());
        left.performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
