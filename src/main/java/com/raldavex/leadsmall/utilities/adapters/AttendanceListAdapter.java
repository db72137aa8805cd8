/*
 * Feeds AttendanceRecord rows to a ListView, showing each record's date and how many members were
 * present. getView reuses recycled rows through a ViewHolder kept in the row's tag and refreshes
 * the holder's position on every bind. The adapter is also the row click listener: onClick reads
 * that position back from the tag, fetches the record and opens ViewAttendanceActivity with the
 * group id, record id and present member ids. For this to work, getView must set the tag before
 * any click.
 */
package com.raldavex.leadsmall.utilities.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.groups.sections.attendance.ViewAttendanceActivity;
import com.raldavex.leadsmall.models.AttendanceRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AttendanceListAdapter extends ArrayAdapter<AttendanceRecord> implements View.OnClickListener{

    private ArrayList<AttendanceRecord> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtDate;
        TextView txtAttendees;
        /**
         * Row index last bound to this view; onClick uses it to find which record was tapped.
         */
        int position;


    }

    public AttendanceListAdapter(ArrayList<AttendanceRecord> data, Context context) {
        super(context, R.layout.list_attendance, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        // v is the row view that getView registered, and its tag holds the ViewHolder; any other
        // tag type would fail this cast.
        int position=((ViewHolder) v.getTag()).position;
        AttendanceRecord record=getItem(position);

        Intent i = new Intent(mContext, ViewAttendanceActivity.class);
        i.putExtra("group_id",record.getGroupID());
        i.putExtra("att_id",record.getId());
        // ArrayList implements Serializable, so this list travels as a Serializable extra.
        i.putExtra("attendance_ids",record.getIDs());
        mContext.startActivity(i);

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        AttendanceRecord item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            viewHolder.position = position;
            // Passing parent with attach false applies the parent's layout params and leaves
            // attaching the row to the ListView.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_attendance, parent, false);

            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.date);

            viewHolder.txtAttendees = (TextView) convertView.findViewById(R.id.attendees);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // a recycled view now shows this position
            viewHolder.position = position;
            result=convertView;
        }

        lastPosition = position;

        Date date = item.getDate();
        String format = "MMM d, yyyy";
        // Locale.US keeps English month abbreviations whatever the device language is; a null date
        // would make format throw.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        String itemDate =  sdf.format(date);
        viewHolder.txtDate.setText(itemDate);
        // The count comes from the size of the present list, so 12 members yield "12 Attendees".
        viewHolder.txtAttendees.setText(item.getPresentMembers().size()+" Attendees");

        result.setOnClickListener(this);
        viewHolder.txtAttendees.setTag(position);

        // Return the completed view to render on screen
        return convertView;
    }


}
