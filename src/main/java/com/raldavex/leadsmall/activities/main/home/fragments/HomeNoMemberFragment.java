/*
 * Shows the week's guide content in a WebView over a themed background, with a scroll-to-top
 * button and a link whose click is forwarded to the host through OnViewGroupActionListener.
 * onAttach requires the host to implement that interface and onDetach drops the reference, so the
 * link's handler checks for null. onCreateView shows the loading overlay and calls getContent. Its
 * GET response fills contentMap and ends in refreshViews, which paints the backgrounds, renders
 * the "guide" entry and hides the overlay. A failure hides the overlay and shows a toast.
 */
package com.raldavex.leadsmall.activities.main.home.fragments;

import android.content.Context;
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
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnViewGroupActionListener} interface
 * to handle interaction events.
 * Use the {@link HomeNoMemberFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeNoMemberFragment extends Fragment {
    private static final String LOG_TAG = HomeNoMemberFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Map<String, String> contentMap = new HashMap<>();

    FrameLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    /**
     * Set to the host in onAttach and cleared in onDetach; null means there is no host to notify.
     */
    private OnViewGroupActionListener mListener;

    public HomeNoMemberFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeNoMemberFragment.
     */
    public static HomeNoMemberFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle, so they survive when the framework recreates
        // the fragment through its empty constructor.
        HomeNoMemberFragment fragment = new HomeNoMemberFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_no_member, container, false);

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

        // In this class, refreshViews() hides the overlay after a successful response, and the
        // error listener after a failed one.
        progressBarHolder = (FrameLayout)view.findViewById(R.id.progressBarHolder);
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        TextView viewGroupText = (TextView) view.findViewById(R.id.text_view_group);
        viewGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After onDetach the listener is null, and the click is ignored.
                if (mListener != null) {
                    mListener.onViewGroupClick();
                }
            }
        });

        // Called after the overlay is made visible, so the overlay covers the screen until a
        // callback hides it.
        getContent();

        return view;
    }

    public void getContent() {
        // Weeks follow German locale rules, and the year is the week's own, so on 1 Jan 2021 the
        // path holds 2020 and week 53.
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        int year = c.getWeekYear();

       // For week 53 of 2020 the path reads
       // "/teams/<teamId>/lead-small/content/2020/53/<ageGroupId>".
       String endPoint = "/teams/" + Constants.teamId + "/lead-small/content/"
                +year+"/"+weekOfYear+"/"+ Constants.teamAgeGroupId;
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        // contentMap is not cleared before this request, so a key from an earlier load stays in
        // the map until a response contains that key again.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The whole response is logged at info level before parsing.
                Log.i(LOG_TAG, response.toString());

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
                // When the view is gone there is no overlay to hide, and getString would throw on
                // a detached fragment.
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

    public void refreshViews() {
        // The response may arrive after the view is destroyed; then nothing is updated, not even
        // the overlay.
        if (getView() != null) {
            FrameLayout linearLayout = getView().findViewById(R.id.parent);
            FrameLayout backgroundImage = getView().findViewById(R.id.background_image);
            WebView webView = getView().findViewById(R.id.wv_guide);

            int backgroundToSet = Constants.getWeekBackgroundColor(true);
            int backgroundImageToSet = Constants.getWeekBackgroundGuideImage();
            linearLayout.setBackgroundResource(backgroundToSet);
            backgroundImage.setBackground(VectorDrawableCompat.create(getResources(), backgroundImageToSet, null));

            // Transparent, so the background image set just above shows through the page.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The page is the htmlDark string resource, the guide content and the closing tags,
            // with the assets folder as base so relative references in the markup resolve there.
            webView.loadDataWithBaseURL ("file:///android_asset/",
                    getResources().getString(R.string.htmlDark) + contentMap.get("guide") + "</body></html>",
                    "text/html; charset=utf-8",
                    "UTF-8",
                    null);

            //invisible loading
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

        }
    }

    /**
     * Resolves the colour from Constants.getWeekColor(true) and applies it as the WebView's solid
     * background.
     */
    private void setColors(WebView webView) {
        int weekColor = Constants.getWeekColor(true);
        int color = getResources().getColor(weekColor);
        webView.setBackgroundColor(color);
    }

    /**
     * Same as the WebView overload, applied to a LinearLayout.
     */
    private void setColors(LinearLayout linearLayout) {
        int weekColor = Constants.getWeekColor(true);
        int color = getResources().getColor(weekColor);
        linearLayout.setBackgroundColor(color);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time, with its toString in
        // the exception message, rather than at the first click.
        if (context instanceof OnViewGroupActionListener) {
            mListener = (OnViewGroupActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnViewGroupActionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity, which receives the link click through onViewGroupClick.
     */
    public interface OnViewGroupActionListener {
        void onViewGroupClick();
    }
}
