/*
 * Lists the members of one group as a grid of tile fragments and lets the user message parents or
 * students. Each resume empties the grid, then fetches the group's members and its field
 * definitions over Volley. The members response is parsed with Gson and sorted into parent phones,
 * parent emails and student phones by field label. It then becomes one tile per member, and the
 * shared progress overlay fades out. The floating button opens a dialog chain that ends in an
 * email or SMS chooser built from those contact lists. The add button hands the group id and the
 * fetched field definitions to the host activity.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.members.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.models.Member;
import com.raldavex.leadsmall.models.MemberField;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MembersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MembersFragment extends Fragment implements IndividualMemberFragment.OnMemberViewClickListener {
    /**
     * Filled by the response in getMembers and read by addMembersToListView; it is cleared at the
     * start of each fetch.
     */
    private List<Member> members = new ArrayList<>();
    /**
     * Group-level field definitions from the fields endpoint, handed to the host when a member is
     * added; empty until that response arrives, and empty if it fails.
     */
    private ArrayList<MemberField> memberFields = new ArrayList<>();
    /**
     * Parent phones, parent emails and student phones are gathered from every member's fields in
     * response order, so a value shared by two members appears twice. They decide which dialog
     * options appear, and they become the recipients.
     */
    private ArrayList<String> parentNumbers = new ArrayList<>();
    private ArrayList<String> parentEmails = new ArrayList<>();
    private ArrayList<String> studentNumbers = new ArrayList<>();

    /**
     * Read from ARG_PARAM1; stays 0 when the fragment has no arguments.
     */
    private int groupID;
    /**
     * Overlay that belongs to the parent fragment's view; this fragment only hides it after
     * loading or on error.
     */
    FrameLayout progressBarHolder;
    AlphaAnimation outAnimation;

    private OnAddNewMemberButtonClickListener mListener;

    private static final String ARG_PARAM1 = "param1";
    private static final String LOG_TAG = MembersFragment.class.getSimpleName();


    public MembersFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the group id under ARG_PARAM1 so that it survives re-creation of the fragment.
     */
    public static MembersFragment newInstance(int groupID){
        MembersFragment fragment = new MembersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, groupID);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "Creating");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupID = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs a parent fragment whose view is already built and contains the progress holder;
        // the lookup runs on every view creation.
        progressBarHolder = getParentFragment().getView().findViewById(R.id.progressBarHolder);
        View view = inflater.inflate(R.layout.fragment_members, container, false);
        final Button addMemberButton = view.findViewById(R.id.add_member_button);
        FloatingActionButton floatingActionButton = view.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        addMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAddNewMemberButtonClick(groupID, memberFields);
                }
            }
        });
        // On first creation the lists are still empty, so the button starts hidden;
        // addMembersToListView sets it again once members arrive.
        if (parentNumbers.isEmpty() && parentEmails.isEmpty()){
            floatingActionButton.setVisibility(View.GONE);
        }else{
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        return view;
    }


    /**
     * Top-level options: Parents, Students and Both if there are parent phones and student phones.
     * Otherwise Parents if any parent email or phone exists, or else Students if any student phone
     * exists. With no contacts the list is empty. For example, parent emails plus student phones
     * but no parent phones offers only Parents.
     */
    private void showDialog(){
        final List<String> list = new ArrayList<>();
        if (!parentNumbers.isEmpty() && !studentNumbers.isEmpty()){
            list.add("Parents");
            list.add("Students");
            list.add("Both");
        }
        else if (!parentEmails.isEmpty() || !parentNumbers.isEmpty()){
            list.add("Parents");
        }
        else if (!studentNumbers.isEmpty()){
            list.add("Students");
        }
        final CharSequence charSequence[] = list.toArray(new CharSequence[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Who would you like to message?")
                .setItems(charSequence, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The items are Strings, so equals against the literal text identifies the
                    // choice.
                    if(charSequence[which].equals("Parents")){
                        Log.d(LOG_TAG, "you chose parents");
                        // Parents leads to a second dialog that offers Email when parent emails
                        // exist and Text when parent phones exist.
                        final List<String> options = new ArrayList<>();
                        if (!parentEmails.isEmpty()){
                            options.add("Email");
                        }
                        if (!parentNumbers.isEmpty()) {
                            options.add("Text");
                        }
                        final CharSequence sequences[] = options.toArray(new CharSequence[options.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("How would you like to send your message?")
                                .setItems(sequences, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (sequences[which].equals("Email")){
                                            Log.d(LOG_TAG, "you chose parent emails: " + parentEmails.toString());
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            // All parent emails become recipients of one message,
                                            // and the chooser lets the user pick the mail app.
                                            intent.putExtra(Intent.EXTRA_EMAIL, parentEmails.toArray(new String[0]));
                                            intent.setType("message/rfc822");
                                            startActivity(Intent.createChooser(intent, "Choose an Email client:"));
                                        }
                                        else if (sequences[which].equals("Text")){
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            Log.d(LOG_TAG, "you chose parent numbers: " + parentNumbers.toString());
                                            // The list's text form has its brackets stripped to
                                            // make a comma-separated recipient string: a list [a,
                                            // b] prints as "[a, b]" and becomes "a, b".
                                            intent.setData(Uri.parse("smsto:" + parentNumbers.toString().replace("[", "").replace("]", "")));
                                            intent.putExtra("sms_body", "");
                                            startActivity(Intent.createChooser(intent, "Choose a message client"));
                                        }
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                    else {
                        if (charSequence[which].equals("Students")) {
                            Log.d(LOG_TAG, "you chose student numbers: " + studentNumbers.toString());
                            intent.setData(Uri.parse("smsto:" + studentNumbers.toString().replace("[", "").replace("]", "")));
                        }
                        else if (charSequence[which].equals("Both")){
                            Log.d(LOG_TAG, "you chose both: " + studentNumbers.toString() + parentNumbers.toString());
                            intent.setData(Uri.parse("smsto:" + studentNumbers.toString().replace("[", "").replace("]", "") + "," +
                                    parentNumbers.toString().replace("[", "").replace("]", "")));
                        }
                        intent.putExtra("sms_body", "");
                        startActivity(Intent.createChooser(intent, "Choose a message client"));
                    }
                }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * The grid and its tile fragments are emptied before reloading so that members fetched on each
     * resume replace the old children instead of stacking on them.
     */
    @Override
    public void onResume() {
        Log.i(LOG_TAG, "Resuming");
        super.onResume();
        GridLayout gridLayout = (GridLayout) getView().findViewById(R.id.member_grid);
        gridLayout.removeAllViews();
        // Every child fragment is removed, which here means the member tiles that
        // addMembersToListView added; each removal is committed in its own transaction.
        for (Fragment tile : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(tile).commit();
        }
        // The two requests run independently, so the member tiles do not wait for the field
        // definitions.
        getMembers();
        getMemberFields();
    }



    public void getMembers(){
        // For group 7 the URL is the domain followed by /lead-small/groups/7/members?api_token=
        // and the key.
        String path = "/lead-small/groups/" + groupID + "/members";
        String query = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + path + query;
        // Cleared before the request so the response fills fresh lists.
        members.clear();
        parentNumbers.clear();
        parentEmails.clear();
        studentNumbers.clear();
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // Each array element is parsed twice: once whole into a Member, then entry
                        // by entry from its member_fields into MemberField objects.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            Gson gson = new Gson();
                            Member member = gson.fromJson(jsonObject.toString(), Member.class);

                            JSONArray fieldsArray = jsonObject.optJSONArray("member_fields");

                            ArrayList<MemberField> fullList = new ArrayList<>();
                            for (int j = 0; j < fieldsArray.length(); j++) {
                                JSONObject json = fieldsArray.optJSONObject(j);
                                MemberField field = gson.fromJson(json.toString(), MemberField.class);
                                System.out.println("Label: " + field.getLabel() + " Type: " + field.getType());
                                // Labels must match exactly. Only non-null, non-empty values are
                                // collected as contacts, but every field, empty or not, goes into
                                // the member's full list.
                                if (field.getLabel().equals("Parent's Phone")){
                                    if (field.getValue() != null && !field.getValue().isEmpty()){
                                        parentNumbers.add(field.getValue());
                                    }
                                }
                                if (field.getLabel().equals("Parent's Email")){
                                    if (field.getValue() != null && !field.getValue().isEmpty()){
                                        parentEmails.add(field.getValue());
                                    }
                                }
                                if (field.getLabel().equals("Student's Phone")){
                                    if (field.getValue() != null && !field.getValue().isEmpty()){
                                        studentNumbers.add(field.getValue());
                                    }
                                }
                                fullList.add(field);
                            }
                            member.setMemberFields(fullList);
                            JSONArray customFields = jsonObject.optJSONArray("custom_fields");

                            ArrayList<MemberField> customList = new ArrayList<>();
                            // "custom_fields" may be missing; the member is listed either way.
                            if (customFields != null) {
                                for (int j = 0; j < customFields.length(); j++) {
                                    JSONObject json = customFields.optJSONObject(j);
                                    MemberField field = gson.fromJson(json.toString(), MemberField.class);
                                    // Custom entries carry their label in title and their value in
                                    // info; copying them across lets them be read like regular
                                    // fields.
                                    field.setCustom(true);
                                    field.setLabel(field.getTitle());
                                    field.setValue(field.getInfo());
                                    customList.add(field);
                                }
                                member.setCustomFields(customList);
                            }
                            members.add(member);
                        }
                        // Tiles are built only after the whole array has been parsed, so the
                        // contact lists are complete when the floating button's visibility is set.
                        addMembersToListView();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A response that arrives after this fragment's view is gone is ignored.
                if (getView() == null) return;
                Log.e(LOG_TAG, "Error: " + error.getMessage());
                // Fades the shared overlay out over 200 ms and tells the user the load failed; the
                // grid stays empty.
                outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(200);
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.networkError), Toast.LENGTH_LONG).show();
            }
        });
        VolleyController.getInstance(getContext()).addToRequestQueue(request);
    }

    public void getMemberFields(){
        String path = "/lead-small/groups/" + groupID + "/fields";
        String query = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + path + query;
        // Cleared when the request is sent, so until the response arrives the add button passes an
        // empty list.
        memberFields.clear();
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            Gson gson = new Gson();
                            MemberField field = gson.fromJson(jsonObject.toString(), MemberField.class);
                            memberFields.add(field);
                        }
                    }
                }, new Response.ErrorListener() {
            // A failure is only logged, and memberFields stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });
        VolleyController.getInstance(getContext()).addToRequestQueue(request);
    }

    private void addMembersToListView() {
        // The response can arrive after the view is gone, or after the app was left (its state
        // saved; onResume loads again). Then nothing is added.
        if (getView() != null && !isStateSaved()) {
            // Here student phones count too, so a group whose only contacts are student phones
            // shows the button.
            if (parentNumbers.isEmpty() && parentEmails.isEmpty() && studentNumbers.isEmpty()){
                getView().findViewById(R.id.floatingActionButton).setVisibility(View.GONE);
            }else{
                getView().findViewById(R.id.floatingActionButton).setVisibility(View.VISIBLE);
            }
            Log.i(LOG_TAG, "members cleared and adding new");
            GridLayout gridLayout = (GridLayout) getView().findViewById(R.id.member_grid);
            // Each member's tile is added to the grid in its own transaction, in the order the
            // server returned the members.
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                Fragment fragment = IndividualMemberFragment.newInstance(member);
                getChildFragmentManager().beginTransaction().add(gridLayout.getId(), fragment).commit();
            }
            // Also with no members, the progress holder is hidden once the list has loaded.
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the add-member listener; any other context ends in an
        // exception.
        if (context instanceof OnAddNewMemberButtonClickListener) {
            mListener = (OnAddNewMemberButtonClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAddNewMemberButtonClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener gone, taps on the add button do nothing.
        mListener = null;
    }

    @Override
    public void OnMemberClicked(Member member, boolean clicked, View v) {

    }


    /**
     * Receives the group id and the group's field definitions as loaded so far.
     */
    public interface OnAddNewMemberButtonClickListener {
        void onAddNewMemberButtonClick(int groupID, ArrayList<MemberField> MemberFields);
    }
}
