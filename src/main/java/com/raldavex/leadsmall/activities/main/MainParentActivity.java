/*
 * Hosts the app's main tabs and decides which home screen to show. onCreate restores the team and
 * age-group selection from per-user preferences, then wires the bottom navigation. Its listener
 * clears the back stack and either puts a tab fragment in the frame or, for home, starts the
 * getGroups then getMembers request chain. That chain picks the current group, records it in
 * Constants.groupId, groupName and hasTeamID, and ends in showHomeFragment, which swaps the view
 * only if home is still on screen. The child fragments' listener callbacks push group and prayer
 * screens on the back stack or start NewMemberActivity, reusing the same group fields.
 */
package com.raldavex.leadsmall.activities.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupFragment;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupParentFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.members.NewMemberActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.IndividualMemberFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.MembersFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment.AllPrayersFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment.MemberPrayersFragment;
import com.raldavex.leadsmall.activities.main.home.fragments.HomeFirstTimeFragment;
import com.raldavex.leadsmall.activities.main.home.fragments.HomeFragment;
import com.raldavex.leadsmall.activities.main.home.fragments.HomeNoMemberFragment;
import com.raldavex.leadsmall.activities.main.more.MoreFragment;
import com.raldavex.leadsmall.activities.main.thisWeek.ThisWeekFragment;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Group;
import com.raldavex.leadsmall.models.Member;
import com.raldavex.leadsmall.models.MemberField;
import com.raldavex.leadsmall.utilities.BottomNavigationViewHelper;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Main screen: a bottom navigation with the home, groups, this week and more tabs, each shown in
 * R.id.frameLayout. Fragments opened from a tab go on the back stack; switching tabs clears it.
 */
public class MainParentActivity extends AppCompatActivity implements HomeNoMemberFragment.OnViewGroupActionListener,
        IndividualMemberFragment.OnMemberViewClickListener,
        MembersFragment.OnAddNewMemberButtonClickListener,
        GroupFragment.OnGroupSelectedListener {

    /**
     * Tag for the Volley error logs of both requests.
     */
    private static final String LOG_TAG = MainParentActivity.class.getSimpleName();

    public BottomNavigationView navigation;
    /**
     * Name of the current group, written by getGroups and onGroupSelected and passed on by
     * onViewGroupClick; being static, it is shared by every instance of this activity.
     */
    public static String groupName;

    // whether the current group belongs to a team
    private boolean hasTeamID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_parent);

        // read back the selection saved for this user
        SharedPreferences settings = getSharedPreferences("com.leadsmall", MODE_PRIVATE);
        // Each key is the resource string with Constants.userId appended, so users on the same
        // device keep separate selections; for user id 7 the key is the team_id_key string
        // followed by "7". When nothing is stored, the value already in Constants is kept as the
        // default.
        Constants.teamId = settings.getInt(getString(R.string.team_id_key) + Constants.userId, Constants.teamId);
        Constants.teamAgeGroupId = settings.getInt(getString(R.string.team_age_group_id_key) + Constants.userId, Constants.teamAgeGroupId);
        Constants.ageGroupId = settings.getInt(getString(R.string.age_group_id_key) + Constants.userId, Constants.ageGroupId);

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // A null name with POP_BACK_STACK_INCLUSIVE removes every back stack entry, so a
                // screen pushed from one tab never stays under the next tab. It also brings the
                // back stack count to 0, which isHomeShown relies on.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                int id = item.getItemId();
                if (id == R.id.navigation_home) {
                    // Home has no fixed fragment: the frame is filled only when the groups and
                    // then the members responses arrive.
                    getGroups();
                    return true;
                } else if (id == R.id.navigation_groups) {
                    showFragment(new GroupFragment());
                    return true;
                } else if (id == R.id.navigation_this_week) {
                    showFragment(new ThisWeekFragment());
                    return true;
                } else if (id == R.id.navigation_more) {
                    showFragment(new MoreFragment());
                    return true;
                }
                // Returning false for an unknown item leaves the current selection unchanged.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rebuild home, e.g. after a group was made in NewGroupActivity
        if (isHomeShown()) {
            // The home screen is rebuilt only when home is on screen with nothing pushed over it;
            // another tab or a pushed fragment is left as it is.
            getGroups();
        }
    }

    private boolean isHomeShown() {
        // Both conditions must hold: after OnMemberClicked pushes a prayers screen from home, the
        // count is 1, so this returns false and a late response does not overwrite it.
        return navigation.getSelectedItemId() == R.id.navigation_home
                && getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    private void showFragment(Fragment fragment) {
        // A plain commit with no back stack entry, so tab roots simply replace each other.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    private void showHomeFragment(Fragment fragment) {
        // the answer may arrive after the user left home
        if (isHomeShown()) {
            // commitAllowingStateLoss is used because the Volley callback can run after
            // onSaveInstanceState, when a plain commit would throw an IllegalStateException.
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Home: no groups gives the first-time screen, otherwise the current group's members decide.
     */
    public void getGroups() {
        String endPoint = "/lead-small/groups";
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty group list means the user has no groups yet, so the first-time screen
                // is shown and no members request is made.
                if (response.length() == 0) {
                    showHomeFragment(new HomeFirstTimeFragment());
                    return;
                }
                Gson gson = new Gson();
                Group current = null;
                Group first = null;
                // Keeps the first group as a fallback and the one whose id matches
                // Constants.groupId; if several match, the last wins. With groups 5 and 9, a
                // stored id of 9 picks 9, and a stored id of 3 falls back to 5.
                for (int i = 0; i < response.length(); i++) {
                    Group group = gson.fromJson(response.optJSONObject(i).toString(), Group.class);
                    if (i == 0) {
                        first = group;
                    }
                    if (group.getId() == Constants.groupId) {
                        current = group;
                    }
                }
                if (current == null) {
                    current = first;
                }
                // Writing the chosen id back makes the fallback stick, so later screens and the
                // next getGroups agree on the current group.
                Constants.groupId = current.getId();
                groupName = current.getName();
                // A team id above 0 counts as belonging to a team; 0 or less counts as none.
                hasTeamID = current.getTeam_id() > 0;
                getMembers(current.getId(), current.getName(), hasTeamID);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });

        VolleyController.getInstance(this).addToRequestQueue(req);
    }

    /**
     * Second step of the home chain: it only checks whether the member list is empty, and passes
     * groupID, name and hasTeamId through to HomeFragment.
     */
    public void getMembers(final int groupID, final String name, final boolean hasTeamId) {
        String endPoint = "/lead-small/groups/" + groupID + "/members";
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response.length() == 0) {
                    // This screen's view-group action calls back into onViewGroupClick.
                    showHomeFragment(new HomeNoMemberFragment());
                } else {
                    showHomeFragment(HomeFragment.newInstance(groupID, name, hasTeamId));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });

        VolleyController.getInstance(this).addToRequestQueue(req);
    }

    /**
     * Opens the current group on the groups tab.
     */
    @Override
    public void onViewGroupClick() {
        // Selecting the groups tab runs the navigation listener first, which clears the back stack
        // and shows GroupFragment; the transaction below then pushes the group on top, so back
        // returns to the groups list.
        navigation.setSelectedItemId(R.id.navigation_groups);
        GroupParentFragment fragment = GroupParentFragment.newInstance(Constants.groupId, groupName, hasTeamID);
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout, fragment).commit();
    }

    /**
     * The "all prayer requests" tile (id -2) opens the group's prayers, a member tile that member's.
     */
    @Override
    public void OnMemberClicked(Member member, boolean clicked, View view) {
        Fragment fragment;
        if (member.getId() == -2) {
            fragment = AllPrayersFragment.newInstance(Constants.groupId);
        } else {
            fragment = MemberPrayersFragment.newInstance(member);
        }
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    public void onAddNewMemberButtonClick(int groupID, ArrayList<MemberField> memberFields) {
        Intent intent = new Intent(this, NewMemberActivity.class);
        intent.putExtra("group_id", groupID);
        // Intent has no ArrayList overload, so the list goes in as a Serializable extra.
        intent.putExtra("member_fields", memberFields);
        startActivity(intent);
    }

    /**
     * The chosen group becomes the current one and opens on the back stack.
     */
    @Override
    public void onGroupSelected(Group group) {
        // The shared current-group fields are updated first, so a later home rebuild through
        // getGroups picks this group.
        Constants.groupId = group.getId();
        groupName = group.getName();
        hasTeamID = group.getTeam_id() > 0;
        GroupParentFragment fragment = GroupParentFragment.newInstance(group.getId(), group.getName(), hasTeamID);
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout, fragment).commit();
    }
}
