/*
 * Shows a group's members as a grid of IndividualMemberFragment tiles, led by one extra tile for
 * all prayer requests. Each onResume removes the existing tiles and their fragments, then calls
 * getMembers to fetch the group's members. The response fills members, and addMembersToListView
 * adds one child fragment per entry to the grid. A progress overlay taken from the parent
 * fragment's view is faded out and hidden after the tiles are added or the request fails. The
 * fragment therefore needs a parent fragment whose view already exists when this one's view is
 * created.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.IndividualMemberFragment;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Member;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrayerFragment extends Fragment
{
    private final static String LOG_TAG       = PrayerFragment.class.getSimpleName();

    /**
     * Bundle key for the group id, written by newInstance and read in onCreate.
     */
    private static final String ARG_GROUP_ID = "group_id";

    /**
     * Used in the members request path; stays 0 without arguments.
     */
    private int groupID;

    /**
     * Overlay from the parent fragment's layout, hidden once the tiles have been added or the
     * load has failed.
     */
    FrameLayout      progressBarHolder;
    /**
     * Replaced with a new 200 ms fade every time the overlay is hidden.
     */
    AlphaAnimation   outAnimation;

    /**
     * Emptied before each request and filled by its response.
     */
    private List<Member>     members              = new ArrayList<>();



    /**
     * Constructor for creating Prayer Fragment that is specific to each group
     *
     * @return A new instance of fragment PrayerFragment.
     */
    public static PrayerFragment newInstance(int groupID)
    {
        PrayerFragment fragment = new PrayerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP_ID, groupID);
        fragment.setArguments(args);
        return fragment;
    }

    public PrayerFragment()
    {
        // Required empty public constructor
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            groupID = getArguments().getInt(ARG_GROUP_ID);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Looked up in the parent's view, so the parent must have a view by the time this runs.
        progressBarHolder = getParentFragment().getView().findViewById(R.id.progressBarHolder);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_prayer, container, false);
    }

    /**
     * Runs on every resume, so returning from another screen rebuilds the grid from fresh data.
     */
    @Override public void onResume()
    {
        super.onResume();

        final View prayerFragmentView = getView();

        GridLayout grid = prayerFragmentView.findViewById(R.id.member_grid);
        // Old tiles and their fragments are removed first, so a resume after another screen does
        // not show a second set alongside them nor keep the old fragments in the manager.
        FragmentTransaction removal = getChildFragmentManager().beginTransaction();
        for (Fragment tile : getChildFragmentManager().getFragments())
        {
            removal.remove(tile);
        }
        // The removal is committed before any new tiles are added, because the adds happen only in
        // the later response.
        removal.commit();
        // Clears any views left in the grid so only the new tiles appear.
        grid.removeAllViews();

        getMembers();

        Log.i(LOG_TAG, "Resuming");

    }

    public void getMembers()
    {
        // For group 5 this gives domain + "/lead-small/groups/5/members?api_token=" + key.
        String path = "/lead-small/groups/" + groupID + "/members";
        String key = "?api_token=" + Constants.apiKey;
        String endpoint = Constants.domain + path + key;

        // Cleared before the request is sent so the response appends to an empty list.
        members.clear();

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, endpoint, null,
                new Response.Listener<JSONArray>()
                {
                    @Override public void onResponse(JSONArray response)
                    {
                        // Skips the work if the view was destroyed while the request was pending.
                        if (getView() == null) return;

                        for (int i = 0; i < response.length(); i++)
                        {
                            JSONObject memberObj = response.optJSONObject(i);

                            // Gson maps the JSON object's fields onto Member's fields by name.
                            Member  member = new Gson().fromJson(memberObj.toString(), Member.class);

                            members.add(member);
                        }


                        Log.d(LOG_TAG, members.toString());
                        addMembersToListView();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override public void onErrorResponse(VolleyError error)
                    {
                        Log.e(LOG_TAG, "group ID: " + groupID);

                        Log.e(LOG_TAG, "Error: " + error.getMessage());
                        // The overlay and toast need a live view and context, so a destroyed
                        // fragment only logs.
                        if (getView() == null) return;
                        // Fades the overlay from fully opaque to transparent over 200 ms, then
                        // hides it.
                        outAnimation = new AlphaAnimation(1f, 0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                        Toast.makeText(getContext(), getString(R.string.networkError), Toast.LENGTH_LONG).show();
                    }
                });

        // Adding request to request queue
        VolleyController.getInstance(getContext()).addToRequestQueue(request);

    }

    private void addMembersToListView()
    {
        Log.i(LOG_TAG, "members cleared and adding new");

        // Placeholder tile that opens all prayer requests of the group
        Member prayer = new Member(-2,"All Prayer","Requests","0",null,null, null);

        // Added before the member tiles, so it takes the first cell of the grid.
        IndividualMemberFragment allPrayerFragment = IndividualMemberFragment.newInstance(prayer);

        GridLayout grid = getView().findViewById(R.id.member_grid);


        FragmentManager fragmentManager = getChildFragmentManager();

        if (fragmentManager != null)
        {
            fragmentManager.beginTransaction()
                    .add(grid.getId(), allPrayerFragment)
                    .commit();
        }

        for (int i = 0; i < members.size(); i++)
        {

            Member individualMember = members.get(i);
            // Sets the photo on the Member object held in members, before the tile is built from
            // it.
            individualMember.setPhoto("-1");

            IndividualMemberFragment memberFragment = IndividualMemberFragment.newInstance(individualMember);

            // One transaction per member, committed in list order, so the tiles follow the order
            // of the response.
            getChildFragmentManager().beginTransaction()
                    .add(grid.getId(), memberFragment)
                    .commit();


        }

        // Hides the overlay in the same way as the error path once the tile adds have been
        // committed.
        outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }



}
