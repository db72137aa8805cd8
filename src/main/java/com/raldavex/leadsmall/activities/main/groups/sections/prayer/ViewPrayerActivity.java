/*
 * Shows one existing prayer, whose owner, creation date, content, id and optional schedule come
 * from the intent. It lets the user update the content and reminder with a PUT, or remove the
 * prayer with a DELETE. The edit and delete buttons swap visibility: delete is offered while the
 * content is blank or matches the loaded text, and edit plus add-reminder appear once it differs.
 * Server times are read as UTC and shown in device time. The reminder is kept as text in the
 * reminder field and parsed back before sending. Either request closes the screen when it
 * succeeds.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.prayer;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPrayerActivity extends AppCompatActivity {

    private static final String LOG_TAG = ViewPrayerActivity.class.getSimpleName();

    /**
     * Holds "Remind me " plus the reminder time. editPrayerRequest parses this text back into a
     * time.
     */
    private EditText reminderField;
    /**
     * The reminder time as a Calendar. It starts as the loaded schedule, or now plus five minutes,
     * and is replaced by each completed pick.
     */
    private Calendar date;
    /**
     * True when the prayer was loaded with a valid schedule or the user added a reminder. It
     * controls whether the PUT carries "schedule".
     */
    private boolean hasReminder = false;


    private int id;
    /**
     * The content as loaded, used as the baseline for deciding whether anything was edited.
     */
    private String content;
    private TextView mContentView;
    /**
     * Holds the same view as the fab local in onCreate, because both look up R.id.fab.
     */
    private FloatingActionButton mButtonEdit;
    private FloatingActionButton mButtonDelete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_prayer);


        TextView dateView = (TextView) findViewById(R.id.text_prayer_date);
        TextView ownerName = (TextView) findViewById(R.id.text_prayer_owner);
        mContentView = (TextView) findViewById(R.id.text_prayer_content);

        Intent intent = getIntent();
        String prayerOwner = intent.getStringExtra("name");
        String prayerDate = intent.getStringExtra("date");
        String schedule = intent.getStringExtra("schedule");
        content = intent.getStringExtra("content");
        // id is 0 when the intent has no "id", and it is used as-is in the request paths.
        id = intent.getIntExtra("id", 0);


        // Server timestamps are read as UTC, so the date shown is converted to device time.
        SimpleDateFormat sdfEx2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfEx2.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // If the date is missing or malformed the exception is caught and the date view keeps
            // its layout text.
            Date convDate = sdfEx2.parse(prayerDate);
            SimpleDateFormat sdfEx = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            String datetoDisplay = sdfEx.format(convDate);

            dateView.setText(datetoDisplay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ownerName.setText(prayerOwner);
        mContentView.setText(content);


        Button addReminder = (Button) findViewById(R.id.btn_set_reminder);
        addReminder.setOnClickListener(view -> {
            // mButtonEdit is assigned later in onCreate, but clicks can only arrive after onCreate
            // returns.
            mButtonEdit.setVisibility(View.VISIBLE);
            mButtonDelete.setVisibility(View.GONE);
            LinearLayout reminder = (LinearLayout) findViewById(R.id.reminder_layout);
            reminder.setVisibility(View.VISIBLE);
            reminderField.requestFocus();
            hasReminder = true;

        });
        // Hidden until the watcher sees the content differ from the loaded text.
        addReminder.setVisibility(View.GONE);
        Button cancelReminder = (Button) findViewById(R.id.btn_cancel_reminder);
        cancelReminder.setOnClickListener(view -> {
            mButtonEdit.setVisibility(View.VISIBLE);
            mButtonDelete.setVisibility(View.GONE);
            LinearLayout reminder = (LinearLayout) findViewById(R.id.reminder_layout);
            reminder.setVisibility(View.GONE);
            hasReminder = false;
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // fab is the same view as mButtonEdit, whose listener below replaces this empty one. The
        // button starts hidden until an edit is made.
        fab.setVisibility(View.GONE);


        reminderField = (EditText) findViewById(R.id.field_reminder);
        SimpleDateFormat datetimeFormat = new SimpleDateFormat("EEEE, MMMM d @ h:mm a");
        Date currentDatetime = new Date();
        // Default reminder: 5 * 60 * 1000 ms = five minutes ahead, used when there is no schedule.
        currentDatetime.setTime(currentDatetime.getTime() + 5 * 60 * 1000);
        date = Calendar.getInstance();
        date.setTime(currentDatetime);
        String currentDate = datetimeFormat.format(currentDatetime);

        // An empty or missing schedule means the prayer has no reminder, so the section is hidden
        // and no "schedule" will be sent.
        if (schedule == null || schedule.equals("")) {
            LinearLayout reminder = (LinearLayout) findViewById(R.id.reminder_layout);
            reminder.setVisibility(View.GONE);
            hasReminder = false;
        } else {
            try {
                // The stored schedule is read as UTC and then shown and stored in device time. If
                // parsing fails, the five-minute default stays and hasReminder remains false.
                Date convDate = sdfEx2.parse(schedule);
                currentDate = datetimeFormat.format(convDate);
                date.setTime(convDate);
                LinearLayout reminder = (LinearLayout) findViewById(R.id.reminder_layout);
                reminder.setVisibility(View.VISIBLE);
                hasReminder = true;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // "Remind me " is 10 characters, matching substring(10) in editPrayerRequest.
        reminderField.setText("Remind me " + currentDate);
        // TYPE_NULL blocks the keyboard, so the time changes only through the dialogs.
        reminderField.setInputType(InputType.TYPE_NULL);
        if (reminderField.getText().toString() != null && !reminderField.getText().toString().isEmpty()) {
            try {
                String sDate = reminderField.getText().toString();
                String output = sDate.substring(10);
                System.out.println(output);


            } catch (Exception e) {

            }

        }
        // The focus listener catches the first tap and the click listener catches taps after that.
        reminderField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDateTimePicker();
                }
            }
        });
        reminderField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker();

            }
        });


        mButtonDelete = (FloatingActionButton) findViewById(R.id.fab_delete_prayer);
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePrayerRequest();


            }
        });

        mButtonEdit = (FloatingActionButton) findViewById(R.id.fab);
        mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPrayerRequest();


            }
        });


        // The watcher is added after setText(content), so loading the content does not trigger it.
        mContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed before comparing. If content is "heal" and the user types
                // "heal " with a trailing space, it counts as unchanged and only delete is
                // offered.
                if (s.toString().trim().length() == 0 || s.toString().trim().equals(content)) {
                    mButtonEdit.setVisibility(View.GONE);
                    Button addReminder = (Button) findViewById(R.id.btn_set_reminder);
                    addReminder.setVisibility(View.GONE);
                    mButtonDelete.setVisibility(View.VISIBLE);

                } else {
                    mButtonEdit.setVisibility(View.VISIBLE);
                    Button addReminder = (Button) findViewById(R.id.btn_set_reminder);
                    addReminder.setVisibility(View.VISIBLE);
                    mButtonDelete.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ImageButton close = (ImageButton) findViewById(R.id.imageButton_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Sends PUT with the current content. "schedule" is added only while a reminder is active; a
     * PUT without it tells the server the prayer has no reminder.
     */
    private void editPrayerRequest() {

        // For id 12 the URL becomes domain + "/lead-small/prayers/12?api_token=" + key.
        String urlRoute = "/lead-small/prayers/" + id;
        String auth_key = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + urlRoute + auth_key;

        JSONObject params = new JSONObject();
        try {
            params.put("content", mContentView.getText().toString());
            // If the reminder text fails to parse, the error is printed and the PUT goes out
            // without "schedule".
            if (hasReminder) {
                try {
                    SimpleDateFormat datetimeFormat = new SimpleDateFormat("EEEE, MMMM d @ h:mm a yyyy");
                    SimpleDateFormat tarFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    tarFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));

                    String sDate = reminderField.getText().toString();
                    String input = sDate.substring(10);
                    // The year of the date shown is appended because the displayed pattern has
                    // none. The result is written as New York wall-clock time with seconds at 00.
                    Date reminderDatetime = datetimeFormat.parse(input + " " + date.get(Calendar.YEAR));
                    String reminderFormatted = tarFormat.format(reminderDatetime);

                    params.put("schedule", reminderFormatted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The inner catch handles parse errors, so only a JSONException from put skips the
            // request.
            makeRequest(url, params);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the prayer by id through the bodiless DELETE overload of makeRequest.
     */
    private void deletePrayerRequest() {


        String urlRoute = "/lead-small/prayers/" + id;
        String auth_key = "?api_token=" + Constants.apiKey;

        String url = Constants.domain + urlRoute + auth_key;


        makeRequest(url);


    }

    /**
     * Both dialogs open at the current time, not the stored reminder. Cancelling either one leaves
     * date and the field unchanged.
     */
    public void showDateTimePicker() {
        final ViewPrayerActivity context = this;
        final Calendar currentDate = Calendar.getInstance();

        final Calendar picked = Calendar.getInstance();

        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The month from DatePicker is 0-based, as Calendar expects, so it is passed
                // straight through.
                picked.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        picked.set(Calendar.MINUTE, minute);
                        // A new picked Calendar is created on each call, so the stored date is
                        // never changed by a later pick.
                        date = picked;
                        updateDate();
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY),
                        currentDate.get(Calendar.MINUTE), false).show();
            }
        },
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)
        );
        datePicker.show();
    }

    /**
     * Rewrites the field from date using the same pattern as onCreate. The year is left out, so
     * editPrayerRequest adds it from date when parsing.
     */
    public void updateDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d @ h:mm a");
        reminderField.setText("Remind me " + sdf.format(date.getTime()));


    }

    /**
     * Sends DELETE with no body. On success it logs and closes the screen. On error it only logs,
     * leaving the screen open.
     */
    public void makeRequest(String url) {

        // Request a JSON response from the provided URL.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.DELETE, url, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("response: ", response.toString());
                        finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(req);
    }

    /**
     * Sends PUT with the given JSON body and token URL. It closes the screen on success and only
     * logs on error.
     */
    public void makeRequest(String url, JSONObject params) {

        // Request a JSON response from the provided URL.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.PUT, url, params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("response: ", response.toString());
                        finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(req);
    }


    @Override
    public void onBackPressed() {
        Log.i(LOG_TAG, "onBack Pressed");
        this.finish();
    }


}
