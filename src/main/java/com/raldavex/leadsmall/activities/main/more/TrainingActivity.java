/*
 * Shows a five-page walkthrough in a ViewPager, with one PlaceholderFragment per page, floating
 * buttons to step left and right, and a button that closes the activity. SectionsPagerAdapter
 * numbers the pages 1 to 5 by adding one to the position. Each fragment picks its title, subtitle,
 * HTML body, closing text and background from that number. A page change listener shows or hides
 * the left button and swaps the right button's icon, so on the last page the right button points
 * back and steps back one page.
 */
package com.raldavex.leadsmall.activities.main.more;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldavex.leadsmall.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TrainingActivity extends AppCompatActivity {

    /**
     * The {@link FragmentPagerAdapter} derivative that will provide
     * fragments for each of the sections.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Hidden on the first and last pages by the page change listener; a click moves one page back.
     */
    private FloatingActionButton fabLeft;
    private FloatingActionButton fabRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);


        // Create the adapter that will return a fragment for each of the five
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        fabRight = (FloatingActionButton) findViewById(R.id.fab_right);
        fabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page, position 4, this steps back, matching the back icon set in
                // onPageSelected. On positions 0 to 3 it steps forward, for example from 2 to 3.
                if(mViewPager.getCurrentItem() >= 4) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });

        fabLeft = (FloatingActionButton) findViewById(R.id.fab_left);
        fabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        });

        ImageButton close_button = (ImageButton)findViewById(R.id.imageButton_close);
        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the whole walkthrough, not just the current page.
                TrainingActivity.this.finish();
            }
        });


        // Sets the state for page 0 by hand, because the listener is added only afterwards and
        // does not run for the page shown first.
        fabLeft.setVisibility(View.GONE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 2 changes nothing and keeps whatever its neighbouring page set. Page 3
                // restores the forward icon that page 4 swaps out. Page 4 hides the left button,
                // because the right button already steps back there.
                switch(i) {
                    case 0:
                        fabLeft.setVisibility(View.GONE);
                        break;
                    case 1:
                        fabLeft.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        break;
                    case 3:
                        fabLeft.setVisibility(View.VISIBLE);
                        fabRight.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                        break;
                    case 4:
                        fabLeft.setVisibility(View.GONE);
                        fabRight.setImageResource(R.drawable.ic_arrow_back_black_24dp);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments so it is restored when the system
            // recreates the fragment; onCreate reads it back.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * 1 to 5 as given by SectionsPagerAdapter. It stays 0 without arguments, and then no case
         * of the switch below matches, leaving the layout's own texts and background.
         */
        private int section;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                section = getArguments().getInt(ARG_SECTION_NUMBER);
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_training, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.text_section);
            // section_format is filled with the number, so section 3 puts 3 into that string.
            textView.setText(getString(R.string.section_format, section));
            // Each case fills the same views from its own numbered string resources and gradient;
            // only the resource ids differ between cases.
            switch(section) {
                case 1:
                    ((TextView)rootView.findViewById(R.id.text_title)).setText(getString(R.string.section_1_title));
                    ((TextView)rootView.findViewById(R.id.text_subtitle)).setText(getString(R.string.section_1_subtitle));
                    WebView wv_content = (WebView) rootView.findViewById(R.id.web_view_content);
                    // The section's content string is wrapped in a page whose style block sets
                    // white 16px text with no margin, so the content resource can hold HTML
                    // markup.
                    wv_content.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">body{   font-family: Avenir;   font-size: 16px;   font-weight: 300;   line-height: 24px;   margin: 0;    padding: 0;    color: #FFFFFF;}</style></head><body>" + getString(R.string.section_1_content) + "</body></html>", "text/html; charset=utf-8", "utf-8", null);
                    ((TextView)rootView.findViewById(R.id.text_final)).setText(getString(R.string.section_1_final));
                    rootView.setBackgroundResource(R.drawable.background_gradient_1);
                    // A transparent WebView background lets the gradient set on the root view show
                    // behind the white text.
                    wv_content.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 2:
                    ((TextView)rootView.findViewById(R.id.text_title)).setText(getString(R.string.section_2_title));
                    ((TextView)rootView.findViewById(R.id.text_subtitle)).setText(getString(R.string.section_2_subtitle));
                    wv_content = (WebView) rootView.findViewById(R.id.web_view_content);
                    wv_content.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">body{   font-family: Avenir;   font-size: 16px;   font-weight: 300;   line-height: 24px;   margin: 0;    padding: 0;    color: #FFFFFF;}</style></head><body>" + getString(R.string.section_2_content) + "</body></html>", "text/html; charset=utf-8", "utf-8", null);
                    ((TextView)rootView.findViewById(R.id.text_final)).setText(getString(R.string.section_2_final));
                    rootView.setBackgroundResource(R.drawable.background_gradient_2);
                    wv_content.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 3:
                    ((TextView)rootView.findViewById(R.id.text_title)).setText(getString(R.string.section_3_title));
                    ((TextView)rootView.findViewById(R.id.text_subtitle)).setText(getString(R.string.section_3_subtitle));
                    wv_content = (WebView) rootView.findViewById(R.id.web_view_content);
                    wv_content.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">body{   font-family: Avenir;   font-size: 16px;   font-weight: 300;   line-height: 24px;   margin: 0;    padding: 0;    color: #FFFFFF;}</style></head><body>" + getString(R.string.section_3_content) + "</body></html>", "text/html; charset=utf-8", "utf-8", null);
                    ((TextView)rootView.findViewById(R.id.text_final)).setText(getString(R.string.section_3_final));
                    rootView.setBackgroundResource(R.drawable.background_gradient_3);
                    wv_content.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 4:
                    ((TextView)rootView.findViewById(R.id.text_title)).setText(getString(R.string.section_4_title));
                    ((TextView)rootView.findViewById(R.id.text_subtitle)).setText(getString(R.string.section_4_subtitle));
                    wv_content = (WebView) rootView.findViewById(R.id.web_view_content);
                    wv_content.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">body{   font-family: Avenir;   font-size: 16px;   font-weight: 300;   line-height: 24px;   margin: 0;    padding: 0;    color: #FFFFFF;}</style></head><body>" + getString(R.string.section_4_content) + "</body></html>", "text/html; charset=utf-8", "utf-8", null);
                    ((TextView)rootView.findViewById(R.id.text_final)).setText(getString(R.string.section_4_final));
                    rootView.setBackgroundResource(R.drawable.background_gradient_4);
                    wv_content.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 5:
                    ((TextView)rootView.findViewById(R.id.text_title)).setText(getString(R.string.section_5_title));
                    ((TextView)rootView.findViewById(R.id.text_subtitle)).setText(getString(R.string.section_5_subtitle));
                    wv_content = (WebView) rootView.findViewById(R.id.web_view_content);
                    wv_content.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">body{   font-family: Avenir;   font-size: 16px;   font-weight: 300;   line-height: 24px;   margin: 0;    padding: 0;    color: #FFFFFF;}</style></head><body>" + getString(R.string.section_5_content) + "</body></html>", "text/html; charset=utf-8", "utf-8", null);
                    ((TextView)rootView.findViewById(R.id.text_final)).setText(getString(R.string.section_5_final));
                    rootView.setBackgroundResource(R.drawable.background_gradient_5);
                    wv_content.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }

            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * FragmentPagerAdapter keeps the fragments it creates in the manager, so getItem runs only
         * for a page whose fragment does not exist yet.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 to 4 becomes section 1 to 5; position 2 shows section 3.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static nested class).
            return PlaceholderFragment.newInstance(position + 1);
        }
        /**
         * Moves the activity's pager, which this inner class reaches through its outer instance.
         */
        public void setPagerFragment (int index)
        {
            mViewPager.setCurrentItem(index);
        }

        /**
         * Returns the pager's current position, from 0 to 4.
         */
        public int getPagerFragment()
        {
            return mViewPager.getCurrentItem();
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }
    }
}
