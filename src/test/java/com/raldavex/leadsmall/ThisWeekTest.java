/*
 * Drives the This Week tab against the server. Each test first seeds notes through the server's
 * API, then opens the lists, starts the note screens from their result-returning intents, and
 * checks both what the screen shows and what the server stored. Because the activity is only built
 * on the first list call, data posted before that call is already there on the first load.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.thisWeek.ThisWeekFragment;
import com.raldavex.leadsmall.activities.main.thisWeek.notes.*;
import com.raldavex.leadsmall.models.CoachingTip;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

public class ThisWeekTest extends AppTest {

    /**
     * JUnit builds a new test instance for every test method, so each test starts with no
     * activity. The first list call creates and shares it for the rest of that test.
     */
    private MainParentActivity main;

    private ListView list(int id) {
        if (main == null) {
            main = Robolectric.buildActivity(MainParentActivity.class).setup().get();
            main.navigation.setSelectedItemId(R.id.navigation_this_week);
            waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout)
                    instanceof ThisWeekFragment);
        }
        ListView list = main.findViewById(id);
        // The test treats a list having its adapter as its data having arrived.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private ViewNoteActivity openNote(int position) {
        ListView notes = list(R.id.list_notes);
        // performItemClick needs a row view, so one is built from the adapter for that position,
        // with the position doubling as the id. The click starts the note screen for a result, so
        // its intent is taken from the result queue and used to build the screen as the system
        // would.
        notes.performItemClick(notes.getAdapter().getView(position, null, notes), position, position);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ViewNoteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ViewNoteActivity.class, intent).setup().get();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newNoteIsPostedAndTheListReloads() throws Exception {
        // Posted before the first list call, so the first load shows exactly this note. The
        // adapter's items are the note texts themselves.
        post("/lead-small/notes", "{\"content\":\"First note\"}");
        ListView notes = list(R.id.list_notes);
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals("First note", notes.getAdapter().getItem(0));

        main.findViewById(R.id.fab_new_note).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewNoteActivity.class.getName(), request.intent.getComponent().getClassName());
        NewNoteActivity screen = Robolectric.buildActivity(NewNoteActivity.class, request.intent).setup().get();
        // The new-note screen shows today's date as MM/dd/yyyy in the default time zone.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), text(screen, R.id.txt_date));
        ((EditText) screen.findViewById(R.id.editText_new_note)).setText("Call Sam's mum");
        screen.findViewById(R.id.fab).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server keeps notes in creation order, so the note just saved is at index 1, after
        // the seeded one.
        assertEquals("Call Sam's mum", getArray("/lead-small/notes").getJSONObject(1).getString("content"));

        // This hands RESULT_OK back to main as if the note screen had returned. The list must then
        // reload and grow to two rows.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(() -> notes.getAdapter().getCount() == 2);
        assertEquals("Call Sam's mum", notes.getAdapter().getItem(1));
    }

    @Test
    public void viewNoteShowsDateAndContentAndPutsAChangedText() throws Exception {
        post("/lead-small/notes", "{\"content\":\"Old\"}");
        post("/lead-small/notes", "{\"content\":\"Keep me\"}");
        // The server stamps notes in UTC as yyyy-MM-dd HH:mm:ss, so the stamp is parsed as UTC and
        // reformatted in the default zone. For example, a note stamped 02:00 UTC must show the
        // previous day in a zone five hours behind UTC.
        String createdAt = getArray("/lead-small/notes").getJSONObject(1).getString("created_at");
        ViewNoteActivity screen = openNote(1);

        SimpleDateFormat api = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        api.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(api.parse(createdAt)),
                text(screen, R.id.text_note_date));
        assertEquals("Keep me", text(screen, R.id.text_note_content));
        // While the text is unchanged only delete is offered. After an edit the two buttons swap.
        assertTrue(shown(screen, R.id.fab_delete_note) && !shown(screen, R.id.fab_edit_note));

        ((TextView) screen.findViewById(R.id.text_note_content)).setText("Keep me, and call Tom");
        assertTrue(shown(screen, R.id.fab_edit_note) && !shown(screen, R.id.fab_delete_note));
        screen.findViewById(R.id.fab_edit_note).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONArray stored = getArray("/lead-small/notes");
        // Still two notes and the first one untouched, so saving changed the note in place rather
        // than adding a new one.
        assertEquals(2, stored.length());
        assertEquals("Old", stored.getJSONObject(0).getString("content"));
        assertEquals("Keep me, and call Tom", stored.getJSONObject(1).getString("content"));
    }

    @Test
    public void unchangedBlankOrSpacesOnlyTextOffersDeleteNotEdit() throws Exception {
        post("/lead-small/notes", "{\"content\":\"Hi\"}");
        post("/lead-small/notes", "{\"content\":\"Other\"}");
        ViewNoteActivity screen = openNote(0);
        TextView content = screen.findViewById(R.id.text_note_content);
        // Only "Hi!" counts as a change. Blank text, spaces only, the original "Hi" and "  Hi "
        // (the original once spaces are trimmed) all offer delete.
        for (String text : new String[]{"   ", "  Hi ", "", "Hi!", "Hi"}) {
            content.setText(text);
            boolean edit = text.equals("Hi!");
            // The text is passed as the assert message, so a failing case names itself.
            assertEquals(text, edit, shown(screen, R.id.fab_edit_note));
            assertEquals(text, !edit, shown(screen, R.id.fab_delete_note));
        }
        // Delete is pressed while the field holds only spaces. The server must drop the whole note
        // and keep "Other".
        content.setText("   ");
        screen.findViewById(R.id.fab_delete_note).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONArray stored = getArray("/lead-small/notes");
        assertEquals(1, stored.length());
        assertEquals("Other", stored.getJSONObject(0).getString("content"));
    }

    @Test
    public void coachingTipsShowTheirImageFromTheServerAndALinkIconOnlyWhenThereIsALink() throws Exception {
        ListView tips = list(R.id.list_coaching_tips);
        ListAdapter adapter = tips.getAdapter();
        assertEquals(3, adapter.getCount()); // this week's, not the 2020 one

        for (int i = 0; i < 3; i++) {
            String name = "coaching-tip-" + (i + 1) + ".png";
            // The server rewrites seed image paths that start with '/' to its own address, which
            // is baseUrl without /api/v1. Replacing that suffix with /images/ gives the URL the
            // tip should carry.
            assertEquals(server.baseUrl().replace("/api/v1", "/images/") + name,
                    ((CoachingTip) adapter.getItem(i)).getImage());
            ImageView image = adapter.getView(i, null, tips).findViewById(R.id.image);
            // Picasso batches its answers 200 ms apart on the (fake) clock
            waitFor(() -> {
                // Each pass moves the fake clock past one batch gap, then checks whether a decoded
                // bitmap has replaced the placeholder.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return image.getDrawable() instanceof BitmapDrawable;
            });
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // sameAs compares pixels with the file the server sends, so the image shown is the one
            // served and not a placeholder.
            assertTrue(name, shown.sameAs(BitmapFactory.decodeFile("stubs/images/" + name)));
        }

        // Row 0 is a tip that has a URL and row 2 one that has none. Only the first should show
        // the link icon.
        View withLink = adapter.getView(0, null, tips);
        View noLink = adapter.getView(2, null, tips);
        assertEquals("Leave room for silence after a question; someone usually fills it.",
                ((TextView) noLink.findViewById(R.id.text_content)).getText().toString());
        assertEquals(View.VISIBLE, withLink.findViewById(R.id.link).getVisibility());
        assertEquals(View.GONE, noLink.findViewById(R.id.link).getVisibility());

        withLink.findViewById(R.id.link).performClick();
        // Clicking the icon starts an ACTION_VIEW intent carrying that tip's URL, for a browser to
        // open.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/coaching/know-your-few", view.getDataString());
    }
}
