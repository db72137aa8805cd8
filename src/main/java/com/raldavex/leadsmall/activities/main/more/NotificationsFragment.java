/*
 * Shows the server's notifications in a RecyclerView and marks them as read. onCreateView binds
 * the notifications list to NotificationListAdapter, attaches SwipeToDeleteCallback and formats
 * the current time in UTC. It then saves that time through SetLastChecked on a background thread,
 * sets Application.notifCount to 0 and starts getNotifications. The response refills the same list
 * object and notifies the adapter, so the list must never be replaced by a new instance.
 */
package com.raldavex.leadsmall.activities.main.more;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.Application;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.data.NotificationDate;
import com.raldavex.leadsmall.data.RepoDatabase;
import com.raldavex.leadsmall.models.Notification;
import com.raldavex.leadsmall.utilities.Constants;
import com.raldavex.leadsmall.utilities.SwipeToDeleteCallback;
import com.raldavex.leadsmall.utilities.adapters.NotificationListAdapter;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Lists the scheduled notifications; a left swipe deletes one. Opening it stores now as the last
 * check, so the "more" badge goes back to 0.
 */
public class NotificationsFragment extends Fragment {

    private static final String LOG_TAG = NotificationsFragment.class.getSimpleName();

    /**
     * The adapter holds this list object, so it is only cleared and refilled, never reassigned.
     */
    private List<Notification> notifications = new ArrayList<>();
    private NotificationListAdapter adapter;

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_notifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NotificationListAdapter(getContext(), notifications);
        recyclerView.setAdapter(adapter);
        // Swipes are handled by SwipeToDeleteCallback acting on this adapter.
        new ItemTouchHelper(new SwipeToDeleteCallback(adapter)).attachToRecyclerView(recyclerView);

        ImageButton close_button = (ImageButton) view.findViewById(R.id.imageButton_close);
        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pops the entry that MoreFragment.showFragment pushed; MoreFragment then builds
                // its view again and recounts against the newly stored time.
                getFragmentManager().popBackStack();
            }
        });

        // Same format and zone as the API's created_at, which MoreFragment compares it with.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The format drops milliseconds, so a notification created in this same second does not
        // count as newer later, because MoreFragment compares with a strict after.
        String now = format.format(new Date());
        new SetLastChecked(getContext().getApplicationContext(), now).execute();
        // Set at once, without waiting for the database write, so the badge reads 0 even before
        // SetLastChecked finishes.
        Application.notifCount = 0;

        getNotifications();

        return view;
    }

    private class SetLastChecked extends AsyncTask<Void, Void, Void> {
        Context context;
        /**
         * Formatted timestamp to store as the last check.
         */
        String lastChecked;

        public SetLastChecked(Context context, String lastChecked) {
            this.context = context;
            this.lastChecked = lastChecked;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Row id 1 is replaced each time.
            RepoDatabase.getInstance(context).getNotificationDao()
                    .insertAll(new NotificationDate(1, lastChecked));
            return null;
        }
    }

    public void getNotifications() {
        String endPoint = "/push-notifications";
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i(LOG_TAG, response.toString());

                // Cleared so a reload replaces the entries; an empty response empties the list,
                // and a failed request leaves it as it was.
                notifications.clear();
                for (int i = 0; i < response.length(); i++) {
                    // Gson fills each Notification by matching JSON keys to its field names.
                    Notification notification = new Gson().fromJson(response.optJSONObject(i).toString(), Notification.class);
                    notifications.add(notification);
                }
                // The whole list was rebuilt, so every row is redrawn; this uses the adapter
                // created in onCreateView, which must have run first.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });

        VolleyController.getInstance(getContext()).addToRequestQueue(req);
    }
}
