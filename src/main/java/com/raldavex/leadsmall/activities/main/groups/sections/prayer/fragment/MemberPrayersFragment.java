/*
 * Shows one member's prayer requests, lets the user add a new one, and opens a tapped request in
 * ViewPrayerActivity. The Member object passed to newInstance is unpacked in onCreate into the id
 * and names used in the request path, the title and the intent extras. Each load fills two lists
 * in step: prayers holds the models and prayersContent holds the text the adapter shows. Row
 * positions therefore index prayers directly. Returning from either launched activity reloads the
 * list.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.NewPrayerNoteActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.ViewPrayerActivity;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Member;
import com.raldavex.leadsmall.models.Notification;
import com.raldavex.leadsmall.models.Prayer;
import com.raldavex.leadsmall.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberPrayersFragment extends Fragment implements AdapterView.OnItemClickListener
{

    private static final String ARG_MEMBER_ID = "member_id";
    private static final String ARG_FIRST_NAME = "first_name";
    private static final String ARG_LAST_NAME = "last_name";
    private final static String LOG_TAG          = MemberPrayersFragment.class.getSimpleName();

    /**
     * Kept in step with prayersContent: both are cleared together and receive one entry per JSON
     * element.
     */
    private List<Prayer> prayers = new ArrayList<>();
    /**
     * The list the ArrayAdapter displays.
     */
    private List<String> prayersContent = new ArrayList<>();

    private int memberID;
    private String fName;
    private String lName;
    /**
     * Kept so the create button can send the member's full name.
     */
    private Member member;

    /**
     * Bundle key for the serialized Member; newInstance and onCreate must use the same key.
     */
    private static final String ARG_PARAM1 = "member";

    /**
     * Constructor for creating View Member Fragment
     *
     * @return A new instance of fragment MemberPrayers.
     */
    public static MemberPrayersFragment newInstance(Member member)
    {
        MemberPrayersFragment fragment = new MemberPrayersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, member);
        fragment.setArguments(args);
        return fragment;
    }

    public MemberPrayersFragment()
    {
        // Required empty public constructor
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // memberID, fName and lName stay unset if the fragment has no arguments.
            member = (Member) getArguments().getSerializable(ARG_PARAM1);

            memberID = member.getId();
            fName = member.getFirst_name();
            lName = member.getLast_name();

        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_member_prayers, container, false);

        TextView tvName = view.findViewById(R.id.toolbar_title);
        // Title shows "First Last" from the member passed in.
        tvName.setText(fName + " " + lName);

        Button btn = view.findViewById(R.id.button_create_new_prayer_request);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                Intent intent = new Intent(view.getContext(), NewPrayerNoteActivity.class);

                // The new-note activity gets the member id and full name; its result triggers a
                // reload in onActivityResult.
                intent.putExtra("member_id", memberID);
                intent.putExtra("name", member.getFullName());
                startActivityForResult(intent, 1);
            }
        });

        ImageButton closeBtn = view.findViewById(R.id.imageButton_close);
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                getFragmentManager().popBackStack();
            }
        });

        // Called after the listeners are set; the response runs only after this view has been
        // returned.
        getPrayers();
        return view;

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        getPrayers();
    }

    public void getPrayers()
    {
        // For member 12 this gives domain + "/lead-small/members/12/prayers?api_token=" + key.
        String path = "/lead-small/members/" + memberID + "/prayers";
        String key = "?api_token=" + Constants.apiKey;
        String endpoint = Constants.domain + path + key;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, endpoint, null,
                new Response.Listener<JSONArray>()
                {
                    @Override public void onResponse(JSONArray response)
                    {
                        if (getView() == null) return;
                        // Cleared only once the answer is in: the adapter on screen wraps
                        // prayersContent, and its rows keep matching prayers until then.
                        prayers.clear();
                        // Cleared together with prayers so both lists restart at the same length.
                        prayersContent.clear();

                        for (int i = 0; i < response.length(); i++)
                        {
                            JSONObject prayerJson = response.optJSONObject(i);

                            Prayer prayer = new Prayer();

                            prayer.setId(prayerJson.optInt("id"));
                            // Names are not read from the response; the row's name comes from this
                            // fragment's member.
                            prayer.setContent(prayerJson.optString("content"));
                            prayer.setDate(prayerJson.optString("created_at"));

                            // A prayer without a notification object throws here and is added without one
                            try
                            {
                                Notification notification = new Notification();
                                notification.setId(prayerJson.optJSONObject("notification").optInt("id",-1));
                                // Missing notification fields default to "", and a missing id to
                                // -1.
                                notification.setContent(prayerJson.optJSONObject("notification").optString("content",""));
                                notification.setTitle(prayerJson.optJSONObject("notification").optString("title",""));
                                notification.setCreated_at(prayerJson.optJSONObject("notification").optString("created_at",""));
                                notification.setSchedule(prayerJson.optJSONObject("notification").optString("schedule",""));

                                prayer.setNotification(notification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            prayers.add(prayer);
                            // Appended in the same step as the model, which keeps indexes aligned
                            // between the two lists.
                            prayersContent.add(prayerJson.optString("content"));
                        }

                        addPrayersToListView();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override public void onErrorResponse(VolleyError error)
                    {
                        // Only logged; the previous rows stay.
                        Log.e(LOG_TAG, "Error: " + error.getMessage());
                    }
                });

        // Adding request to request queue
        VolleyController.getInstance(getContext()).addToRequestQueue(request);

    }

    private void addPrayersToListView()
    {

        ListView listView = this.getView().findViewById(R.id.list_prayer_requests);
        if (listView != null)
        {
            listView.setOnItemClickListener(this);
        }
        // A fresh adapter is set on each load, over the same prayersContent list that was just
        // refilled.
        listView.setAdapter(
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, prayersContent));

    }


    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // position indexes prayers because both lists were filled in the same order.
        String prayerContent  = prayers.get(position).getContent();

        // Stays "" when the prayer has no notification.
        String schedule = "";
        if(prayers.get(position).getNotification() != null)
        {
            schedule = prayers.get(position).getNotification().getSchedule();
        }

        Intent intent = new Intent(view.getContext(), ViewPrayerActivity.class);
        intent.putExtra("date", prayers.get(position).getDate());
        intent.putExtra("id",prayers.get(position).getId());
        // The name comes from this fragment's member, since the prayers loaded here carry no
        // names.
        intent.putExtra("name",fName + " " + lName);
        intent.putExtra("content", prayerContent );
        intent.putExtra("schedule", schedule);
        // Request code 1; onActivityResult reloads regardless of the result.
        startActivityForResult(intent, 1);


    }




}
