/*
 * Builds the "more" menu after updating the unread notification count. onCreateView attaches the
 * item listener and starts GetLastChecked, which reads the stored last-check string from
 * RepoDatabase on a background thread and hands it to getNotifications on the main thread. That
 * request counts the newer notifications into Application.notifCount and calls refreshViews, which
 * builds the four-row CustomListAdapter, so the list stays empty until then. Row taps push
 * NotificationsFragment, OrganizationsFragment or SettingFragment on the back stack, or start
 * TrainingActivity.
 */
package com.raldavex.leadsmall.activities.main.more;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.Application;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.data.RepoDatabase;
import com.raldavex.leadsmall.utilities.Constants;
import com.raldavex.leadsmall.utilities.adapters.CustomListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "more" tab. Before the list is shown, the notifications created after the last check are
 * counted into Application.notifCount, which the first row shows as a badge.
 */
public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = MoreFragment.class.getSimpleName();

    /**
     * The row order fixes the positions onItemClick switches on and must line up with imgid in
     * refreshViews.
     */
    private String[] itemname = {"Notifications", "Organizations", "Training", "Settings"};

    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list_more);
        listView.setOnItemClickListener(this);

        // Reads the last check off the main thread, then counts from the server's list.
        new GetLastChecked(getContext().getApplicationContext()).execute();

        return view;
    }

    private class GetLastChecked extends AsyncTask<Void, Void, String> {
        Context context;

        public GetLastChecked(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Row 1 is the one NotificationsFragment writes; getNotifications treats a null result
            // as never checked.
            return RepoDatabase.getInstance(context).getNotificationDao().getDatebyID(1);
        }

        @Override
        protected void onPostExecute(String lastChecked) {
            super.onPostExecute(lastChecked);
            // onPostExecute runs on the main thread, so the request and the later view work start
            // there; the request uses getContext(), which needs the fragment still attached.
            getNotifications(lastChecked);
        }
    }

    /**
     * Counts the notifications whose created_at is after lastChecked; with no last check all of
     * them count. Both dates are "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    public void getNotifications(final String lastChecked) {
        String endPoint = "/push-notifications";
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i(LOG_TAG, response.toString());

                // Parsing in UTC matches the zone NotificationsFragment writes, so both strings
                // are read on the same clock.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                int count = 0;
                for (int i = 0; i < response.length(); i++) {
                    JSONObject notification = response.optJSONObject(i);
                    // With no last check, every entry counts, so the count equals
                    // response.length().
                    if (lastChecked == null) {
                        count++;
                        continue;
                    }
                    try {
                        Date created = format.parse(notification.optString("created_at"));
                        // after() is strict: with lastChecked at 10:00:00, an entry created at
                        // 10:00:01 counts and one at 10:00:00 does not. A created_at or
                        // lastChecked that fails to parse throws ParseException, and that entry is
                        // logged and not counted.
                        if (created.after(format.parse(lastChecked))) {
                            count++;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Written before refreshViews so the adapter built there shows the new badge
                // value.
                Application.notifCount = count;
                refreshViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Error: " + error.getMessage());
                // The list is still shown, with the count it had.
                refreshViews();
            }
        });

        VolleyController.getInstance(getContext()).addToRequestQueue(req);
    }

    private void refreshViews() {
        // Skipped if the view was destroyed before the response arrived.
        if (getView() != null) {
            // One icon per entry of itemname, in the same order; the first belongs to the
            // notifications row.
            Integer[] imgid = {
                    android.R.drawable.ic_popup_reminder,
                    R.drawable.ic_arrow_forward_black_24dp,
                    R.drawable.ic_arrow_forward_black_24dp,
                    R.drawable.ic_arrow_forward_black_24dp
            };
            ListView listView = (ListView) getView().findViewById(R.id.list_more);
            listView.setAdapter(new CustomListAdapter(getActivity(), itemname, imgid));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow itemname; any other position does nothing.
        switch (position) {
            case 0:
                showFragment(new NotificationsFragment());
                break;
            case 1:
                showFragment(new OrganizationsFragment());
                break;
            case 2:
                // Training opens as its own activity rather than in the frame, so it adds no entry
                // to the fragment back stack.
                Intent intent = new Intent(view.getContext(), TrainingActivity.class);
                startActivity(intent);
                break;
            case 3:
                showFragment(new SettingFragment());
                break;
        }
    }

    /**
     * Replaces the content of the activity's frameLayout; the fragment's close button pops it.
     */
    private void showFragment(Fragment fragment) {
        // This uses the activity's fragment manager, so the bottom navigation's inclusive pop
        // clears these entries when the user switches tabs.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .addToBackStack(null)
                .commit();
    }
}
