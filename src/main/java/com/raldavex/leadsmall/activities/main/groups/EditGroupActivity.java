/*
 * Edits or deletes one group whose id, name and team flag arrive as intent extras. Two floating
 * buttons share a single click path, submitUpdatedGroup, where the edit flag chooses between a PUT
 * carrying the new name and age group and a DELETE. The name watcher and the age-group picker
 * toggle the flag and the buttons whenever the name or age group differs from the values first
 * loaded. When the intent says there is no team id, the screen fetches all age groups, fills the
 * picker, then fetches this group to learn and show its current age group; the second request is
 * sent only from the first one's success handler. After an update the caller gets result code 2
 * with the new name, after a delete it gets code 1, and the global values in Constants are updated
 * to match.
 */
package com.raldavex.leadsmall.activities.main.groups;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupFragment;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Group;
import com.raldavex.leadsmall.models.TeamAgeGroup;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, GroupFragment.OnGroupSelectedListener {

    FloatingActionButton mFabEdit;
    FloatingActionButton mFabDelete;
    private static final String LOG_TAG = NewGroupActivity.class.getSimpleName();
    /**
     * Taken from the "group_id" extra, defaulting to 0; every group URL here ends with it.
     */
    private int groupID;
    private MaterialBetterSpinner spinner;
    private List<TeamAgeGroup> ageGroups = new ArrayList<>();
    /**
     * Age group currently chosen, set by getGroupInfo or by a picker click; while it stays 0,
     * updates leave age_group_id out of the body.
     */
    private int ageGroupId;
    private String ageGroup = "";
    private String groupName = "";
    private EditText editText;
    /**
     * Defaults to true when the extra is missing, which skips the age-group loading path in
     * onCreate.
     */
    private boolean hasTeamId = true;
    private boolean first = true;
    /**
     * true makes submitUpdatedGroup send a PUT and false makes it send a DELETE. It starts true
     * and changes only in the no-team branch of onCreate, the name watcher and onItemClick.
     */
    private boolean edit = true;
    /**
     * Age group the server reported for this group, used as the baseline for change detection; it
     * stays 0 until getGroupInfo gets a reply.
     */
    private int firstAgeGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);

        Intent intent = getIntent();
        groupID = intent.getIntExtra("group_id", 0);

        //group id should be passed
        groupName = intent.getStringExtra("group_name");
        hasTeamId = intent.getBooleanExtra("has_team_id", true);
        ageGroupId = 0;
        mFabDelete = findViewById(R.id.fab_delete_group);

        editText = findViewById(R.id.group_name);
        // The text is filled before the watcher is attached, so the initial value does not trigger
        // it; the watcher touches mFabEdit, which is only assigned further down.
        editText.setText(groupName);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //when the name or age group differs from the original, the edit button appears
                //and the delete button disappears
                if(s.toString().trim().length()==0 || (s.toString().trim().equals(groupName) && ageGroupId == firstAgeGroupId)){
                    edit = false;
                    mFabEdit.setVisibility(View.GONE);
                    mFabDelete.setVisibility(View.VISIBLE);
                } else {
                    edit = true;
                    mFabEdit.setVisibility(View.VISIBLE);
                    mFabDelete.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Initialize Views
        ImageButton mCloseFab = findViewById(R.id.imageButton_close);
        mCloseFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFabEdit = findViewById(R.id.fab_edit_group);
        mFabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons call the same method, so which request is sent depends only on the
                // edit flag, not on which button was tapped.
                submitUpdatedGroup();
            }
        });

        mFabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUpdatedGroup();
            }
        });

        // Only on this path is the picker filled and shown and the current age group loaded.
        // Otherwise edit stays true and button visibility comes from the layout until the name is
        // changed.
        if (!hasTeamId) {
            edit = false;
            mFabDelete.setVisibility(View.VISIBLE);
            mFabEdit.setVisibility(View.GONE);
            //get age groups then get group info
            getAgeGroupsVolleyAPI();
        }
     }

    /**
     * make local call to make sure the groupInfo is the same
     * TODO: move it out later onto the group fragment
     * this will update the view based on what ageGroupId to access. This is needed for the add and delete buttons
     */
    private void getGroupInfo(){
        String endpoint = "/lead-small/groups/" + groupID;
        String token = "?api_token="+ Constants.apiKey;
        String url = Constants.domain + endpoint + token;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt returns 0 when the field is missing, which makes firstAgeGroupId
                        // 0 as well.
                        ageGroupId = response.optInt("age_group_id");
                        firstAgeGroupId = ageGroupId;
                        // The age groups are already received: this is asked for once they are.
                        for(TeamAgeGroup age : ageGroups){
                            // spinner was assigned by addItemsOnSpinner before this request was
                            // sent. If no fetched age group has this id, the picker text is left
                            // unchanged.
                            if(age.getId()==ageGroupId){
                                spinner.setText(age.getName());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(EditGroupActivity.this, getString(R.string.networkError), Toast.LENGTH_LONG).show();
                    }
                }
        );
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * make local call volley call to get age groups (should only be called once)
     * todo: update this to make it better
     */
    public void getAgeGroupsVolleyAPI() {
        String token = "?api_token="+ Constants.apiKey;
        String url = Constants.domain + "/age-groups" + token;
        // Each element is parsed by Gson into a TeamAgeGroup and appended to ageGroups, and then
        // the picker is filled and the group info requested. Entries are appended rather than
        // replaced, so a second call would list every age group twice. On failure nothing further
        // happens: the picker stays unfilled and getGroupInfo is never called.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); ++i) {
                            JSONObject obj = response.optJSONObject(i);
                            TeamAgeGroup ageGroup = new Gson().fromJson(obj.toString(), TeamAgeGroup.class);
                            ageGroups.add(ageGroup);
                        }
                        addItemsOnSpinner();
                        getGroupInfo();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    public void addItemsOnSpinner() {
        spinner = findViewById(R.id.spinner_age_group);
        spinner.setOnItemClickListener(this); //todo: make sure to remove later

        // ArrayAdapter shows each TeamAgeGroup in the list using its toString.
        ArrayAdapter<TeamAgeGroup> ageGroupArrayAdapter = new ArrayAdapter<TeamAgeGroup>(this,
                android.R.layout.simple_spinner_item, ageGroups);
        ageGroupArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (spinner != null) {
            spinner.setAdapter(ageGroupArrayAdapter);
        }
        // The picker is made visible only here, so it appears only on the no-team path and only
        // after the age groups have arrived.
        spinner.setVisibility(View.VISIBLE);
    }

    public void submitUpdatedGroup() {
        //TODO wierd this is the edit and not submit
        if (edit) {
            // The name is re-read at submit time and sent untrimmed, even though the watcher
            // compares trimmed text.
            groupName = ((EditText) findViewById(R.id.group_name)).getText().toString();
            JSONObject params = new JSONObject();
            try {
                params.put("group_name", groupName);
                // The age group is sent only when positive; it is stored once the PUT succeeds.
                if (ageGroupId > 0) {
                    params.put("age_group_id", ageGroupId);
                }
                updateGroupsViaAPI(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            deleteGroupsViaAPI();
        }
    }

    public void updateGroupsViaAPI(JSONObject params) {
        //Todo Local make sure this is a put and it's working
        String endpoint = "/lead-small/groups/" + groupID;
        String token = "?api_token="+ Constants.apiKey;
        String url = Constants.domain + endpoint + token;
        // On success the chosen age group is saved to preferences and to Constants.teamAgeGroupId,
        // and the caller gets result code 2 with the name that was sent.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Saved under the age group key followed by the user id (for user 42,
                        // key + "42").
                        if (ageGroupId > 0) {
                            SharedPreferences prefs = getSharedPreferences("com.leadsmall", MODE_PRIVATE);
                            SharedPreferences.Editor editor=prefs.edit();
                            editor.putInt(getString(R.string.team_age_group_id_key).concat("" + Constants.userId), ageGroupId);
                            editor.apply();
                            Constants.teamAgeGroupId = ageGroupId;
                        }
                        Intent resultIntent=new Intent();
                        resultIntent.putExtra("name",groupName);
                        setResult(2,resultIntent);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        Toast.makeText(EditGroupActivity.this, getString(R.string.networkError), Toast.LENGTH_LONG).show();
                    }
                }
        );
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    public void deleteGroupsViaAPI() {
        String endpoint = "/lead-small/groups/" + groupID;
        String token = "?api_token="+ Constants.apiKey;
        String url = Constants.domain + endpoint + token;
        // On success the caller gets result code 1 and Constants.groupId is set to -1, so no group
        // is left marked as current.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setResult(1);
                        Constants.groupId = -1;
                        finish();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        Toast.makeText(EditGroupActivity.this, getString(R.string.networkError), Toast.LENGTH_LONG).show();
                    }
                }
        );
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(request);
    }


    /**
     * Required by GroupFragment.OnGroupSelectedListener; this screen takes no action on a group
     * selection.
     */
    @Override
    public void onGroupSelected(Group group) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked id always becomes ageGroupId; only the buttons and the flag depend on the
        // branch. Here the name is compared exactly, not trimmed. With original "Blue" and first
        // age group 3, picking 3 while the text is "Blue" shows delete, and picking 4 shows edit.
        TeamAgeGroup ageGroup = (TeamAgeGroup) parent.getItemAtPosition(position);
        if(firstAgeGroupId==ageGroup.getId() && editText.getText().toString().equals(groupName)){
            mFabDelete.setVisibility(View.VISIBLE);
            mFabEdit.setVisibility(View.GONE);
            ageGroupId = ageGroup.getId();
            edit = false;
        } else {
            mFabDelete.setVisibility(View.GONE);
            mFabEdit.setVisibility(View.VISIBLE);
            ageGroupId = ageGroup.getId();
            edit = true;
        }
    }
}
