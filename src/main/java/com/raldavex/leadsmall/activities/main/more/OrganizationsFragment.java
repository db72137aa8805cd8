/*
 * Shows the teams returned for the current api key as an expandable list, with each team as a
 * group and its team age groups as children, and stores the one the user taps as the current
 * selection. onCreateView builds the list and a progress overlay, then calls getTeams, which sends
 * a GET request through the shared Volley queue. A reply goes through processData into the teams
 * field and then to refreshViews, which sets a new adapter and hides the overlay. A child tap
 * reads ids from that same teams list by position, writes them to shared preferences and to the
 * static fields in Constants, then redraws the list. onDestroyView removes the layout listener
 * that onCreateView added.
 */
package com.raldavex.leadsmall.activities.main.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Team;
import com.raldavex.leadsmall.models.TeamAgeGroup;
import com.raldavex.leadsmall.utilities.Constants;
import com.raldavex.leadsmall.utilities.adapters.SettingsListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationsFragment extends Fragment {

    private static final String LOG_TAG = OrganizationsFragment.class.getSimpleName();
    /**
     * Group data for the list. Only processData fills it, and the child click handler reads it by
     * position, so its order must stay the one the adapter was given.
     */
    private List<Team> teams = new ArrayList<>();
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Read from the arguments in onCreate; stays 1 when the fragment is made without newInstance.
     */
    private int mColumnCount = 1;
    SettingsListAdapter listAdapter;
    ExpandableListView expListView;
    FrameLayout progressBarHolder;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance that was added.
     */
    ViewTreeObserver.OnGlobalLayoutListener indicatorListener;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    public OrganizationsFragment() {
    }

    /**
     * The column count travels in the argument bundle so it is still there when the system
     * recreates the fragment through the empty constructor.
     */
    @SuppressWarnings("unused")
    public static OrganizationsFragment newInstance(int columnCount) {
        OrganizationsFragment fragment = new OrganizationsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_organizations, container, false);


        // Get ListView object from xml
        expListView = view.findViewById(R.id.lvExp);

        ViewTreeObserver vto = expListView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(indicatorListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The indicator is placed in the right-most 80 px of the list. This runs after
                // layout because the width is 0 before that. It runs on every layout pass, so it
                // follows size changes, until the view is destroyed.
                expListView.setIndicatorBounds(expListView.getRight() - 80, expListView.getWidth());
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // groupPosition and childPosition index straight into teams and each team's
                // age-group list, so a tap on the second child of the first team reads
                // teams.get(0).getTeamAgeGroups().get(1).
                int team_id = teams.get(groupPosition).getId();
                int team_age_group_id = teams.get(groupPosition).getTeamAgeGroups().get(childPosition).getId();
                int age_group_id = teams.get(groupPosition).getTeamAgeGroups().get(childPosition).getAgeGroupId();

                // Each key is a resource string with Constants.userId appended, so users on one
                // device keep separate selections; for user 7 the team id is stored under the team
                // key followed by 7.
                SharedPreferences settings = (getActivity()).getSharedPreferences("com.leadsmall", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(getString(R.string.team_id_key) + Constants.userId, team_id);
                editor.putInt(getString(R.string.team_age_group_id_key) + Constants.userId, team_age_group_id);
                editor.putInt(getString(R.string.age_group_id_key) + Constants.userId, age_group_id);
                editor.apply();

                // The static fields give the rest of the app the new selection at once, without
                // waiting for the asynchronous apply to write the file.
                Constants.teamAgeGroupId = team_age_group_id;
                Constants.ageGroupId = age_group_id;
                Constants.teamId = team_id;

                // Redraws the rows now that the selection has changed.
                listAdapter.notifyDataSetChanged();
                // Returning false tells the list that the click was not consumed here.
                return false;
            }
        });

        progressBarHolder = view.findViewById(R.id.progressBarHolder);
        // Fades the overlay in over 200 ms while the teams load.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        // The overlay is hidden by refreshViews, or by the error listener when the request fails.
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        ImageButton close_button = view.findViewById(R.id.imageButton_close);
        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pops the back stack, returning to whatever was shown before this fragment was
                // added.
                getFragmentManager().popBackStack();
            }
        });
        // Called last, once expListView and progressBarHolder are set, because the reply handlers
        // use both.
        getTeams();
        return view;
    }


    /**
     * The URL is Constants.domain, then /user/teams, then ?api_token= and the key. The request is
     * queued and its reply arrives later on the main thread through one of the two listeners.
     */
    public void getTeams() {
        String api_token = "?api_token="+Constants.apiKey;

        String url = Constants.domain+"/user/teams" + api_token;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        processData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reply can come after the fragment's view is gone; returning here keeps the
                // overlay, getString and the toast from running on a fragment with no view.
                if (getView() == null) return;
                Log.e(LOG_TAG, "Error: " + error.getMessage());
                outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(200);
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.networkError), Toast.LENGTH_LONG).show();
            }
        });


        // Uses the app-wide queue that VolleyController hands out for this fragment's context.
        VolleyController.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * Each element becomes one Team, and its "team_age_groups" array becomes the children. The
     * list is emptied first, so a view made again does not list a team twice.
     */
    public void processData(JSONArray response) {
        teams.clear();

        // An empty array skips the loop, leaves teams empty and still reaches refreshViews.
        if(response.length()>0) {
            for(int i=0;i<response.length();i++) {
                ArrayList<TeamAgeGroup> ageGroups = new ArrayList<>();

                // The opt getters return a default instead of throwing when a field is missing, so
                // a team without an id gets 0 and one without a name gets an empty string.
                JSONObject team_json = response.optJSONObject(i);
                int team_id = team_json.optInt("id");
                String team_name = team_json.optString("name");

                JSONArray team_age_group_json = team_json.optJSONArray("team_age_groups");
                for (int b = 0; b < team_age_group_json.length(); b++) {

                    // Gson builds each TeamAgeGroup from the element's JSON text.
                    TeamAgeGroup teamAgeGroup = new Gson().fromJson(team_age_group_json.opt(b).toString(), TeamAgeGroup.class);

                    // fall back to the group's own id when no age_group_id is given
                    int age_group_id = team_age_group_json.optJSONObject(b).optInt("age_group_id");
                    // A group with id 12 and no age_group_id gets 0 from optInt, so its age group
                    // id becomes 12; with age_group_id 3 it becomes 3.
                    if(age_group_id!=0) {
                        teamAgeGroup.setAgeGroupId(age_group_id);
                    } else {
                        teamAgeGroup.setAgeGroupId(teamAgeGroup.getId());
                    }
                    ageGroups.add(teamAgeGroup);
                }

                Team team = new Team(team_id, team_name, ageGroups);
                teams.add(team);

            }
        }
        // Also with no teams, so the overlay is hidden.
        refreshViews();
    }

    /**
     * Makes a new adapter over the same teams list on each call, so the list shows what
     * processData has just built. It then fades the overlay out over 200 ms.
     */
    private void refreshViews() {

        listAdapter = new SettingsListAdapter(getContext(), teams);

        expListView.setAdapter(listAdapter);
        outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener sits on the window's observer; the list is off the window by now, so it
        // is removed through the window's own view.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(indicatorListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
