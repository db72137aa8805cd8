/*
 * Feeds an ExpandableListView from a list of Team objects. Group counts, items and views come from
 * that list, and child counts, items and views from each team's age-group list. Views are reused
 * through convertView and inflated from platform layouts that share the text1 id. The checked
 * child is decided again in each getChildView call from the static Constants.teamAgeGroupId. After
 * that value changes, children already on screen keep their old check until the list redraws them.
 */
package com.raldavex.leadsmall.utilities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.raldavex.leadsmall.models.Team;
import com.raldavex.leadsmall.models.TeamAgeGroup;
import com.raldavex.leadsmall.utilities.Constants;

import java.util.List;

/**
 * Teams are the groups and each team's age groups the children, in list order. The child whose id
 * is Constants.teamAgeGroupId is shown checked.
 */
public class SettingsListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<Team> teams;

    public SettingsListAdapter(Context context, List<Team> teams) {
        this.mContext = context;
        this.teams = teams;
    }

    @Override
    public int getGroupCount() {
        return teams.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every team is expected to carry a non-null age-group list; a null one throws here.
        return teams.get(groupPosition).getTeamAgeGroups().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return teams.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return teams.get(groupPosition).getTeamAgeGroups().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups. hasStableIds reports false
        // so the list does not rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The expandable-list platform layout leaves room for the expand indicator beside
            // text1.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        // The text is set on every call because a reused convertView still shows the previous
        // team's name.
        TextView txtName = (TextView) convertView.findViewById(android.R.id.text1);
        txtName.setText(teams.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_checked, parent, false);
        }
        TeamAgeGroup teamAgeGroup = (TeamAgeGroup) getChild(groupPosition, childPosition);
        CheckedTextView txtName = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        txtName.setText(teamAgeGroup.getName());
        // Compares the age group's id, not its ageGroupId. For example, with
        // Constants.teamAgeGroupId set to 1, only the child whose getId() is 1 is checked.
        txtName.setChecked(teamAgeGroup.getId() == Constants.teamAgeGroupId);
        return convertView;
    }

    /**
     * Children must be selectable, or the list never reports child clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
