/*
 * Loads one group's prayer requests from the server and lists their text, opening the tapped one
 * in ViewPrayerActivity. The group id travels through the arguments bundle into groupID, which
 * getPrayers puts in the request path. The Volley response refills the prayers list, and
 * addPrayersToListView then builds the rows from it in the same order. Because of that order,
 * onItemClick can use the row position as an index into prayers. When the opened activity returns,
 * onActivityResult fetches the list again.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.ViewPrayerActivity;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Notification;
import com.raldavex.leadsmall.models.Prayer;
import com.raldavex.leadsmall.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllPrayersFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private final static String LOG_TAG              = AllPrayersFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the group id and onCreate reads it back.
     */
    private static final String ARG_PARAM1           = "param1";

    /**
     * Filled only by the response handler; index i matches row i of the list view.
     */
    private List<Prayer>        prayers              = new ArrayList<Prayer>();

    /**
     * Stays 0 if the fragment was created without arguments.
     */
    private int groupID;

    /**
     * Constructor for creating Prayer Fragment that is specific to each group
     *
     * @return A new instance of fragment AllPrayersFragment.
     */
    public static AllPrayersFragment newInstance(int groupID)
    {
        AllPrayersFragment fragment = new AllPrayersFragment();

        // Keeping the id in the arguments rather than a field lets it survive when the framework
        // re-creates the fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, groupID);
        fragment.setArguments(args);

        return fragment;
    }

    public AllPrayersFragment()
    {
        // Required empty public constructor
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            groupID = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle   savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_all_prayers, container, false);

        // Volley delivers the response on the main thread after this method has returned, so
        // getView() is set by the time the handler runs.
        getPrayers();

        ImageButton closeBtn = view.findViewById(R.id.imageButton_close);
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                getFragmentManager().popBackStack();
            }
        });

        return view;
    }

    /**
     * Request and result codes are not checked, so any return from the launched activity reloads
     * the list.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        getPrayers();
    }

    public void getPrayers()
    {
        // For group 7 this gives domain + "/lead-small/groups/7/prayers?api_token=" + key.
        String path = "/lead-small/groups/" + groupID + "/prayers";
        String key = "?api_token=" + Constants.apiKey;
        String endpoint = Constants.domain + path + key;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, endpoint, null,
                new Response.Listener<JSONArray>()
                {
                    @Override public void onResponse(JSONArray response)
                    {
                        // A null view means the view was destroyed while the request was pending,
                        // so there are no rows to fill.
                        if (getView() == null) return;
                        // Cleared only once the answer is in, so a reload does not append to old
                        // entries and the rows still on screen keep matching them until then.
                        prayers.clear();

                        for (int i = 0; i < response.length(); i++)
                        {
                            JSONObject prayerJson = response.optJSONObject(i);

                            Prayer prayer = new Prayer();

                            prayer.setId(prayerJson.optInt("id"));
                            // Member names come from a nested "member" object inside each prayer.
                            prayer.setMemberFName(prayerJson.optJSONObject("member").optString("first_name"));
                            prayer.setMemberLName(prayerJson.optJSONObject("member").optString("last_name"));
                            prayer.setContent(prayerJson.optString("content"));
                            prayer.setDate(prayerJson.optString("created_at"));

                            // A prayer without a notification object throws here and is added without one
                            try
                            {
                                Notification notification = new Notification();
                                // A notification without an id gets -1, and its missing text
                                // fields get "".
                                notification.setId(prayerJson.optJSONObject("notification").optInt("id",-1));
                                notification.setContent(prayerJson.optJSONObject("notification").optString("content",""));
                                notification.setTitle(prayerJson.optJSONObject("notification").optString("title",""));
                                notification.setCreated_at(prayerJson.optJSONObject("notification").optString("created_at",""));
                                notification.setSchedule(prayerJson.optJSONObject("notification").optString("schedule",""));

                                prayer.setNotification(notification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Added whether or not the notification block succeeded.
                            prayers.add(prayer);
                        }

                        addPrayersToListView();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override public void onErrorResponse(VolleyError error)
                    {
                        // Failures are only logged, so the rows from the last successful load stay
                        // on screen.
                        Log.e(LOG_TAG, "group ID: " + groupID);

                        Log.e(LOG_TAG, "Error: " + error.getMessage());

                    }
                });

        // Adding request to request queue
        VolleyController.getInstance(getContext()).addToRequestQueue(request);

    }

    private void addPrayersToListView()
    {

        ListView listView = this.getView().findViewById(R.id.list_all_prayer_requests);
        if (listView != null)
        {
            listView.setOnItemClickListener(this);
        }

        // Row strings are copied in list order, so position p shows prayers.get(p).
        List<String> newPrayers = new ArrayList<>();
        for (int i = 0; i < prayers.size(); i++)
        {
            newPrayers.add(prayers.get(i).getContent());
        }
        // A new adapter is set on each load and replaces all earlier rows.
        listView.setAdapter(
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, newPrayers));

    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        Prayer prayer = prayers.get(position);
        String prayerContent  = prayer.getContent();
        // First and last name joined by a space, e.g. "Ann" and "Lee" give "Ann Lee".
        String prayerMemberName  = prayer.getMemberFName() + " " + prayer.getMemberLName();
        String prayerDate  = prayer.getDate();
        int prayerID     = prayer.getId();
        // Stays "" when the prayer has no notification, so the extra is never null.
        String schedule = "";

        if(prayers.get(position).getNotification() != null)
        {
            schedule = prayers.get(position).getNotification().getSchedule();
        }

        Intent intent = new Intent(view.getContext(), ViewPrayerActivity.class);
        intent.putExtra("id",prayerID);
        intent.putExtra("date", prayerDate);
        intent.putExtra("name", prayerMemberName);
        intent.putExtra("content", prayerContent );
        intent.putExtra("schedule", schedule );
        // Request code 1; the reload in onActivityResult runs whatever code comes back.
        startActivityForResult(intent, 1);
    }


}
