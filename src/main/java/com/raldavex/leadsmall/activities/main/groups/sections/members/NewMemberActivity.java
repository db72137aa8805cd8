/*
 * Builds a paged form for adding a member to a group, posts it to the server and records the
 * member's chosen photo locally. The activity reads the group id and the group's member field
 * definitions from the launching intent. A pager shows one fragment per page: the first page holds
 * first name, last name, birthday and two member fields, and each later page holds up to five
 * member fields. The floating button is shown only while both names are non-blank; it triggers
 * gatherMemberData, which walks the registered page fragments and maps their values onto member
 * field ids by page position. The json goes out as a POST through Volley; on success a Photo row
 * pairing the picked image path with the returned member id is inserted off the main thread, and
 * the activity finishes with result 1.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.members;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.data.Photo;
import com.raldavex.leadsmall.data.RepoDatabase;
import com.raldavex.leadsmall.models.MemberField;
import com.raldavex.leadsmall.utilities.Constants;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the picked image path, the pager adapter and the ordered field ids that gatherMemberData
 * combines into the request body.
 */
public class NewMemberActivity extends AppCompatActivity {
    private final static String LOG_TAG = NewMemberActivity.class.getSimpleName();

    /**
     * Both json holders are rebuilt from scratch on every gatherMemberData call, so a second tap
     * never carries over entries from an earlier attempt.
     */
    private JSONObject jsonNewMember;
    private JSONArray jsonNewMemberFields;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private int groupID;
    /**
     * Member field ids in the order the intent delivered them; index i here matches field slot i
     * across the pages, which is how typed values are tied to ids.
     */
    private List<Integer> memberFieldIds = new ArrayList<>();
    private CircleImageView image;
    private ImageView fabcam;
    /**
     * Stays empty until a picked image resolves to a file path; storePhoto saves whatever it holds
     * when the server answers.
     */
    private String picturePath = "";

    private ArrayList<MemberField> memberFields = new ArrayList<>();
    /**
     * Static so the static PlaceholderFragment can reach them without an activity reference: the
     * name watchers toggle fab, and the first page creates date and myCalendar and uses them in
     * its birthday picker.
     */
    private static FloatingActionButton fab;
    private static DatePickerDialog.OnDateSetListener date;
    private static Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member);

        // The intent must carry member_fields, because the loop below and the pager's page count
        // both read the list.
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; the value becomes part of the POST url.
        groupID = intent.getIntExtra("group_id", 0);
        memberFields = (ArrayList<MemberField>) intent.getSerializableExtra("member_fields");
        // Copied once here so gatherMemberData can look up ids by position without touching the
        // MemberField objects.
        for (int i = 0; i < memberFields.size(); i++) {
            memberFieldIds.add(memberFields.get(i).getId());
        }
        Log.i(LOG_TAG, "" + memberFields.toString());

        // Create the adapter that will return a fragment for each page of member fields.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        ImageButton imageButton_close = (ImageButton) findViewById(R.id.imageButton_close);
        imageButton_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        image = (CircleImageView) findViewById(R.id.image);
        fabcam = (ImageView) findViewById(R.id.no_image);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Storage permission is requested on API 23 and up, but the picker is started
                // right away without waiting for the answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NewMemberActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                startActivityForResult(intent, 1);
            }
        });

        // The placeholder view opens the same picker, so tapping either the image or its
        // placeholder starts a pick.
        fabcam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NewMemberActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                startActivityForResult(intent, 1);
            }
        });


        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // memberFields must already be filled at this point, since getCount sizes the pager from
        // it.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Passing true makes the tabs refresh when the adapter's content changes.
        tabLayout.setupWithViewPager(mViewPager, true);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMemberData();
            }
        });

    }

    /**
     * Runs synchronously on the click: the json is built from the fragments' current text before
     * the request is queued.
     */
    private void sendMemberData() {
        JSONObject jsonMemberData = this.gatherMemberData();
        this.createMemberViaAPI(jsonMemberData);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // The request code is not checked, so any successful result is read as a picked image. The
        // content uri is resolved to a file path through the MediaStore data column, and that path
        // is later saved with the new member's id. A cancelled pick, or a picture that gives no
        // file path (as from a cloud provider), leaves picturePath unchanged.
        if (resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePath = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            if (cursor == null) return;
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePath[0]);
            String path = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();
            if (path == null) return;
            picturePath = path;
            Log.i(LOG_TAG, picturePath);

            // The path is wrapped as a file uri so Glide loads it straight from storage, and the
            // placeholder is hidden so the picked image shows in its place.
            Uri imgUri=Uri.fromFile(new File(picturePath));

            // Show the picked image
            com.bumptech.glide.Glide.with(this).load(imgUri).into(image);

            fabcam.setVisibility(View.GONE);
        }
    }


    /**
     * With groupID 5 the url is the configured domain followed by
     * /lead-small/groups/5/members?api_token= and the key from Constants.
     */
    private void createMemberViaAPI(JSONObject jsonMemberData) {
        String urlpath = "/lead-small" + "/groups/" + this.groupID + "/members";
        String sApiKey = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + urlpath + sApiKey;
        this.makeRequest(url, jsonMemberData);

    }

    /**
     * Posts the new member as a json object and stores the picked photo for the created member.
     */
    public void makeRequest(String url, JSONObject jsonMemberData) {
        // The json is sent as the request body; Volley delivers both listeners on the main thread,
        // which lets onResponse call finish directly.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonMemberData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(LOG_TAG, response.toString());
                        // optInt yields 0 when the response has no numeric id, and that 0 then
                        // becomes the photo's member id.
                        int last_id = response.optInt("id");
                        // The photo is stored only after the server has answered, because setPid
                        // needs the new member's id.
                        storePhoto(last_id);
                        // Result code 1 tells the calling screen that a member was created before
                        // this form closes.
                        setResult(1);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the activity stays open with the typed values
                // still in place.
                Log.e(LOG_TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(req);
    }

    /**
     * The insert goes through AddPhoto so the database write happens off the main thread.
     */
    private void storePhoto(int memberId) {
        Photo photo = new Photo();
        photo.setPath(picturePath);
        photo.setPid(memberId);
        new AddPhoto(photo).execute();
    }
    private JSONObject gatherMemberData() {
        this.jsonNewMember = new JSONObject();
        this.jsonNewMemberFields = new JSONArray();

        // Pages are indexed from 0 here, while the fragments number their sections from 1.
        int numFragments = this.mSectionsPagerAdapter.getCount();

        for (int fragNum = 0; fragNum < numFragments; fragNum++) {
            // Only pages the pager has instantiated are registered, so a page that was never built
            // returns null and its fields are left out.
            PlaceholderFragment currentFragment = (PlaceholderFragment) this.mSectionsPagerAdapter.getRegisteredFragment(fragNum);
            // only continue if there is a corresponding fragment
            if (currentFragment != null) {
                // first fragment
                if (fragNum == 0) {
                    // Page 0 always returns five values: first name, last name, converted birthday
                    // and the two member field inputs, even when those inputs are hidden.
                    List<String> frag1Values = currentFragment.getValues();
                    try {
                        // add first name
                        this.jsonNewMember.put(Constants.jsonFirstName, frag1Values.get(0));
                        // add last name
                        this.jsonNewMember.put(Constants.jsonLastName, frag1Values.get(1));
                        // add birthday if not empty
                        if (!frag1Values.get(2).equals("")) {
                            this.jsonNewMember.put(Constants.jsonBirthday, frag1Values.get(2));
                        }

                        // add first two member fields to json
                        JSONObject jsonmf1 = new JSONObject();
                        // Hidden inputs on page 0 are skipped by checking how many ids exist, so a
                        // group with one member field sends one entry.
                        if (this.memberFieldIds.size() > 0) {
                            jsonmf1.put(Constants.jsonId, this.memberFieldIds.get(0));
                            jsonmf1.put(Constants.jsonValue, frag1Values.get(3));
                            this.jsonNewMemberFields.put(jsonmf1);
                        }
                        JSONObject jsonmf2 = new JSONObject();
                        if (this.memberFieldIds.size() > 1) {
                            jsonmf2.put(Constants.jsonId, this.memberFieldIds.get(1));
                            jsonmf2.put(Constants.jsonValue, frag1Values.get(4));
                            this.jsonNewMemberFields.put(jsonmf2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    List<String> fragValues = currentFragment.getValues();
                    // The first field index of page fragNum is (fragNum - 1) * 5 + 2, so page 1
                    // covers indexes 2 to 6 and page 2 covers 7 to 11. This matches the fragment's
                    // own num * 5 - 8 with num = fragNum + 1.
                    int currentMemberPointer = (fragNum - 1) * 5 + 2;
                    // for each value add the field to jsonMemberFields, according to currentMemberPointer value to find member field id
                    try {
                        // The loop stops at whichever runs out first, values or ids, so the unused
                        // inputs of a last page are never sent. Example: with 9 fields, page 2
                        // starts at index 7 and sends only indexes 7 and 8.
                        for(int valuePointer = 0; valuePointer < fragValues.size() && currentMemberPointer < this.memberFieldIds.size(); currentMemberPointer++, valuePointer++) {
                            JSONObject jsonMemberField = new JSONObject();
                            jsonMemberField.put(Constants.jsonId, this.memberFieldIds.get(currentMemberPointer));
                            jsonMemberField.put(Constants.jsonValue, fragValues.get(valuePointer));
                            this.jsonNewMemberFields.put(jsonMemberField);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        try {
            // add the memberfields-array to the json-object
            this.jsonNewMember.put(Constants.jsonMemberFields, this.jsonNewMemberFields);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // return the json object
        return this.jsonNewMember;
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Filled by instantiateItem so gatherMemberData can read the page fragments back by
         * position.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1, memberFields);
        }

        @Override
        public int getCount() {
            // the first page holds two member fields, every further page five
            int memberFieldCount = memberFields.size();
            // One page covers the first two fields, plus one page for each further five, rounded
            // up; adding 3 pads the first page's two slots to a full five. So 0 to 2 fields give 1
            // page, 3 to 7 give 2, and 8 gives 3.
            int numTabs = ((memberFieldCount + 3) / 5);
            if ((memberFieldCount + 3) % 5 > 0) {
                numTabs++;
            }
            return numTabs;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records each fragment the pager hands out, so its typed values can be read later by
            // position.
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is not removed here, so getRegisteredFragment still returns a fragment
            // whose page has been destroyed.
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }


    /**
     * Carries one Photo and inserts it on a worker thread; nothing runs on completion.
     */
    private class AddPhoto extends AsyncTask<Void, Void, Void> {
        Photo photo;
        public AddPhoto(Photo photo) {
            this.photo = photo;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread, and the task returns nothing to the caller.
            RepoDatabase.getInstance(getApplicationContext()).getPhotoDao().insertAll(this.photo);
            return null;
        }
    }

    /**
     * Loads every stored photo off the main thread and logs the first one once back on the main
     * thread.
     */
    private class GetPhotos extends AsyncTask<Void, Void, List<Photo>> {
        @Override
        protected void onPostExecute(List<Photo> photos) {
            Log.i(LOG_TAG, "photos: " + photos.get(0).toString());
            super.onPostExecute(photos);
        }

        @Override
        protected List<Photo> doInBackground(Void... voids) {
            return RepoDatabase.getInstance(getApplicationContext()).getPhotoDao().getAll();
        }
    }

    /**
     * One page of the form, whose layout depends on num. num 1 gives names, birthday and two field
     * inputs; any higher num gives five field inputs starting at field index num * 5 - 8.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_MEMBER_FIELDS = "member_fields";
        private int num;

        private ArrayList<MemberField> memberFields = new ArrayList<>();
        /**
         * Track whether each name box is non-blank, so either watcher can decide on its own
         * whether both are filled.
         */
        private boolean firstName = false;
        private boolean lastName = false;
        private EditText mFirstName;
        private EditText mLastName;
        private EditText mBirthday;
        private EditText mf1;
        private EditText mf2;
        private EditText mf3;
        private EditText mf4;
        private EditText mf5;


        public PlaceholderFragment() {
        }

        /**
         * Every page gets the full field list and works out its own slice from sectionNumber,
         * which the adapter passes as position + 1.
         */
        public static PlaceholderFragment newInstance(int sectionNumber, ArrayList<MemberField> memberFields) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(PlaceholderFragment.ARG_SECTION_NUMBER, sectionNumber);
            args.putSerializable(PlaceholderFragment.ARG_MEMBER_FIELDS, memberFields);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // num and memberFields are read from the arguments, which are kept when the fragment
            // manager recreates the page.
            if (getArguments() != null) {
                this.num = getArguments().getInt(ARG_SECTION_NUMBER);
                this.memberFields = (ArrayList<MemberField>) getArguments().getSerializable(ARG_MEMBER_FIELDS);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView;

            if (this.num == 1) {
                rootView = inflater.inflate(R.layout.fragment_new_member, container, false);

                mFirstName = (EditText) rootView.findViewById(R.id.first_name);
                mLastName = (EditText) rootView.findViewById(R.id.last_name);
                mBirthday = (EditText) rootView.findViewById(R.id.birthday);

                // The calendar starts at the current date and then holds the last picked date, so
                // reopening the picker starts from that date.
                myCalendar = Calendar.getInstance(Locale.GERMAN);

                date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The picker's month is zero-based, like Calendar.MONTH, so it is stored
                        // unchanged.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabel();
                    }

                };

                mf1 = (EditText) rootView.findViewById(R.id.text_mf_1);
                mf2 = (EditText) rootView.findViewById(R.id.text_mf_2);

                mFirstName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        // The text is trimmed, so spaces alone count as empty and hide the send
                        // button.
                        if (charSequence.toString().trim().length()==0) {
                            fab.setVisibility(View.GONE);
                            firstName = false;
                        } else {
                            firstName = true;
                            // The button reappears only if the other name was also non-blank at
                            // its last change.
                            if (firstName && lastName)
                            {
                                fab.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                mLastName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        // Mirrors the first name watcher with the two flags swapped.
                        if (charSequence.toString().trim().length()==0) {
                            fab.setVisibility(View.GONE);
                            lastName = false;
                        } else {
                            lastName = true;
                            if (firstName && lastName)
                            {
                                fab.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });


                TextInputLayout mf1Wrapper = (TextInputLayout) rootView.findViewById(R.id.text_mf_1_wrapper);
                TextInputLayout mf2Wrapper = (TextInputLayout) rootView.findViewById(R.id.text_mf_2_wrapper);

                // This is the same as memberFields.size() > 0: an input shows only for a field
                // that exists, with that field's label as its hint.
                if (0 <= memberFields.size() - 1) {
                    mf1Wrapper.setVisibility(View.VISIBLE);
                    mf1Wrapper.setHint(memberFields.get(0).getLabel());
                }
                if (1 <= memberFields.size() - 1) {
                    mf2Wrapper.setVisibility(View.VISIBLE);
                    mf2Wrapper.setHint(memberFields.get(1).getLabel());
                }

                mBirthday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the picker on the date held in myCalendar; the chosen date comes
                        // back through date and then updateLabel.
                        new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_LIGHT, date,
                                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

            } else {
                rootView = inflater.inflate(R.layout.fragment_new_member_fields, container, false);

                mf1 = (EditText) rootView.findViewById(R.id.text_mf_1);
                mf2 = (EditText) rootView.findViewById(R.id.text_mf_2);
                mf3 = (EditText) rootView.findViewById(R.id.text_mf_3);
                mf4 = (EditText) rootView.findViewById(R.id.text_mf_4);
                mf5 = (EditText) rootView.findViewById(R.id.text_mf_5);

                TextInputLayout mf1Wrapper = (TextInputLayout) rootView.findViewById(R.id.text_mf_1_wrapper);
                TextInputLayout mf2Wrapper = (TextInputLayout) rootView.findViewById(R.id.text_mf_2_wrapper);
                TextInputLayout mf3Wrapper = (TextInputLayout) rootView.findViewById(R.id.text_mf_3_wrapper);
                TextInputLayout mf4Wrapper = (TextInputLayout) rootView.findViewById(R.id.text_mf_4_wrapper);
                TextInputLayout mf5Wrapper = (TextInputLayout) rootView.findViewById(R.id.text_mf_5_wrapper);

                // num 2 gives index 2 and num 3 gives index 7, the first field not already shown
                // on an earlier page.
                int mfIndex = this.num * 5 - 8;
                if (mfIndex <= this.memberFields.size() - 1) {
                    mf1Wrapper.setVisibility(View.VISIBLE);
                    mf1Wrapper.setHint(this.memberFields.get(mfIndex).getLabel());
                    // Fields with id 8 or 21 get a phone input type; all others keep the input
                    // type from the layout.
                    if (this.memberFields.get(mfIndex).getId() == 8 || this.memberFields.get(mfIndex).getId() == 21) {
                        mf1.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                }

                // Each further slot shows only while its index is still inside the list, so a last
                // page shows just the leftover fields.
                if ((mfIndex+1) <= this.memberFields.size() - 1) {
                    mf2Wrapper.setVisibility(View.VISIBLE);
                    mf2Wrapper.setHint(this.memberFields.get(mfIndex+1).getLabel());
                    if (this.memberFields.get(mfIndex+1).getId() == 8 || this.memberFields.get(mfIndex+1).getId() == 21) {
                        mf2.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                }

                if ((mfIndex+2) <= this.memberFields.size() - 1) {
                    mf3Wrapper.setVisibility(View.VISIBLE);
                    mf3Wrapper.setHint(this.memberFields.get(mfIndex+2).getLabel());
                    if (this.memberFields.get(mfIndex+2).getId() == 8 || this.memberFields.get(mfIndex+2).getId() == 21) {
                        mf3.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                }

                if ((mfIndex+3) <= this.memberFields.size() - 1) {
                    mf4Wrapper.setVisibility(View.VISIBLE);
                    mf4Wrapper.setHint(this.memberFields.get(mfIndex+3).getLabel());
                    if (this.memberFields.get(mfIndex+3).getId() == 8 || this.memberFields.get(mfIndex+3).getId() == 21) {
                        mf4.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                }

                if ((mfIndex+4) <= this.memberFields.size() - 1) {
                    mf5Wrapper.setVisibility(View.VISIBLE);
                    mf5Wrapper.setHint(this.memberFields.get(mfIndex+4).getLabel());
                    if (this.memberFields.get(mfIndex+4).getId() == 8 || this.memberFields.get(mfIndex+4).getId() == 21) {
                        mf5.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                }
            }
            return rootView;
        }

        private void updateLabel() {

            // The display pattern; getValues parses this same pattern back, so the two must change
            // together.
            String myFormat = "MM-dd-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            mBirthday.setText(sdf.format(myCalendar.getTime()));
        }

        public List<String> getValues() {
            List<String> values = new ArrayList<>();
            if (this.num == 1) {
                String birthday = "";

                if (mBirthday != null && !mBirthday.getText().toString().equals("")) {
                    // Converts the displayed date to year-month-day, so 03-14-1990 becomes
                    // 1990-03-14. If parsing fails the birthday stays empty and gatherMemberData
                    // leaves it out.
                    SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy");
                    String strDate = mBirthday.getText().toString();
                    try {
                        Date d = f.parse(strDate);
                        SimpleDateFormat outputformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        birthday = outputformat.format((d.getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The order matters: gatherMemberData reads page 0 values by indexes 0 to 4 in
                // exactly this order.
                values.add(mFirstName.getText().toString());
                values.add(mLastName.getText().toString());
                values.add(birthday);
                values.add(mf1.getText().toString());
                values.add(mf2.getText().toString());

            } else {
                // Always returns five values, hidden inputs included; gatherMemberData drops the
                // extras once the field ids run out.
                values.add(mf1.getText().toString());
                values.add(mf2.getText().toString());
                values.add(mf3.getText().toString());
                values.add(mf4.getText().toString());
                values.add(mf5.getText().toString());
            }
            return values;
        }
    }
}
