/*
 * Shows the user's groups as a list and reports taps to the host. onAttach requires the host to
 * implement OnGroupSelectedListener and onDetach clears it again. onResume runs getGroups, whose
 * response refills the groups list and calls refreshViews to set a new ArrayAdapter on listView.
 * The floating button starts NewGroupActivity, and because the list reloads on every resume, a
 * group made there shows up on return.
 */
package com.raldavex.leadsmall.activities.main.groups.fragments;

import android.content.Context;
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
import com.raldavex.leadsmall.activities.main.groups.NewGroupActivity;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Group;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's groups by name. Tapping one hands it to the host activity; the button opens
 * NewGroupActivity. The list is loaded again on every resume.
 */
public class GroupFragment extends Fragment {

    private static final String LOG_TAG = GroupFragment.class.getSimpleName();

    /**
     * Filled only by the getGroups response; the adapter is built on this same list object.
     */
    private List<Group> groups = new ArrayList<>();
    private ListView listView;

    private OnGroupSelectedListener mListener;

    public GroupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group, container, false);

        listView = (ListView) view.findViewById(R.id.list_groups);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check covers a tap arriving after onDetach has cleared the listener.
                if (mListener != null) {
                    // The row's item comes from the adapter, so it is the Group object at that
                    // position in groups.
                    mListener.onGroupSelected((Group) parent.getItemAtPosition(position));
                }
            }
        });

        FloatingActionButton newGroupButton = (FloatingActionButton) view.findViewById(R.id.fab_new_group);
        newGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), NewGroupActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getGroups();
    }

    public void getGroups() {
        String endPoint = "/lead-small/groups";
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Cleared before parsing so each resume replaces the rows instead of appending
                // duplicates; an empty response leaves an empty list.
                groups.clear();
                Gson gson = new Gson();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject groupJSON = response.optJSONObject(i);
                    Group group = gson.fromJson(groupJSON.toString(), Group.class);
                    groups.add(group);
                }
                refreshViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });

        // getContext() is only non-null while attached, which onResume ensures for the normal
        // call.
        VolleyController.getInstance(getContext()).addToRequestQueue(req);
    }

    private void refreshViews() {
        // Skipped if the view was destroyed before the response arrived.
        if (getView() != null) {
            // Group.toString is the name, so each row shows it.
            ArrayAdapter<Group> groupArrayAdapter = new ArrayAdapter<Group>(getContext(),
                    android.R.layout.simple_list_item_1, groups);
            // A fresh adapter on each load is how the refilled list reaches the view; nothing
            // calls notifyDataSetChanged.
            listView.setAdapter(groupArrayAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at once with a RuntimeException, not later on the
        // first tap.
        if (context instanceof OnGroupSelectedListener) {
            mListener = (OnGroupSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGroupSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity. onGroupSelected() is called with the tapped group.
     */
    public interface OnGroupSelectedListener {
        void onGroupSelected(Group group);
    }
}
