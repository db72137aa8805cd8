/*
 * Builds menu-style ListView rows that pair each label in itemname with the icon id at the same
 * index of imgid, so imgid must be at least as long as itemname. Rows are inflated fresh on each
 * call. Row 0 also shows Application.notifCount in a counter view, read each time that row is
 * bound. When the count is below 1, row 0 swaps to a grey badge icon.
 */
package com.raldavex.leadsmall.utilities.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.leadsmall.Application;
import com.raldavex.leadsmall.R;

public class CustomListAdapter extends ArrayAdapter<String>{
    private final Activity context;
    private final String[] itemname;
    private final Integer[] imgid;

    public CustomListAdapter(Activity context, String[] itemname, Integer[] imgid) {
        super(context, R.layout.mylist, itemname);

        this.context = context;
        this.itemname = itemname;
        this.imgid = imgid;

    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.mylist, null, false);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.Itemname);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        int icon = imgid[position];

        if(position == 0){
            TextView iconNumber = (TextView) rowView.findViewById(R.id.icon_number);
            iconNumber.setVisibility(View.VISIBLE);
            int number = Application.notifCount;
            Log.i("CustomList", "notification count " + number);
            iconNumber.setText(number+"");
            // A count of 0 shows "0" beside the grey badge, while a count of 3 shows "3" with row
            // 0's own icon.
            if(number<1){
                // Only this row's icon; the caller's array keeps row 0's own icon for a later count.
                icon = R.drawable.ic_badge_grey_24dp;
            }
        }

        txtTitle.setText(itemname[position]);

        imageView.setImageResource(icon);


        return rowView;

    }

}
