package com.raldavex.leadsmall.utilities.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.models.CoachingTip;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CoachingTipsListAdapter extends ArrayAdapter<CoachingTip> implements View.OnClickListener {
    private final Activity context;
    private ArrayList<CoachingTip> coachingTips;

    public CoachingTipsListAdapter(Activity context, ArrayList<CoachingTip> coachingTips) {
        super(context, R.layout.item_coaching_tip, coachingTips);
        this.context = context;
        this.coachingTips = coachingTips;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // With a null root the attach flag has no effect, and the layout's own root layout params
        // are not applied.
        View rowView = context.getLayoutInflater().inflate(R.layout.item_coaching_tip, null, true);

        ImageView imview = (ImageView) rowView.findViewById(R.id.image);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.text_content);
        ImageView link = (ImageView) rowView.findViewById(R.id.link);

        String imageURL = coachingTips.get(position).getImage();
        String linkURL = coachingTips.get(position).getUrl();

        // Empty or one-character image strings skip loading and leave the layout's default image;
        // a null image string would throw here.
        if (imageURL.length() > 1) {
            Picasso.with(context).load(imageURL).into(imview);
        }

        if ((linkURL != null) && (!linkURL.isEmpty())) {
            link.setVisibility(View.VISIBLE);
            link.setTag(linkURL);
        }

        link.setOnClickListener(this);
        txtTitle.setText(coachingTips.get(position).getContent());
        return rowView;
    }

    @Override
    public void onClick(View view) {

        String urlString = view.getTag().toString();

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            String url = "http://" + urlString;
            Intent sIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(sIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Oops! It appears that this link is broken: " + url, Toast.LENGTH_LONG).show();
            }

        }


    }
}
