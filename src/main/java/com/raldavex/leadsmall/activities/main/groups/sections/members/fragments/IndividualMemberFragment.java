/*
 * Renders one member as a tile: a round photo or the member's initials, the name, an optional
 * birthday, and a look chosen by a highlight code. The factory methods pack the member, the
 * highlight code and the birthday flag into arguments; onCreate unpacks them and onCreateView
 * builds the view from them. For a member id of zero or more, a background task looks up a stored
 * photo path, then either loads that file into the image or falls back to initials. Taps on the
 * image flip a per-tile state and report it to the host activity, which onAttach requires to
 * implement the click listener.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.members.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.data.RepoDatabase;
import com.raldavex.leadsmall.models.Member;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IndividualMemberFragment extends Fragment{


    private OnMemberViewClickListener mListener;
    private String fName;
    private String lName;
    /**
     * Starts at -1, so a fragment created without arguments takes the blank-profile branch in
     * onCreateView; otherwise it holds the member's id.
     */
    private int id = -1;
    private int imageID;
    /**
     * Set from arguments; onCreateView treats 2, 3 and 4 differently, and any other value just
     * shows the first and last name.
     */
    private int highlight;
    private boolean showBirthday;
    private View layout;
    private Bitmap bitmap;
    public CircleImageView image;
    private Member member;
    /**
     * Flipped on every tap that reaches a listener, so the first tap reports true, the second
     * false, and so on; it is not kept in the fragment's saved state.
     */
    private boolean clicked;


    public IndividualMemberFragment() {
    }

    /**
     * Uses highlight 0 and no birthday, so the tile shows the plain first and last name layout.
     */
    public static IndividualMemberFragment newInstance(Member member) {
        IndividualMemberFragment fragment = new IndividualMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable("member", member);
        args.putInt("highlight", 0);
        args.putBoolean("birthday", false);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same as the single-argument factory, but the caller chooses the highlight code.
     */
    public static IndividualMemberFragment newInstance(Member member, int i) {
        IndividualMemberFragment fragment = new IndividualMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable("member", member);
        args.putInt("highlight", i);
        args.putBoolean("birthday", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Birthday variant; the highlight code stays 0.
     */
    public static IndividualMemberFragment newInstance(Member member, boolean birthday){
        IndividualMemberFragment fragment = new IndividualMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable("member", member);
        args.putInt("highlight", 0);
        args.putBoolean("birthday", birthday);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, member stays null and id stays -1.
        if (getArguments() != null) {
            member = (Member) getArguments().getSerializable("member");
            showBirthday = getArguments().getBoolean("birthday");
            fName = member.getFirst_name();
            lName = member.getLast_name();
            id = member.getId();
            highlight = getArguments().getInt("highlight");
        }
    }

    /**
     * Reads the member's photo path from the local database off the main thread, then applies it
     * on the main thread in onPostExecute.
     */
    private class GetPhotoByID extends AsyncTask<Void,Void,String>{
        int id;
        Context context;
        public GetPhotoByID(int id){
            this.id = id;
            // Taken while the fragment is attached, as it may be gone when the lookup runs.
            this.context = getActivity().getApplicationContext();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The fragment may have been detached or its view destroyed meanwhile.
            if (getView() == null) return;
            setPhoto(s);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returns whatever path the photo DAO holds for this id; a null or empty result makes
            // setPhoto show initials instead.
            return RepoDatabase.getInstance(context).getPhotoDao().getPathById(id);
        }
    }

    /**
     * A non-empty path becomes a file URI that Glide loads into the round image; the initials
     * layout is hidden and the path is stored on the member. Any other value falls back to
     * initials. Both branches reapply the highlight-4 colour filter after the image content
     * changes.
     */
    private void setPhoto(String s){
        if (s != null && !s.equals("")) {
            Uri uri = Uri.fromFile(new File(s));
            Glide.with(getContext())
                    .load(uri)
                    .into(image);
            layout.setVisibility(View.GONE);
            member.setPhoto(s);
            if (highlight == 4) {
                int highlightColor = Color.parseColor("#66FFE674");
                image.setColorFilter(highlightColor);
            }
        }
        else{
            setNoPhoto();
            if (highlight == 4) {
                int highlightColor = Color.parseColor("#66FFE674");
                image.setColorFilter(highlightColor);
            }
        }
    }

    private void setNoPhoto(){
        image.setImageResource(R.drawable.transparent);
        TextView initials = layout.findViewById(R.id.text_initials);
        // Joins the first character of each name and skips an empty name, so a member with a first
        // name but an empty last name gets a single letter.
        initials.setText((member.getFirst_name().length() > 0 ? member.getFirst_name().substring(0, 1) : "") + (member.getLast_name().length() > 0 ? member.getLast_name().substring(0, 1) : ""));
        if (highlight == 4) {
            int highlightColor = Color.parseColor("#66FFE674");
            image.setColorFilter(highlightColor);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("Highlight: " + highlight);
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        TextView first_name = view.findViewById(R.id.first_name);
        TextView last_name = view.findViewById(R.id.last_name);
        image = view.findViewById(R.id.profile_image);
        layout = view.findViewById(R.id.layout_no_image);
        // The listener is only set while attached; taps while it is null change nothing, not even
        // the toggle.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    clicked = !clicked;
                    mListener.OnMemberClicked(member, clicked, view);
                }
            }
        });
        // Ids of zero or more look up a photo. -1 shows the blank profile picture with a thin
        // border. -2 shows a transparent image and makes the alternative layout visible. Other
        // negative ids get neither.
        if (getMemberID() >= 0) {
            new GetPhotoByID(member.getId()).execute();
        }
        else if (getMemberID() == -1){
            image.setImageResource(R.drawable.profile_blank);
            image.setBorderWidth(1);
        }
        else if (getMemberID() == -2){
            image.setImageResource(R.drawable.transparent);
            View v = view.findViewById(R.id.layout_all_image);
            v.setVisibility(View.VISIBLE);
        }
        if (highlight == 4) {
            int highlightColor = Color.parseColor("#66FFE674");
            image.setColorFilter(highlightColor);
        }
        // The birthday text must be in year-month-day form and is shown as an abbreviated US month
        // name and the day without a leading zero. Text that does not parse leaves the label
        // hidden.
        if (showBirthday){

            TextView textView = view.findViewById(R.id.text_birthday);
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(member.getBirthday());
                textView.setText(new SimpleDateFormat("MMM d", Locale.US).format(date));
                textView.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Checked again because fName and lName are only set when arguments exist; without them
        // the name labels keep their layout defaults.
        if (getArguments() != null) {
            if (highlight == 2) {
                // Dims the whole tile, names included, to one fifth opacity.
                view.setAlpha((float) .2);
                first_name.setText(fName);
                last_name.setText(lName);
            }
            else if (highlight == 3){
                // Shows the full name in one label and hides the separate first and last name
                // labels.
                TextView textView = view.findViewById(R.id.text_full_name);
                textView.setVisibility(View.VISIBLE);
                textView.setText(member.getFullName());
                last_name.setVisibility(View.GONE);
                first_name.setVisibility(View.GONE);
            }
            else if (highlight == 4){
                int highlightColor = Color.parseColor("#66FFE674");
                image.setColorFilter(highlightColor);
                first_name.setText(fName);
                last_name.setText(lName);

            }
            else {
                first_name.setText(fName);
                last_name.setText(lName);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity, not a parent fragment, has to implement the listener; any other
        // context ends in an exception.
        if (context instanceof OnMemberViewClickListener) {
            mListener = (OnMemberViewClickListener) context;
            if (highlight == 4) {
                int highlightColor = Color.parseColor("#66FFE674");
                image.setColorFilter(highlightColor);
            }
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMemberSelectedListener");
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener gone, later image taps do nothing.
        mListener = null;
        if (highlight == 4) {
            int highlightColor = Color.parseColor("#66FFE674");
            image.setColorFilter(highlightColor);
        }
    }

    public int getMemberID() {
        return id;
    }


    /**
     * Receives the tapped member, the toggled state after the tap, and the tapped image view.
     */
    public interface OnMemberViewClickListener {
        void OnMemberClicked(Member member, boolean clicked, View view);
    }
}
