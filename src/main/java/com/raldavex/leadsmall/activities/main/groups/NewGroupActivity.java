/*
 * Creates a new group from a typed name and an age group picked from a list that is fetched from
 * the server when the screen opens. The submit button is made visible only when a non-blank name
 * and a picked age group are both present; the name watcher and the picker each update one of two
 * flags and check the other. Submitting posts the name and age group id as JSON. On success the
 * new group's id and name and the chosen age group become the current selection in Constants,
 * MainParentActivity and shared preferences, and the screen finishes with result code 1.
 */
package com.raldavex.leadsmall.activities.main.groups;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.TeamAgeGroup;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGroupActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private FloatingActionButton mFabSubmit;
    private static final String LOG_TAG = NewGroupActivity.class.getSimpleName();
    private List<String> names = new ArrayList<>();  // stores age group names
    private String ageGroup = "";   // stores the selected age group
    private String groupName = "";
    private List<TeamAgeGroup> ageGroups = new ArrayList<>();
    /**
     * Id of the picked age group; it stays 0 until onItemClick sets it.
     */
    private int ageGroupId;
    /**
     * true while the trimmed name is non-empty; maintained by the name watcher.
     */
    private boolean textValid = false;
    /**
     * Set by the first pick and never cleared by any code here.
     */
    private boolean ageGroupSelected = false;
    /**
     * NewGroupActivity is used to create new group fragments (pop up view from Group Activity)
     *
     * TODO: use age group id to sort groups as "Team Owner" or "Member"
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_group);
        //Todo local get age groups in a diff way and maybe centralize it
        getAgeGroupsVolleyAPI();  //get age groups using volley

        ImageButton mCloseFab = findViewById(R.id.imageButton_close);
        mCloseFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFabSubmit = findViewById(R.id.fab_create_group);
        mFabSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit_new_group();
            }
        });

        // This local variable hides the groupName field; the field is only assigned at submit
        // time.
        TextInputEditText groupName = findViewById(R.id.group_name);
        groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A name of only spaces, such as "   ", trims to empty and hides the submit
                // button.
                if(s.toString().trim().length()==0){
                    mFabSubmit.setVisibility(View.GONE);
                    textValid = false;
                } else {
                    textValid = true;
                    if(ageGroupSelected){
                        mFabSubmit.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * call the volley api and get age groups
     */
    public void getAgeGroupsVolleyAPI() {
        String token = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + "/age-groups" + token;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); ++i) {
                            JSONObject obj = response.optJSONObject(i);
                            // Each array element is round-tripped through its JSON text so that
                            // Gson can map it onto TeamAgeGroup.
                            TeamAgeGroup ageGroup = new Gson().fromJson(obj.toString(), TeamAgeGroup.class);
                            ageGroups.add(ageGroup);
                        }
                        addItemsOnSpinner();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(NewGroupActivity.this, getString(R.string.networkError), Toast.LENGTH_LONG).show();
                    }
                }
        );
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    public void addItemsOnSpinner() {
        MaterialBetterSpinner spinner = findViewById(R.id.spinner_age_group);
        if (spinner != null) {
            spinner.setOnItemClickListener(this); //todo: make sure to remove later
        }

        ArrayAdapter<TeamAgeGroup> ageGroupArrayAdapter = new ArrayAdapter<TeamAgeGroup>(this,
                android.R.layout.simple_spinner_item, ageGroups);
        ageGroupArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (spinner != null) {
            spinner.setAdapter(ageGroupArrayAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds TeamAgeGroup objects, so the clicked item can be cast directly and its
        // id stored.
        TeamAgeGroup ageGroup = (TeamAgeGroup) parent.getItemAtPosition(position);
        ageGroupId = ageGroup.getId();
        ageGroupSelected = true;
        if(textValid){
            mFabSubmit.setVisibility(View.VISIBLE);
        }
        // TODO check if the age group id is already there. thrown up a dialog saying this age group already exists
    }

    public void submit_new_group() {
        // Read untrimmed at submit time, so leading and trailing spaces are sent as typed.
        groupName = ((TextInputEditText) findViewById(R.id.group_name)).getText().toString();
        JSONObject params = new JSONObject();

        try {
            params.put("group_name", groupName);
            params.put("age_group_id", ageGroupId);
            createGroupsViaAPI(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createGroupsViaAPI(JSONObject params) {
        String token = "?api_token="+Constants.apiKey;
        String url = Constants.domain + "/lead-small/groups" + token;
        makeRequest(url, params);
    }

    /**
     * make volley call to create the new group, store it as the current group and close this screen
     */
    public void makeRequest(String url, JSONObject params) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The age group is stored under the key string followed by the user id, so
                    // each user on the device keeps their own value.
                    SharedPreferences prefs = getSharedPreferences("com.leadsmall", MODE_PRIVATE);
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putInt(getString(R.string.team_age_group_id_key).concat("" + Constants.userId),
                            ageGroupId);
                    editor.apply();
                    Constants.teamAgeGroupId = ageGroupId;
                    // Marks the user as having a team right after creating a group.
                    Constants.teamId = 1;
                    // optInt gives 0 if the reply has no "id" field.
                    Constants.groupId = response.optInt("id");
                    MainParentActivity.groupName = response.optString("name");
                    // Result code 1 tells the caller that a group was created.
                    setResult(1);
                    finish();
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                    Toast.makeText(NewGroupActivity.this, getString(R.string.networkError), Toast.LENGTH_LONG).show();
                }
            }
        );
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
