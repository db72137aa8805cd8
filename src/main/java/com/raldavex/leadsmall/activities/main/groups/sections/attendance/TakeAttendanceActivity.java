/*
 * Lets the user pick which members of one group attended and posts that choice to the server.
 * onCreate reads the group id, wires the submit and close buttons and starts getMembers, whose
 * response fills members and then calls addMembersToListView. That method adds a leading "Select
 * All" tile with id -2 and one member fragment per member, and records every id in allMemberIds.
 * Taps on tiles come back through OnMemberClicked, which tints the tiles and edits
 * selectedMemberIds. The submit button sends selectedMemberIds in makeRequest, and only a
 * successful response closes the activity with result code 1.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.attendance;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.IndividualMemberFragment;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Member;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeAttendanceActivity extends AppCompatActivity implements IndividualMemberFragment.OnMemberViewClickListener {

    private static final String LOG_TAG = TakeAttendanceActivity.class.getSimpleName();

    /**
     * Filled by getMembers in server order; addMembersToListView walks it to build the tiles.
     */
    private List<Member> members = new ArrayList<>();
    private int groupID;
    /**
     * Ids currently marked present, and makeRequest sends exactly this list. Select-all replaces
     * it with a copy of allMemberIds rather than sharing that list.
     */
    private List<Integer> selectedMemberIds = new ArrayList<>();
    /**
     * Every member id in tile order, appended by addMembersToListView; select-all takes its ids
     * from here.
     */
    public ArrayList<Integer> allMemberIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Falls back to 0 when the launching intent carries no group id, so both requests then use
        // group 0 in their path.
        groupID = getIntent().getIntExtra("group_id", 0);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "adding members: " + selectedMemberIds, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // Sends whatever is selected at this moment, which is an empty list if nothing was
                // tapped.
                makeRequest();
            }
        });

        // close activity
        ImageButton closeBtn = findViewById(R.id.imageButton_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // get members
        getMembers();
    }


    /**
     * Loads the group's members asynchronously. Volley delivers the response on the main thread,
     * where each array element is parsed with Gson into a Member before the tiles are built. On an
     * error only a log line is written, so the grid stays empty.
     */
    public void getMembers() {
        String endpoint = "/lead-small/groups/" + groupID + "/members";
        String apiToken = "?api_token=" + Constants.apiKey;
        JsonArrayRequest client = new JsonArrayRequest(Request.Method.GET,Constants.domain + endpoint + apiToken, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject userJson = array.optJSONObject(i);

                    Gson gson = new Gson();
                    Member user = gson.fromJson(userJson.toString(), Member.class);

                    members.add(user);
                }
                Log.d(LOG_TAG, members.toString());

                // Runs only after the whole array is parsed, so allMemberIds ends up matching the
                // full member list.
                addMembersToListView();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LOG_TAG, "Error: " + error.getMessage());
                    }
                });
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(client);
    }

    private void addMembersToListView() {

        // Id -2 marks the select-all tile. OnMemberClicked treats that id specially, and its loops
        // skip grid index 0 on the expectation that this tile comes first.
        IndividualMemberFragment fragment = IndividualMemberFragment.newInstance(new Member(-2, "Select", "All", "0", null, null, null));
        getSupportFragmentManager().beginTransaction().add(R.id.member_grid, fragment).commit();


        final GridLayout gridLayout = findViewById(R.id.member_grid);
        // Clears any views already in the grid. commit() only schedules the fragment transactions,
        // so the tiles' views are attached after this method returns, in the order the
        // transactions were committed.
        gridLayout.removeAllViews();

        for (int i=0; i<members.size(); i++) {
            Member m = members.get(i);
            // Each member's photo field is set to "-1" before its fragment is created, so the
            // fragment receives that value instead of the one from the server.
            m.setPhoto("-1");
            int memberID = m.getId();
            allMemberIds.add(memberID); // build list of all member IDs

            IndividualMemberFragment frag = IndividualMemberFragment.newInstance(m);
            getSupportFragmentManager().beginTransaction().add(R.id.member_grid, frag).commit();

        }
    }

    /**
     * Adds/Removes selected member when they are clicked, or selects/clears all members
     * @param member the clicked member (id -2 stands for "select all")
     * @param isChecked whether "select all" is now checked
     * @param view the clicked member's image
     */
    @Override
    public void OnMemberClicked(Member member, boolean isChecked, View view) {
        // The listener hands over the tile's profile image, whose parent FrameLayout also holds
        // the no-image placeholder that the branches below check.
        CircleImageView memberImage = (CircleImageView) view;
        // yellow filter
        int filterColor = 0x66FFE674;

        // The select-all id -2 is never added to the list, so this branch only toggles off a
        // single member.
        if (selectedMemberIds.contains(member.getId())) {
            // clear if we've already clicked on this member
            memberImage.clearColorFilter();

            FrameLayout frameLayout  = (FrameLayout) memberImage.getParent();

            if (frameLayout.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                memberImage.setImageResource(R.drawable.transparent); // hide if profile image doesn't exist
            }


            // removeAll with a singleton list drops the id by value.
            // selectedMemberIds.remove(member.getId()) would pick the remove(int index) overload
            // and delete by position instead; for example, id 7 would remove the eighth entry.
            selectedMemberIds.removeAll(Collections.singletonList(member.getId()));

        } else {
            if (member.getId() == -2) {
                // select all
                if (!isChecked) {
                    // if select all was already selected, just reset
                    selectedMemberIds.clear();

                    GridLayout gridLayout = findViewById(R.id.member_grid);
                    Log.i(LOG_TAG, "number of attendees: " + gridLayout.getChildCount());

                    // start at 1, cause index 0 was "select all"
                    for (int i=1; i < gridLayout.getChildCount(); i++) {
                        // Each grid child after index 0 is a member tile. Its tint is cleared, and
                        // a tile without a photo gets the transparent drawable again.
                        CircleImageView attendeeImageView = gridLayout.getChildAt(i).findViewById(R.id.profile_image);
                        attendeeImageView.clearColorFilter();

                        FrameLayout frameLayout  = (FrameLayout) attendeeImageView.getParent();

                        if (frameLayout.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                            attendeeImageView.setImageResource(R.drawable.transparent); // hide if profile image doesn't exist
                        }
                    }
                } else {
                    // otherwise select all

                    GridLayout gridLayout = findViewById(R.id.member_grid);
                    Log.i(LOG_TAG, "number of attendees: " + gridLayout.getChildCount());

                    for (int i=1; i < gridLayout.getChildCount(); i++) {
                        CircleImageView attendeeImageView = gridLayout.getChildAt(i).findViewById(R.id.profile_image);
                        attendeeImageView.setColorFilter(filterColor);

                        FrameLayout frameLayout  = (FrameLayout) attendeeImageView.getParent();

                        if (frameLayout.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                            attendeeImageView.setImageResource(R.drawable.selected);
                        }
                    }

                    // list of IDs = all members
                    selectedMemberIds = (ArrayList) allMemberIds.clone();

                }
            } else {
                // add if haven't clicked on this member yet
                memberImage.setColorFilter(filterColor);

                FrameLayout frameLayout  = (FrameLayout) memberImage.getParent();

                if (frameLayout.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                    memberImage.setImageResource(R.drawable.selected); // mark as selected if profile image doesn't exist
                }

                // Pairs with the removal branch above: the next tap on this tile finds the id and
                // clears it again.
                selectedMemberIds.add(member.getId());
            }
        }

    }


    /**
     * Posts {"members": [...]} to the group's attendance endpoint, passing the api token as a
     * query parameter. A success response sets result code 1 and closes the activity so the caller
     * learns attendance was saved. An error is only logged, and the screen stays open so the user
     * can submit again.
     */
    public void makeRequest() {
        String endpoint = "/lead-small/groups/" + groupID + "/attendance";
        String apiToken = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + endpoint + apiToken;

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("members", selectedMemberIds);

        Log.i(LOG_TAG, "submitted data: " + params.toString());

        JsonObjectRequest jsonObjReq = new
                JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v(LOG_TAG, response.toString());

                        setResult(1);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        // Adding request to request queue
        VolleyController.getInstance(this.getApplicationContext()).addToRequestQueue(jsonObjReq);
    }
}
