/*
 * Home screen for one group: the week's guide content plus the group's members, each shown as a
 * child IndividualMemberFragment, with links to take attendance and to view the whole group.
 * newInstance puts the group ID, name and team flag into arguments, onCreate reads them back, and
 * onCreateView wires the views and shows the loading overlay. Every onResume fires two independent
 * Volley requests. getContent fills contentMap and calls refreshViews to render the "guide" entry.
 * getMembers parses members with Gson and calls addMembersToListView, which rebuilds the member
 * rows and hides the overlay.
 */
package com.raldavex.leadsmall.activities.main.home.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.groups.fragments.GroupParentFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.TakeAttendanceActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.IndividualMemberFragment;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Member;
import com.raldavex.leadsmall.models.MemberField;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment {
    /**
     * Argument key for the group ID; the name and team flag use literal keys that newInstance and
     * onCreate must keep in step.
     */
    private static final String ARG_PARAM1 = "group_id";

    private static final String LOG_TAG = HomeFragment.class.getSimpleName();

    /**
     * Maps each content item's content_type to its content; refreshViews reads only "guide".
     */
    private Map<String, String> contentMap = new HashMap<>();

    //members
    private List<Member> members = new ArrayList<>();

    private float mReleasePosition;
    private float mTouchPosition;

    /**
     * Read from arguments in onCreate; groupID goes into the members URL and the attendance
     * intent, and all three are passed on to GroupParentFragment.newInstance.
     */
    private int groupID;
    private String groupName;
    private boolean hasTeamID;

    FrameLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(int groupID, String groupName, boolean hasTeamId) {
        // The values travel in the arguments bundle rather than constructor fields, so they
        // survive when the framework recreates the fragment through its empty constructor.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, groupID);
        args.putString("group_name", groupName);
        args.putBoolean("has_team_id", hasTeamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: 0, null and false, so the members URL
        // would use group 0.
        if (getArguments() != null) {
            groupID = getArguments().getInt(ARG_PARAM1);
            groupName = getArguments().getString("group_name");
            hasTeamID = getArguments().getBoolean("has_team_id");
        }
    }

    @Override
    public void onResume() {
        // onCreateView has already run when onResume is called, so progressBarHolder is set before
        // either request's callback can use it.
        super.onResume();
        // Both requests run again on every resume, e.g. after returning from
        // TakeAttendanceActivity. They run independently, and only the members response (or its
        // failure) hides the overlay.
        getMembers();
        getContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        final ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollView);
        final FloatingActionButton top = (FloatingActionButton) view.findViewById(R.id.img_to_top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.smoothScrollTo(0, 0);
            }
        });


        // getScrollY is in pixels: at 250 the button shows, and at 150 it hides again.
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollDistance = scroll.getScrollY();
                if (scrollDistance > 200) {
                    top.show();
                } else
                    top.hide();

            }
        });

        // The overlay is shown on every view creation. In this class, only addMembersToListView()
        // and the members request's error listener hide it.
        progressBarHolder = (FrameLayout)view.findViewById(R.id.progressBarHolder);
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        TextView takeAttendanceText = (TextView) view.findViewById(R.id.text_take_attendance);
        takeAttendanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group ID goes along as the "group_id" extra for the attendance screen.
                Intent takeAttendanceIntent = new Intent(getView().getContext(), TakeAttendanceActivity.class);
                takeAttendanceIntent.putExtra("group_id", groupID);
                startActivity(takeAttendanceIntent);
            }
        });

        TextView viewAllText = (TextView) view.findViewById(R.id.text_view_all);
        // The cast requires the host to be a MainParentActivity. The click first selects the
        // groups tab, then replaces frameLayout's content with the group's GroupParentFragment;
        // addToBackStack lets Back return to this screen.
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainParentActivity) getActivity()).navigation.setSelectedItemId(R.id.navigation_groups);
                GroupParentFragment fragment = GroupParentFragment.newInstance(groupID, groupName, hasTeamID);
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout, fragment).commit();
            }
        });

        return view;
    }

    public void getContent() {
        // Locale.GERMAN fixes the week rules whatever the device locale is, so the year and week
        // in the URL do not change with the user's settings.
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        int year = c.getWeekYear();

        String endPoint = "/teams/" + Constants.teamId + "/lead-small/content/"
                +year+"/"+weekOfYear+"/"+ Constants.teamAgeGroupId;
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        // Cleared before the request so that no key from an earlier resume survives into this
        // load.
        contentMap.clear();

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A repeated content_type keeps the last element's content, and optString yields
                // an empty string for a missing field.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject contentJSON = response.optJSONObject(i);
                    String title = contentJSON.optString("content_type");
                    String contentString = contentJSON.optString("content");

                    contentMap.put(title, contentString);
                }
                refreshViews();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged. The overlay is left to the members request, and
                // refreshViews is not called, so the WebView keeps whatever it showed before.
                VolleyLog.e("Error: ", error.getMessage());

            }
        });

        VolleyController.getInstance(getContext()).addToRequestQueue(req);
    }

    public void refreshViews() {
        // The response may arrive after the view is destroyed; then nothing is drawn.
        if (getView() != null) {
            FrameLayout linearLayout = getView().findViewById(R.id.parent);
            FrameLayout backgroundImage = getView().findViewById(R.id.background_image);
            WebView webView = getView().findViewById(R.id.wv_guide);

            int backgroundToSet = Constants.getWeekBackgroundColor(true);
            int backgroundImageToSet = Constants.getWeekBackgroundGuideImage();
            linearLayout.setBackgroundResource(backgroundToSet);
            backgroundImage.setBackground(VectorDrawableCompat.create(getResources(), backgroundImageToSet, null));
            webView.setBackgroundColor(Color.TRANSPARENT);

            // The page is the htmlDark string resource, the guide content and the closing tags,
            // with the assets folder as base so relative references in the markup resolve there.
            webView.loadDataWithBaseURL ("file:///android_asset/",
                    getResources().getString(R.string.htmlDark) + contentMap.get("guide") + "</body></html>",
                    "text/html; charset=utf-8",
                    "UTF-8",
                    null);

        }
    }

    /**
     * Resolves the colour from Constants.getWeekColor(true) and sets it as the WebView's solid
     * background.
     */
    private void setColors(WebView webView) {
        int week_color_res = Constants.getWeekColor(true);
        int color = getResources().getColor(week_color_res);
        webView.setBackgroundColor(color);
    }

    public void getMembers() {
        // For group 7 the full URL is the domain, then "/lead-small/groups/7/members", then the
        // token query parameter.
        String endPoint = "/lead-small/groups/"+groupID+"/members";
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        // Emptied when the request is queued, so the list stays empty until the response is
        // parsed.
        members.clear();

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject memberJSON = response.optJSONObject(i);
                    // Gson maps the member object's fields onto Member; the two nested arrays are
                    // then parsed separately and set on the member explicitly.
                    Gson gson = new Gson();
                    Member member = gson.fromJson(memberJSON.toString(), Member.class);

                    JSONArray memberFieldsArray = memberJSON.optJSONArray("member_fields");
                    ArrayList<MemberField> memberFields = new ArrayList<>();
                    // Each element of "member_fields" becomes a MemberField and is printed to
                    // standard output with its label and type.
                    for (int j = 0; j < memberFieldsArray.length(); j++) {
                        JSONObject innermostObject = memberFieldsArray.optJSONObject(j);
                        MemberField memberField = gson.fromJson(innermostObject.toString(), MemberField.class);
                        System.out.println("Label: " + memberField.getLabel() + " Type: " + memberField.getType());
                        memberFields.add(memberField);
                    }
                    member.setMemberFields(memberFields);

                    JSONArray customFieldsArray = memberJSON.optJSONArray("custom_fields");
                    ArrayList<MemberField> customFields = new ArrayList<>();
                    // "custom_fields" may be missing; the member is listed either way.
                    if (customFieldsArray != null) {
                        for (int j = 0; j < customFieldsArray.length(); j++) {
                            JSONObject innermostObject = customFieldsArray.optJSONObject(j);
                            MemberField memberField = gson.fromJson(innermostObject.toString(), MemberField.class);
                            //store the correct label, as wella s custom fields
                            memberField.setCustom(true);
                            // Custom entries carry title and info, so these are copied into label
                            // and value, the fields that regular member fields use.
                            memberField.setLabel(memberField.getTitle());
                            memberField.setValue(memberField.getInfo());
                            customFields.add(memberField);
                        }
                        member.setCustomFields(customFields);
                    }
                    // Members are kept in response order, which is also the order in which their
                    // rows are added.
                    members.add(member);
                }
                addMembersToListView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the view is gone there is nothing to hide, and getString would throw on a
                // detached fragment.
                if (getView() == null) return;
                Log.e(LOG_TAG, "Error: " + error.getMessage());
                outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(200);
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.networkError), Toast.LENGTH_LONG).show();
            }
        });

        VolleyController.getInstance(getContext()).addToRequestQueue(req);
    }

    private void addMembersToListView() {
        Log.i(LOG_TAG, "members cleared and adding new");

        if (getView() != null) {
           final LinearLayout linearMembersLayout = getView().findViewById(R.id.linearMembersLayout);

            if (linearMembersLayout != null) {
                // Old rows and their fragments are removed first, so repeated loads on resume do
                // not stack duplicates.
                linearMembersLayout.removeAllViews();
                // commit() is asynchronous, so the list being iterated does not change while each
                // old fragment's removal is queued.
                for (Fragment old : getChildFragmentManager().getFragments()) {
                    getChildFragmentManager().beginTransaction().remove(old).commit();
                }

                for (int i = 0; i <  members.size(); i++) {
                    // Each member gets its own fragment, built from the member and the value 3.
                    // All are added to the same container, so the rows stack in list order.
                    IndividualMemberFragment memberFragment = IndividualMemberFragment.newInstance(members.get(i), 3);
                    FragmentManager childFragmentManager = getChildFragmentManager();

                    if (childFragmentManager != null && linearMembersLayout != null && memberFragment != null) {
                        childFragmentManager.beginTransaction().add(linearMembersLayout.getId(), memberFragment).commit();
                    }
                }
            }
        }
        //invisible loading
        outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }
}
