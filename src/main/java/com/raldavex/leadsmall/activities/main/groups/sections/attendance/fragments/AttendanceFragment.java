/*
 * Loads one group's attendance records from the server and shows them as a list, or shows a
 * placeholder layout when the group has none. newInstance stores the group ID and a past flag in
 * the arguments, and onCreate copies them into fields. onCreateView binds the views and wires two
 * buttons that both open TakeAttendanceActivity for a result. getAttendence sends a GET request
 * through the shared Volley queue. Its reply rebuilds the record lists, and addRecordsToListView
 * sorts them into an adapter and fades out the progress overlay, which lives in the parent
 * fragment's view.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.attendance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.TakeAttendanceActivity;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.AttendanceRecord;
import com.raldavex.leadsmall.models.Member;
import com.raldavex.leadsmall.utilities.Constants;
import com.raldavex.leadsmall.utilities.adapters.AttendanceListAdapter;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AttendanceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttendanceFragment extends Fragment
{


    /**
     * Argument key for the group ID; the past flag is stored under the literal key "past" instead.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String LOG_TAG = AttendanceFragment.class.getSimpleName();

    AlphaAnimation outAnimation;
    FrameLayout progressBarHolder;

    private int groupID;
    private boolean past;

    private ListView lv;
    /**
     * Filled in response order, one entry per record whose date parses, so it can be shorter than
     * attendanceRecords.
     */
    private ArrayList<String> attendanceRecordStrings = new ArrayList<>();
    private ArrayList<AttendanceRecord> attendanceRecords = new ArrayList<>();
    /**
     * One list of attendee IDs per record, in response order; attendanceRecords is later sorted,
     * so indices here need not match it after sorting.
     */
    private ArrayList<ArrayList<Integer>> attendanceRecordIDsList = new ArrayList<>();

    private LinearLayout noAttendanceLayout;
    private LinearLayout attendanceLayout;

    public AttendanceFragment() {
        // Required empty public constructor
    }


    /**
     * The group ID goes into the arguments Bundle so onCreate can read it back after the fragment
     * is recreated.
     */
    public static AttendanceFragment newInstance(boolean past, int groupID) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, groupID);
        args.putBoolean("past", past);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records saved elsewhere appear when the user returns.
        getAttendence();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupID = getArguments().getInt(ARG_PARAM1);
            past = getArguments().getBoolean("past");
        }
    }

    /**
     * The progress overlay is looked up in the parent fragment's view, so this fragment must be
     * nested in a parent whose view is already created and contains progressBarHolder, or the
     * lookup throws a NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        progressBarHolder = (FrameLayout) getParentFragment().getView().findViewById(R.id.progressBarHolder);

        View v = inflater.inflate(R.layout.fragment_attendance, container, false);
        lv = (ListView) v.findViewById(R.id.list_past_attendance);

        noAttendanceLayout = (LinearLayout) v.findViewById(R.id.no_attendance_layout);
        attendanceLayout = (LinearLayout) v.findViewById(R.id.attendence_layout);

        Button newAttendence = (Button) v.findViewById(R.id.button_take_attendance);
        // Starts a load as soon as the views are bound; onResume also loads, and each reply clears
        // all lists before refilling, so several replies never duplicate rows.
        getAttendence();

        newAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takeAttendanceIntent = new Intent(v.getContext(), TakeAttendanceActivity.class);
                takeAttendanceIntent.putExtra("group_id", groupID);
                // Request code 1 is not checked in onActivityResult; only the result code decides
                // whether to reload.
                startActivityForResult(takeAttendanceIntent, 1);
            }

        });

        Button newAttendenceFirst = (Button) v.findViewById(R.id.button_take_first_attendance);
        newAttendenceFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takeAttendanceIntent = new Intent(v.getContext(), TakeAttendanceActivity.class);
                takeAttendanceIntent.putExtra("group_id", groupID);
                startActivityForResult(takeAttendanceIntent, 1);
            }

        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("ON ACTIVITY RESULT");
        // Only a result code of 1 triggers a reload; RESULT_CANCELED (0) leaves the current list
        // as it is.
        if(resultCode == 1) {
            getAttendence();
        }
    }

    public void getAttendence() {
        // For group 7 this builds domain + "/lead-small/groups/7/attendance?api_token=" + key.
        String route = "/lead-small/groups/" + groupID + "/attendance";
        String apiToken = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + route + apiToken;

        // Request a json response from the provided URL.
        JsonArrayRequest jsonRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    // Volley delivers this callback on the main thread, so views can be changed
                    // here directly.
                    @Override
                    public void onResponse(JSONArray response) {
                        // The user may have left the screen meanwhile.
                        if (getView() == null) return;
                        // All three lists are cleared together so they describe only this reply.
                        attendanceRecords.clear();
                        attendanceRecordStrings.clear();
                        attendanceRecordIDsList.clear();
                        // The views are null until onCreateView has run.
                        if(response.length() < 1 && noAttendanceLayout != null && attendanceLayout != null) {
                            noAttendanceLayout.setVisibility(View.VISIBLE);
                            attendanceLayout.setVisibility(View.GONE);
                            // The empty case hides the overlay here without the fade, because
                            // addRecordsToListView is not called on this path.
                            progressBarHolder.setVisibility(View.GONE);
                        }
                        else if(noAttendanceLayout != null && attendanceLayout != null) {
                            attendanceLayout.setVisibility(View.VISIBLE);
                            noAttendanceLayout.setVisibility(View.GONE);
                            for (int i=0; i < response.length(); i++) {
                                JSONObject obj = response.optJSONObject(i);
                                JSONArray attendeesArray = obj.optJSONArray("attendees");
                                ArrayList<Member> attendees = new ArrayList<>();
                                int id = obj.optInt("id");
                                // The record's own group_id, which shadows the groupID field for
                                // the rest of this loop body.
                                int groupID = obj.optInt("group_id");
                                ArrayList<Integer> attendeeIDs = new ArrayList<>();

                                String dateS = obj.optString("date");
                                int numAttendees = attendeesArray.length();

                                SimpleDateFormat dfp = new SimpleDateFormat("yyyy-MM-dd");
                                Date date;
                                try {
                                    // The server date is expected as yyyy-MM-dd and is
                                    // re-formatted as an abbreviated US month name, the day
                                    // without a leading zero, and the year; for example, a day of
                                    // 05 prints as 5.
                                    date = dfp.parse(dateS);
                                    SimpleDateFormat df = new SimpleDateFormat("MMM d, yyyy", Locale.US);
                                    String dateString = df.format(date);
                                    // The label then gets seven spaces and the attendee count,
                                    // e.g. "... 3 Attendees".
                                    dateString += "       " + numAttendees  + " Attendees";
                                    attendanceRecordStrings.add(dateString);
                                } catch (ParseException e) {
                                    // On a parse failure no label is added for this record, but
                                    // its IDs and AttendanceRecord are still added below.
                                    e.printStackTrace();
                                }

                                for(int j = 0; j < attendeesArray.length(); j ++) {
                                    Gson g = new Gson();
                                    // Gson maps each attendee object onto Member; its ID is kept
                                    // separately for the per-record ID list.
                                    Member member = g.fromJson(attendeesArray.opt(j).toString(), Member.class);
                                    attendees.add(member);
                                    attendeeIDs.add(member.getId());
                                }

                                attendanceRecordIDsList.add(attendeeIDs);

                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.ENGLISH);
                                // d stays null when the date does not parse, and the record is
                                // then built with a null date.
                                Date d = null;
                                try {
                                    d = dateFormat.parse(dateS);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                AttendanceRecord attendanceRecord = new AttendanceRecord(id, groupID, attendees, d);
                                attendanceRecords.add(attendanceRecord);
                            }

                            // Runs only when the reply holds at least one record and the layouts
                            // exist.
                            addRecordsToListView();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same stale-view guard as the success path, since the overlay and toast
                        // need a live fragment.
                        if (getView() == null) return;
                        Log.e(LOG_TAG, "group ID: " + groupID);
                        Log.e(LOG_TAG, "Error: " + error.getMessage());
                        // A 200 ms fade from opaque to transparent is attached before the overlay
                        // is hidden, so it fades out.
                        outAnimation = new AlphaAnimation(1f, 0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                        Toast.makeText(getContext(), getString(R.string.networkError), Toast.LENGTH_LONG).show();
                    }
                });

        // The request runs asynchronously; this method returns at once and the listeners do the
        // rest.
        VolleyController.getInstance(getContext()).addToRequestQueue(jsonRequest);

    }

    /**
     * Does nothing when the list view is missing or there are no records. In that case the overlay
     * is not hidden here (onResponse hides it for an empty list).
     */
    private void addRecordsToListView() {
        if(lv != null && attendanceRecords.size() > 0) {
            // Sorting uses AttendanceRecord's own natural ordering.
            Collections.sort(attendanceRecords);
            // The adapter receives the sorted AttendanceRecord list itself, not the label strings.
            AttendanceListAdapter attendanceAdapter = new AttendanceListAdapter(attendanceRecords, getContext());


            lv.setAdapter(attendanceAdapter);
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);

            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }


}
