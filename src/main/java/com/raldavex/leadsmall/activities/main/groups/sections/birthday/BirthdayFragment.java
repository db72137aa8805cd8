/*
 * Shows a group's members grouped into twelve month sections by birthday, each member as a child
 * card fragment. onResume passes the root view to getMembers, which clears the cards and the
 * members list, then requests the group's members from the server through the Volley queue. The
 * reply is parsed with Gson, each member with its member_fields. addMembersToListView then places
 * one IndividualMemberFragment per datable birthday into its month grid and reveals that month's
 * header. The members list and the child fragment manager are shared state, and both are cleared
 * before every rebuild so repeated loads do not stack cards. The progress overlay lives in the
 * parent fragment's view and is faded out when a load ends.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.birthday;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.IndividualMemberFragment;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Member;
import com.raldavex.leadsmall.models.MemberField;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BirthdayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BirthdayFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the group ID for onCreate to read back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String LOG_TAG = BirthdayFragment.class.getSimpleName();

    AlphaAnimation outAnimation;
    FrameLayout progressBarHolder;

    private int groupID;

    /**
     * Refilled from scratch on each reply; entries keep the server's order.
     */
    private List<Member> members = new ArrayList<>();

    public BirthdayFragment() {
        // Required empty public constructor
    }


    public static BirthdayFragment newInstance(int groupID) {
        BirthdayFragment fragment = new BirthdayFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, groupID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupID = getArguments().getInt(ARG_PARAM1);
        }
    }

    /**
     * The overlay lookup requires a parent fragment whose view already exists and contains
     * progressBarHolder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        progressBarHolder = (FrameLayout) getParentFragment().getView().findViewById(R.id.progressBarHolder);


        // No load starts here; onResume does it, because the root view it passes on exists only
        // after this returns.
        View v = inflater.inflate(R.layout.fragment_birthday, container, false);

        return v;
    }

    @Override
    public void onResume() {
        Log.i(LOG_TAG, "Resuming");
        super.onResume();
        // After onCreateView has returned a view, getView() gives that same root, which holds all
        // month headers and grids.
        View v = getView();
        getMembers(v);
    }

    public void getMembers(final View rootView) {

        // Clearing before the request makes old cards vanish while the new list loads.
        resetViews(rootView);
        String route = "/lead-small/groups/" + groupID + "/members";
        String apiToken = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + route + apiToken;

        members.clear();

        // Request a json response from the provided URL.
        JsonArrayRequest jsonRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    // The isStateSaved check matters because resetViews and addMembersToListView
                    // commit fragment transactions, and commit() throws IllegalStateException once
                    // the state is saved.
                    @Override
                    public void onResponse(JSONArray response) {
                        // Nothing is added once the user has left; onResume loads again.
                        if (getView() == null || isStateSaved()) return;
                        // Another load's reply may have come first, so its members and cards go.
                        members.clear();
                        resetViews(rootView);

                        for (int i=0; i < response.length(); i++) {
                            JSONObject obj = response.optJSONObject(i);
                            Gson g = new Gson();
                            // Gson fills the member's fields from the object; member_fields is
                            // then parsed element by element into MemberField objects and attached
                            // with setMemberFields.
                            Member member = g.fromJson(obj.toString(), Member.class);

                            JSONArray memberFieldsArray = obj.optJSONArray("member_fields");
                            ArrayList<MemberField> memberFields = new ArrayList<>();
                            for(int j = 0; j < memberFieldsArray.length(); j ++) {
                                MemberField oneField = g.fromJson(memberFieldsArray.optJSONObject(j).toString(), MemberField.class);
                                memberFields.add(oneField);
                            }

                            member.setMemberFields(memberFields);

                            members.add(member);

                        }
                        // Cards are placed only after every member is parsed, in one pass over the
                        // full list.
                        addMembersToListView(rootView);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the success path, this guard does not check isStateSaved, as no
                        // fragment transaction is committed here.
                        if (getView() == null) return;
                        // The sections stay empty from resetViews.
                        Log.e(LOG_TAG, "group ID: " + groupID);
                        outAnimation = new AlphaAnimation(1f, 0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                        Toast.makeText(getContext(), getString(R.string.networkError), Toast.LENGTH_LONG).show();
                    }
                });

        // Volley runs the request asynchronously and calls one of the listeners above on the main
        // thread.
        VolleyController.getInstance(getContext()).addToRequestQueue(jsonRequest);

    }

    /**
     * Hides every month header and removes every card, view and fragment, from the twelve month
     * grids. addMembersToListView shows only the months that have birthdays.
     */
    private void resetViews(View v) {
        // Each card is removed in its own transaction; commit() schedules the removal, while
        // removeAllViews below clears the grids' views at once.
        for (Fragment card : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(card).commit();
        }
        // The same two steps repeat for each month: hide its header text, then empty its grid.
        v.findViewById(R.id.text_January).setVisibility(View.GONE);
        GridLayout jan = (GridLayout) v.findViewById(R.id.grid_January);
        jan.removeAllViews();

        v.findViewById(R.id.text_February).setVisibility(View.GONE);
        GridLayout feb = (GridLayout) v.findViewById(R.id.grid_February);
        feb.removeAllViews();

        v.findViewById(R.id.text_March).setVisibility(View.GONE);
        GridLayout mar = (GridLayout) v.findViewById(R.id.grid_March);
        mar.removeAllViews();

        v.findViewById(R.id.text_April).setVisibility(View.GONE);
        GridLayout apr = (GridLayout) v.findViewById(R.id.grid_April);
        apr.removeAllViews();

        v.findViewById(R.id.text_May).setVisibility(View.GONE);
        GridLayout may = (GridLayout) v.findViewById(R.id.grid_May);
        may.removeAllViews();

        v.findViewById(R.id.text_June).setVisibility(View.GONE);
        GridLayout jun = (GridLayout) v.findViewById(R.id.grid_June);
        jun.removeAllViews();

        v.findViewById(R.id.text_July).setVisibility(View.GONE);
        GridLayout jul = (GridLayout) v.findViewById(R.id.grid_July);
        jul.removeAllViews();

        v.findViewById(R.id.text_August).setVisibility(View.GONE);
        GridLayout aug = (GridLayout) v.findViewById(R.id.grid_August);
        aug.removeAllViews();

        v.findViewById(R.id.text_September).setVisibility(View.GONE);
        GridLayout sep = (GridLayout) v.findViewById(R.id.grid_September);
        sep.removeAllViews();

        v.findViewById(R.id.text_October).setVisibility(View.GONE);
        GridLayout oct = (GridLayout) v.findViewById(R.id.grid_October);
        oct.removeAllViews();

        v.findViewById(R.id.text_November).setVisibility(View.GONE);
        GridLayout nov = (GridLayout) v.findViewById(R.id.grid_November);
        nov.removeAllViews();

        v.findViewById(R.id.text_December).setVisibility(View.GONE);
        GridLayout dec = (GridLayout) v.findViewById(R.id.grid_December);
        dec.removeAllViews();
    }



    private void addMembersToListView(final View v) {

        // Members whose birthday is null get no card and reveal no month.
        for (int i = 0; i < members.size(); i++) {

            Member member = members.get(i);
            String dateString = member.getBirthday();
            if(dateString != null) {

                // A new format per member, with Locale.ENGLISH so the numeric pattern is read the
                // same way on any device language.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.ENGLISH);
                Date date = null;
                try {
                   date = dateFormat.parse(dateString);
                    // Date.getMonth is zero-based; a birthday with month part 07 gives 6, and case
                    // 6 selects July.
                    int month = date.getMonth();
                    GridLayout gv = null;
                    switch (month) {
                        case 0:
                            v.findViewById(R.id.text_January).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_January);
                            break;
                        case 1:
                            v.findViewById(R.id.text_February).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_February);
                            break;
                        case 2:
                            v.findViewById(R.id.text_March).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_March);
                            break;
                        case 3:
                            v.findViewById(R.id.text_April).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_April);
                            break;
                        case 4:
                            v.findViewById(R.id.text_May).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_May);
                            break;
                        case 5:
                            v.findViewById(R.id.text_June).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_June);
                            break;
                        case 6:
                            v.findViewById(R.id.text_July).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_July);
                            break;
                        case 7:
                            v.findViewById(R.id.text_August).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_August);
                            break;
                        case 8:
                            v.findViewById(R.id.text_September).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_September);
                            break;
                        case 9:
                            v.findViewById(R.id.text_October).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_October);
                            break;
                        case 10:
                            v.findViewById(R.id.text_November).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_November);
                            break;
                        case 11:
                            v.findViewById(R.id.text_December).setVisibility(View.VISIBLE);
                            gv = (GridLayout) v.findViewById(R.id.grid_December);
                            break;
                        // gv stays null here, so no card is added for this member.
                        default:
                            System.out.println("Invalid month.");
                            break;

                    }

                    if(gv != null) {
                        // The card's view is placed inside the chosen month grid through the
                        // grid's ID.
                        IndividualMemberFragment fragment = IndividualMemberFragment.newInstance(member, true);
                        // Each card is committed in its own asynchronous transaction, so cards
                        // show up in the grid after this loop returns.
                        getChildFragmentManager().beginTransaction().add(gv.getId(), fragment).commit();
                    }
                } catch (ParseException e) {
                    // A birthday that does not parse skips only this member; its month header
                    // stays as it was.
                    e.printStackTrace();
                }

            }
        }
        // Runs after the loop even when no member had a birthday, so the overlay is always faded
        // out after a successful reply.
        outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(200);

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }


}
