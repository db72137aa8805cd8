/*
 * Shows two lists on one screen: coaching tips, fetched each time the view is created, and the
 * user's notes, fetched then and again after a note screen returns RESULT_OK. Both fetches are
 * asynchronous Volley GET requests on the shared app queue. Each response listener clears and
 * refills the fragment's own lists, then rebuilds that ListView's adapter, but only while the
 * fragment still has a view. Because notes and notesContent are filled together, a tapped row's
 * position selects the Note that is handed to ViewNoteActivity.
 */
package com.raldavex.leadsmall.activities.main.thisWeek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.thisWeek.notes.NewNoteActivity;
import com.raldavex.leadsmall.activities.main.thisWeek.notes.ViewNoteActivity;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.CoachingTip;
import com.raldavex.leadsmall.models.Note;
import com.raldavex.leadsmall.utilities.Constants;
import com.raldavex.leadsmall.utilities.adapters.CoachingTipsListAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "this week" tab: this week's coaching tips and the user's notes. A note opens in
 * ViewNoteActivity, the button opens NewNoteActivity; RESULT_OK from either reloads the notes.
 */
public class ThisWeekFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = ThisWeekFragment.class.getSimpleName();

    /**
     * Filled only by getContent's listener and handed to a new CoachingTipsListAdapter on each
     * refresh.
     */
    private ArrayList<CoachingTip> coachingTips = new ArrayList<>();
    /**
     * Cleared and refilled on every notes response; onItemClick reads it by row position.
     */
    private List<Note> notes = new ArrayList<>();
    // Row text kept in step with notes, so a row position is a notes index.
    private List<String> notesContent = new ArrayList<>();

    public ThisWeekFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here because onCreateView returns it for the fragment to
        // attach.
        View view = inflater.inflate(R.layout.fragment_this_week, container, false);

        ListView notesList = (ListView) view.findViewById(R.id.list_notes);
        // Row taps go to this fragment's onItemClick.
        notesList.setOnItemClickListener(this);

        FloatingActionButton newNote = (FloatingActionButton) view.findViewById(R.id.fab_new_note);
        newNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), NewNoteActivity.class);
                // onItemClick also uses request code 1, and onActivityResult never checks the
                // code, so RESULT_OK from either screen reloads the notes.
                startActivityForResult(intent, 1);
            }
        });

        // Both requests start before the view is returned. Their listeners run later and find the
        // lists through getView, which is why each refresh checks that getView is not null.
        getContent();
        getNotes();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both note screens report RESULT_OK after a change (ViewNoteActivity also on close).
        if (resultCode == Activity.RESULT_OK) {
            getNotes();
        }
    }

    /**
     * Same week, year and URL as the home screens; only the coaching_tip entries are kept.
     */
    public void getContent() {
        // With the German locale, weeks start on Monday, and week 1 is the first week that has at
        // least four days in the new year.
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        // getWeekYear is used rather than YEAR so that the year matches the week number: a day in
        // early January can still belong to the last week of the previous year.
        int year = c.getWeekYear();

        // For example, teamId 12, week 5 and age group 3 give /teams/12/lead-small/content/Y/5/3,
        // where Y is the week-based year.
        String endPoint = "/teams/" + Constants.teamId + "/lead-small/content/"
                + year + "/" + weekOfYear + "/" + Constants.teamAgeGroupId;
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i(LOG_TAG, response.toString());

                // The list is cleared first so that a repeated call does not duplicate tips.
                coachingTips.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject contentJSON = response.optJSONObject(i);
                    // Entries of any other content_type are dropped. Each matching object is
                    // parsed whole by Gson into a CoachingTip.
                    if (contentJSON.optString("content_type").equals("coaching_tip")) {
                        CoachingTip tip = new Gson().fromJson(contentJSON.toString(), CoachingTip.class);
                        coachingTips.add(tip);
                    }
                }
                refreshCoachingTips();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged, and the tips list keeps its previous contents.
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });

        // The context is only used to obtain the single queue, which is built from the application
        // context.
        VolleyController.getInstance(getContext()).addToRequestQueue(req);
    }

    public void getNotes() {
        // Unlike getContent, this URL has no team, week or age group; the token is its only query
        // parameter.
        String endPoint = "/lead-small/notes";
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i(LOG_TAG, response.toString());

                // Both lists are cleared together so that their indexes stay aligned.
                notes.clear();
                notesContent.clear();
                for (int i = 0; i < response.length(); i++) {
                    Note note = new Gson().fromJson(response.optJSONObject(i).toString(), Note.class);
                    notes.add(note);
                    notesContent.add(note.getContent());
                }
                refreshNotes();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });

        VolleyController.getInstance(getContext()).addToRequestQueue(req);
    }

    private void refreshCoachingTips() {
        // Skipped if the view was destroyed before the response arrived.
        if (getView() != null) {
            ListView tipsList = (ListView) getView().findViewById(R.id.list_coaching_tips);
            tipsList.setAdapter(new CoachingTipsListAdapter(getActivity(), coachingTips));
        }
    }

    private void refreshNotes() {
        if (getView() != null) {
            ListView notesList = (ListView) getView().findViewById(R.id.list_notes);
            // A new ArrayAdapter is built each time, and each row shows one note's content in the
            // platform's single-line layout.
            notesList.setAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, notesContent));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(view.getContext(), ViewNoteActivity.class);
        // The Note travels as an intent extra, so the putExtra overload used here requires Note to
        // be Serializable or Parcelable.
        intent.putExtra("note", notes.get(position));
        startActivityForResult(intent, 1);
    }
}
