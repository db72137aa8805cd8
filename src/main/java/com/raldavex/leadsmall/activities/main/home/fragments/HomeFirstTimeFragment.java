/*
 * Shows the current week's guide content in a WebView on a themed background, with a loading
 * overlay, a scroll-to-top button and a button that opens NewGroupActivity. onCreateView wires up
 * the views, shows the overlay and calls getContent. getContent builds a URL from the week-based
 * year, the week number and values in Constants, then queues a GET request through
 * VolleyController. The response fills contentMap by content type, and refreshViews then paints
 * the backgrounds, loads the "guide" entry into the WebView and hides the overlay. A failed
 * request hides the overlay and shows a toast instead.
 */
package com.raldavex.leadsmall.activities.main.home.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.NewGroupActivity;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFirstTimeFragment extends Fragment {

    private static final String LOG_TAG = HomeFirstTimeFragment.class.getSimpleName();

    /**
     * Maps each response item's content_type to its content; refreshViews reads only the "guide"
     * key.
     */
    private Map<String, String> contentMap = new HashMap<>();

    /**
     * The overlay and its fade animations are fields so the asynchronous request callbacks can
     * reach them after onCreateView has returned.
     */
    FrameLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    public HomeFirstTimeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_first_time, container, false);

        final ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollView);
        final FloatingActionButton top = (FloatingActionButton) view.findViewById(R.id.img_to_top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.smoothScrollTo(0, 0);
            }
        });


        // getScrollY is in pixels, so the button appears only past 200: at 250 it shows, and
        // scrolling back to 150 hides it again.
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

        // The loading overlay is shown before getContent() is called, so it covers the screen
        // until refreshViews() hides it, or the error listener when the request fails.
        progressBarHolder = (FrameLayout)view.findViewById(R.id.progressBarHolder);
        // The fade-in runs over 200 ms as the holder becomes visible.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        getContent();

        View mButton = view.findViewById(R.id.fab);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), NewGroupActivity.class);
                // Request code 1 tags the result of NewGroupActivity, which is delivered to this
                // fragment's onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        return view;
    }

    public void getContent() {
        // With the German locale, weeks start on Monday and week 1 is the first week with at least
        // four days. The year is the week-based year, not the calendar year. For example, on 1 Jan
        // 2021 WEEK_OF_YEAR is 53 and the week-based year is 2020.
        Calendar c = Calendar.getInstance(Locale.GERMAN);
        int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        int year = c.getWeekYear();

        // For week 53 of 2020 the path reads
        // "/teams/<teamId>/lead-small/content/2020/53/<ageGroupId>", and the token is appended as
        // a query parameter.
        String endPoint = "/teams/" + Constants.teamId + "/lead-small/content/"
                +year+"/"+weekOfYear+"/"+ Constants.teamAgeGroupId;
        String params = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + endPoint + params;

        // Cleared before the request so that a key from an earlier load cannot leak into this
        // load's view.
        contentMap.clear();

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each element is read as an object; a repeated content_type keeps the last
                // element's content, and optString yields an empty string for a missing field.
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
                // When the view is gone there is no overlay to hide, and getString on a detached
                // fragment would throw, so the callback stops here.
                if (getView() == null) return;
                VolleyLog.e("Error: ", error.getMessage());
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
        // The response can arrive after the view is destroyed; in that case nothing is updated.
        if (getView() != null) {
            FrameLayout linearLayout = getView().findViewById(R.id.parent);
            FrameLayout backgroundImage = getView().findViewById(R.id.background_image);
            WebView webView = getView().findViewById(R.id.wv_guide);

            // Both resource IDs come from Constants; the guide image is inflated as a vector
            // drawable through VectorDrawableCompat.
            int backgroundToSet = Constants.getWeekBackgroundColor(true);
            int backgroundImageToSet = Constants.getWeekBackgroundGuideImage();
            linearLayout.setBackgroundResource(backgroundToSet);
            backgroundImage.setBackground(VectorDrawableCompat.create(getResources(), backgroundImageToSet, null));
            // Transparent, so the background image behind the WebView shows through.
            webView.setBackgroundColor(Color.TRANSPARENT);


            // The page is the htmlDark string resource, then the guide content, then the closing
            // tags; the asset base URL lets relative references in that markup resolve to files in
            // the app's assets folder.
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
     * Resolves the resource ID from Constants.getWeekColor(true) to a colour value and applies it
     * as a solid background.
     */
    private void setColors(WebView webView) {
        int week_color_res = Constants.getWeekColor(true);
        int color = getResources().getColor(week_color_res);
        webView.setBackgroundColor(color);
    }

    /**
     * Same as the WebView overload, applied to a LinearLayout.
     */
    private void setColors(LinearLayout linearLayout) {
        int week_color_res = Constants.getWeekColor(true);
        int color = getResources().getColor(week_color_res);
        linearLayout.setBackgroundColor(color);
    }
}
