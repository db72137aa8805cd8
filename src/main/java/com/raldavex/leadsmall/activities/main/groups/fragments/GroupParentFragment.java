/*
 * Shows one group as a header plus four tabbed sections. newInstance stores the id, name and team
 * flag as arguments and onCreate reads them back. onCreateView binds the name, the edit button and
 * a ViewPager whose adapter builds each section from groupID through the child fragment manager.
 * The edit button starts EditGroupActivity for a result, and onActivityResult updates the header
 * on a rename or pops this fragment on a delete.
 */
package com.raldavex.leadsmall.activities.main.groups.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.EditGroupActivity;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.fragments.AttendanceFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.birthday.BirthdayFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.members.fragments.MembersFragment;
import com.raldavex.leadsmall.activities.main.groups.sections.prayer.fragment.PrayerFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * One group: its name, an edit button and the members, attendance, birthday and prayer sections
 * as tabs. The sections are child fragments and use this fragment's progressBarHolder.
 */
public class GroupParentFragment extends Fragment {

    /**
     * Only the group id has a constant key; "group_name" and "has_team_id" are literal keys that
     * onCreate must read with the same spelling.
     */
    private static final String ARG_PARAM1 = "group_id";

    /**
     * The order must match the positions in SectionsPagerAdapter.getItem (0 Members, 1 Attendance,
     * 2 Birthdays, 3 Prayer), and the length is the page count.
     */
    private static final String[] SECTION_TITLES = {"Members", "Attendance", "Birthdays", "Prayer"};

    private int groupID;
    private String groupName;
    private boolean hasTeamID;

    private TextView groupNameText;
    // kept across view re-creation (back from a pushed screen), so the shown section resumes once
    private SectionsPagerAdapter sectionsAdapter;

    public GroupParentFragment() {
        // Required empty public constructor
    }

    public static GroupParentFragment newInstance(int groupID, String groupName, boolean hasTeamID) {
        GroupParentFragment fragment = new GroupParentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, groupID);
        args.putString("group_name", groupName);
        args.putBoolean("has_team_id", hasTeamID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: id 0, a null name and false.
        if (getArguments() != null) {
            groupID = getArguments().getInt(ARG_PARAM1);
            groupName = getArguments().getString("group_name");
            hasTeamID = getArguments().getBoolean("has_team_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_parent, container, false);

        groupNameText = (TextView) view.findViewById(R.id.text_group_name);
        groupNameText.setText(groupName);

        ImageButton editButton = (ImageButton) view.findViewById(R.id.button_edit_group);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), EditGroupActivity.class);
                intent.putExtra("group_id", groupID);
                intent.putExtra("group_name", groupName);
                intent.putExtra("has_team_id", hasTeamID);
                // Request code 1; onActivityResult looks only at resultCode, so the request code
                // is not checked.
                startActivityForResult(intent, 1);
            }
        });

        // The sections are created by the child fragment manager once this view exists.
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_sections);
        if (sectionsAdapter == null) {
            sectionsAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(sectionsAdapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs_sections);
        // setupWithViewPager builds the tabs from getPageTitle, so the tab labels come from
        // SECTION_TITLES.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditGroupActivity: 2 = renamed (extra "name"), 1 = deleted.
        if (resultCode == 2) {
            // With result 2 the returned intent must carry "name". Updating groupName as well
            // means the next edit starts from the new name.
            groupName = data.getStringExtra("name");
            groupNameText.setText(groupName);
        } else if (resultCode == 1) {
            // back to the groups list
            getFragmentManager().popBackStack();
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible section reaches RESUMED; neighbours the
            // ViewPager creates ahead stay STARTED, so onResume work runs for the shown section
            // only.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs only when the child manager has no fragment for that position yet;
            // existing ones are reused. The default branch serves position 3.
            switch (position) {
                case 0:
                    return MembersFragment.newInstance(groupID);
                case 1:
                    return AttendanceFragment.newInstance(true, groupID);
                case 2:
                    return BirthdayFragment.newInstance(groupID);
                default:
                    return PrayerFragment.newInstance(groupID);
            }
        }

        @Override
        public int getCount() {
            return SECTION_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The ViewPager asks only for positions 0 to getCount() - 1, so the index stays inside
            // SECTION_TITLES.
            return SECTION_TITLES[position];
        }
    }
}
