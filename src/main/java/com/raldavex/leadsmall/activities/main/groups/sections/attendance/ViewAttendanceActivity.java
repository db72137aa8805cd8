/*
 * Shows one saved attendance record for a group and lets the user change who attended, then send
 * the update. onCreate takes the attended ids, the group id and the record id from the intent and
 * starts getMembers. Its response triggers addMembersToListView, which builds a select-all tile
 * plus one tile per member and tints those already present. Taps come back through
 * OnMemberClicked, which edits selectedMemberIds and the tile visuals and also resets the inner
 * circle. makeRequest sends the edited list as a PUT carried over POST and, on success, closes
 * with result code 1.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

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

public class ViewAttendanceActivity extends AppCompatActivity implements IndividualMemberFragment.OnMemberViewClickListener {

    private static final String LOG_TAG = ViewAttendanceActivity.class.getSimpleName();
    private List<Member> members = new ArrayList<>();
    /**
     * Id of the attendance record being edited. makeRequest uses it in the endpoint path, while
     * groupID is used only to load members.
     */
    private int attID;
    private int groupID;
    /**
     * Starts as the list passed in by the caller and is then edited by taps; makeRequest sends its
     * contents at the moment of submission.
     */
    private List<Integer> selectedMemberIds = new ArrayList<>();
    public ArrayList<Integer> allMemberIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attendance);
        Intent i = getIntent();
        // getIntegerArrayListExtra returns null when the extra is absent, and the later contains
        // and add calls need a list, so the caller is expected to supply attendance_ids.
        this.selectedMemberIds = i.getIntegerArrayListExtra("attendance_ids");
        Log.i(LOG_TAG, "member IDs: " + selectedMemberIds);
        this.groupID = i.getIntExtra("group_id", 0);
        this.attID = i.getIntExtra("att_id", 0);
        // The response is posted to the main thread and so arrives only after onCreate returns;
        // starting the load before the buttons are wired therefore changes nothing.
        getMembers();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "adding members: " + selectedMemberIds, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                makeRequest();
            }
        });

        // close activity
        ImageButton closeBtn = findViewById(R.id.imageButton_close);
        // The null check lets this screen's layout leave out the close button.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }


    /**
     * Uses the same member load as taking attendance: it parses each element into a Member and
     * builds the tiles once the whole array is in members.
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

        // Id -2 marks the select-all tile. It has to be grid child 0, because member tile i is
        // looked up at index i+1 below.
        IndividualMemberFragment selectAllFragment = IndividualMemberFragment.newInstance(new Member(-2, "Select", "All", "0", null, null, null));

        final GridLayout gridLayout = findViewById(R.id.member_grid);
        gridLayout.removeAllViews();

        // commitNow runs the transaction synchronously, so each tile's view is already in the grid
        // when the lookups below run.
        getSupportFragmentManager().beginTransaction().add(R.id.member_grid, selectAllFragment).commitNow();

        for (int i=0; i<members.size(); i++) {
            Member m = members.get(i);
            // The photo field is set to "-1" before the fragment is built, so the tile receives
            // that value instead of the one from the server.
            m.setPhoto("-1");
            int memberID = m.getId();
            allMemberIds.add(memberID); // build list of all member IDs

            IndividualMemberFragment frag = IndividualMemberFragment.newInstance(m);
            // Example: with members A and B, once B (i=1) is committed the grid holds select-all,
            // A and B, so B's tile is child 2, which is i+1.
            getSupportFragmentManager().beginTransaction().add(R.id.member_grid, frag).commitNow();

            System.out.println("GL: " + gridLayout.getChildCount());

            int filterColor = 0x66FFE674;

            // mark members who already attended; index 0 is "select all"
            if (selectedMemberIds.contains(m.getId())) {
                LinearLayout layout = (LinearLayout) gridLayout.getChildAt(i+1);
                CircleImageView memberImage = gridLayout.getChildAt(i+1).findViewById(R.id.profile_image);
                memberImage.setColorFilter(filterColor);

                FrameLayout frameLayout = (FrameLayout) memberImage.getParent();

                // The placeholder is made visible for every attended member. The check below
                // therefore always passes, and both the profile image and the inner circle show
                // the selected drawable.
                frameLayout.findViewById(R.id.layout_no_image).setVisibility(View.VISIBLE);
                if (frameLayout.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                    memberImage.setImageResource(R.drawable.selected);
                    CircleImageView innerCircle = frameLayout.findViewById(R.id.layout_no_image).findViewById(R.id.circle);
                    innerCircle.setImageResource(R.drawable.selected);
                }
            }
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
        CircleImageView memberImage = (CircleImageView) view;
        Log.i(LOG_TAG, "MEMBER CLICKED");

        // Every tap first resets this tile's inner circle to grey, undoing the selected drawable
        // that addMembersToListView set for members already present. Selection is then shown only
        // by the tint and the profile image.
        FrameLayout frameLayout  = (FrameLayout) memberImage.getParent();
        CircleImageView innerCircle = frameLayout.findViewById(R.id.layout_no_image).findViewById(R.id.circle);
        innerCircle.setImageResource(R.drawable.grey_circle);

        // yellow filter
        int filterColor = 0x66FFE674;

        // The id -2 is never stored in the list, so this branch only deselects a single member,
        // including members preloaded from the intent.
        if (selectedMemberIds.contains(member.getId())) {
            // clear if we've already clicked on this member
            memberImage.clearColorFilter();

            if (frameLayout.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                memberImage.setImageResource(R.drawable.transparent); // hide if profile image doesn't exist
            }

            // Removes by value; selectedMemberIds.remove(member.getId()) would resolve to
            // remove(int index) and delete by position.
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
                        CircleImageView attendeeImageView = gridLayout.getChildAt(i).findViewById(R.id.profile_image);
                        attendeeImageView.clearColorFilter();

                        // Clearing all also resets each tile's inner circle to grey, so preloaded
                        // attendees lose their marker too.
                        FrameLayout attendeeFrame = (FrameLayout) attendeeImageView.getParent();
                        ((CircleImageView) attendeeFrame.findViewById(R.id.circle)).setImageResource(R.drawable.grey_circle);

                        if (attendeeFrame.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                            attendeeImageView.setImageResource(R.drawable.transparent); // hide if profile image doesn't exist
                        }
                    }
                } else {
                    // otherwise select all

                    GridLayout gridLayout = findViewById(R.id.member_grid);
                    Log.i(LOG_TAG, "number of attendees: " + gridLayout.getChildCount());

                    // Select-all tints the tiles but leaves their inner circles as they are. It
                    // then swaps in a shallow copy of allMemberIds, so later taps do not change
                    // allMemberIds.
                    for (int i=1; i < gridLayout.getChildCount(); i++) {
                        CircleImageView attendeeImageView = gridLayout.getChildAt(i).findViewById(R.id.profile_image);
                        attendeeImageView.setColorFilter(filterColor);

                        FrameLayout attendeeFrame = (FrameLayout) attendeeImageView.getParent();

                        if (attendeeFrame.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                            attendeeImageView.setImageResource(R.drawable.selected);
                        }
                    }

                    // list of IDs = all members
                    selectedMemberIds = (ArrayList) allMemberIds.clone();

                }
            } else {
                // add if haven't clicked on this member yet
                memberImage.setColorFilter(filterColor);

                if (frameLayout.findViewById(R.id.layout_no_image).getVisibility() == View.VISIBLE) {
                    memberImage.setImageResource(R.drawable.selected); // mark as selected if profile image doesn't exist
                }

                selectedMemberIds.add(member.getId());
            }
        }

    }


    /**
     * Sends the edited list to the attendance record identified by attID. The JSON body carries
     * the members list plus "_method": "PUT", so the request goes out as POST while asking the
     * server to treat it as an update. Success sets result code 1 and closes the activity; errors
     * are only logged.
     */
    public void makeRequest() {
        String endpoint = "/lead-small/groups/" + attID + "/attendance";
        String apiToken = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + endpoint + apiToken;

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("members", selectedMemberIds);

        Log.i(LOG_TAG, "submitted data: " + params.toString());

        // sent as POST with a "_method" override of PUT
        JSONObject testObj = new JSONObject(params);
        // JSONObject.put declares the checked JSONException, hence the try. A failure here only
        // prints the stack trace, and the body is then sent without the override.
        try {
            testObj.put("_method", "PUT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(testObj.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, testObj,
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
