/*
 * Shows a list of Notification models in RecyclerView rows inflated from list_notification. The
 * adapter and its caller share one list. onBindViewHolder and getItemCount read that list by
 * position, and deleteItem changes it before telling the RecyclerView. deleteItem then sends a
 * DELETE for the removed item through the app's shared Volley queue.
 */
package com.raldavex.leadsmall.utilities.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Notification;
import com.raldavex.leadsmall.utilities.Constants;

import java.util.List;

import org.json.JSONObject;

/**
 * Each row shows a notification's title, content and schedule. deleteItem removes a row and
 * deletes the notification on the server.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    /**
     * Tag used by the two log lines in deleteItem.
     */
    private static final String LOG_TAG = NotificationListAdapter.class.getSimpleName();
    private List<Notification> notifications;
    private Context mContext;

    /**
     * Looks up the three text views once per inflated row, so binding a recycled row only sets
     * text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtContent;
        TextView txtSchedule;

        public ViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.notification_title);
            txtContent = (TextView) view.findViewById(R.id.notification_content);
            txtSchedule = (TextView) view.findViewById(R.id.notification_schedule);
        }
    }

    /**
     * The list is kept by reference, so deleteItem removes from the caller's list too.
     */
    public NotificationListAdapter(Context context, List<Notification> notifications) {
        this.mContext = context;
        this.notifications = notifications;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // gives the row the right layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        holder.txtTitle.setText(notification.getTitle());
        holder.txtContent.setText(notification.getContent());
        // The schedule is shown exactly as the API text arrives, with no date formatting.
        holder.txtSchedule.setText(notification.getSchedule());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * The row goes at once; the DELETE only logs its answer.
     */
    public void deleteItem(int position) {
        // The item is read before removal so its id is still available for the request URL. A
        // position outside the list throws here, before anything is changed.
        Notification notification = notifications.get(position);
        notifications.remove(position);
        // Called after the removal so the adapter's count already matches the animation
        // RecyclerView runs.
        notifyItemRemoved(position);

        String endPoint = "/push-notifications/" + notification.getId();
        // For id 7 this builds domain + "/push-notifications/7?api_token=" + the key from
        // Constants.
        String url = Constants.domain + endPoint + "?api_token=" + Constants.apiKey;

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.DELETE, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(LOG_TAG, "deleted: " + response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged; the row that was removed is not put back.
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });
        // The request runs asynchronously; Volley calls the listeners on the main thread after
        // deleteItem has returned.
        VolleyController.getInstance(mContext).addToRequestQueue(req);
    }
}
