/*
 * Lets a user write a prayer note for one member and post it to the server, with an optional
 * reminder time. onCreate reads the member id and name from the intent, shows today's date, and
 * fills the reminder field with a time five minutes ahead. The reminder field cannot be typed
 * into: focusing or tapping it opens a date dialog and then a time dialog, which store the choice
 * in the date calendar and rewrite the field text. On submit the reminder is recovered by parsing
 * that text back, so the display pattern and the parse patterns must stay in step. A successful
 * POST closes the screen.
 */
package com.raldavex.leadsmall.activities.main.groups.sections.prayer;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class NewPrayerNoteActivity extends AppCompatActivity {
    private static final String LOG_TAG = NewPrayerNoteActivity.class.getSimpleName();

    /**
     * Shows "Remind me " followed by the reminder time. The submit code parses this text, not a
     * separate value, to get the reminder.
     */
    private EditText reminderField;
    /**
     * True only while the reminder section is shown. The add and cancel buttons set it, and it
     * decides whether "schedule" is sent.
     */
    private boolean hasReminder = false;
    /**
     * Holds the last picked reminder time, or now plus five minutes until a pick is made. At
     * submit time only its year is read.
     */
    private Calendar date;

    /**
     * Member the note belongs to. It is 0 when the intent has no "member_id", and it goes straight
     * into the request path.
     */
    private int memberID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_prayer_note);
        //setup the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set UI listeners
        ImageButton close = (ImageButton) findViewById(R.id.imageButton_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //get note data from intent (member info)
        Intent intent = getIntent();
        memberID = intent.getIntExtra("member_id", 0);
        String userName = intent.getStringExtra("name");

        TextView name = (TextView) findViewById(R.id.text_prayer_owner);
        name.setText(userName);

        // Shows today's date in device time as month/day/year.
        SimpleDateFormat sdfEx = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        Date dateToDisplay = new Date();

        String datetoDisplay = sdfEx.format(dateToDisplay);

        // This local TextView named date hides the Calendar field of the same name inside
        // onCreate, so the field is reached below as this.date.
        TextView date = (TextView) findViewById(R.id.text_prayer_date);
        date.setText(datetoDisplay);


        Button addReminder = (Button) findViewById(R.id.btn_set_reminder);
        addReminder.setOnClickListener(view -> {
            LinearLayout reminder = (LinearLayout) findViewById(R.id.reminder_layout);
            reminder.setVisibility(View.VISIBLE);
            // Focusing the field fires its focus listener, so the picker opens as soon as the
            // section appears.
            reminderField.requestFocus();
            hasReminder = true;

        });

        Button cancelReminder = (Button) findViewById(R.id.btn_cancel_reminder);
        cancelReminder.setOnClickListener(view -> {
            LinearLayout reminder = (LinearLayout) findViewById(R.id.reminder_layout);
            // Hiding the section only clears the flag. The field text and date keep the last pick,
            // so adding the reminder again shows it unchanged.
            reminder.setVisibility(View.GONE);
            hasReminder = false;
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPrayerRequest();

            }
        });


        reminderField = (EditText) findViewById(R.id.field_reminder);
        SimpleDateFormat datetimeFormat = new SimpleDateFormat("EEEE, MMMM d @ h:mm a");
        Date currentDatetime = new Date();
        // 5 * 60 * 1000 = 300000 ms, so the default reminder is five minutes after the screen
        // opens.
        currentDatetime.setTime(currentDatetime.getTime() + 5 * 60 * 1000);
        this.date = Calendar.getInstance();
        this.date.setTime(currentDatetime);
        String currentDate = datetimeFormat.format(currentDatetime);
        // "Remind me " is exactly 10 characters, which is why the parsing code drops the first ten
        // with substring(10).
        reminderField.setText("Remind me " + currentDate);
        // TYPE_NULL keeps the soft keyboard away, so the time can change only through the dialogs.
        reminderField.setInputType(InputType.TYPE_NULL);
        if (reminderField.getText().toString() != null && !reminderField.getText().toString().isEmpty()) {
            try {
                String sDate = reminderField.getText().toString();
                String output = sDate.substring(10);
                System.out.println(output);


            } catch (Exception e) {

            }

        }
        // The first tap gives the field focus and opens the picker through this listener. Later
        // taps on the already focused field reach the click listener below instead.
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
    }

    /**
     * Posts the note to the member's prayers route. The reminder time is read back from the field
     * text, and its year from the date calendar.
     */
    private void submitPrayerRequest() {
        EditText editText = (EditText) findViewById(R.id.editText_prayer_request);
        String prayerContent = editText.getText().toString();


        Map<String, String> params = new HashMap<>();
        params.put("content", prayerContent);
        params.put("title", "Prayer Reminder");
        // Without a reminder the body holds only content and title.
        if (hasReminder) {
            try {
                SimpleDateFormat datetimeFormat = new SimpleDateFormat("EEEE, MMMM d @ h:mm a yyyy");
                SimpleDateFormat tarFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parsing uses the device zone and formatting uses New York, so the same instant
                // is written as New York wall-clock time.
                tarFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));

                String sDate = reminderField.getText().toString();
                String input = sDate.substring(10);
                // The display pattern has no year, so the year of the date shown is appended.
                Date reminderDatetime = datetimeFormat.parse(input + " " + date.get(Calendar.YEAR));
                String reminderFormatted = tarFormat.format(reminderDatetime);


                params.put("schedule", reminderFormatted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For member 7 this gives "/lead-small/members/7/prayers".
        String urlRoute = "/lead-small/members/" + memberID + "/prayers";

        makeRequest(params, urlRoute);
    }

    /**
     * Sends the reminder as a group push notification for Constants.groupId. It splits the parsed
     * time into a UTC date and a UTC time.
     */
    private void submitReminderRequest() {
        EditText editText = (EditText) findViewById(R.id.editText_prayer_request);
        String prayerContent = editText.getText().toString();
        getSharedPreferences(
                "com.leadsmall", Context.MODE_PRIVATE);

        //get formatters for datetimes
        SimpleDateFormat datetimeFormat = new SimpleDateFormat("EEEE, MMMM d @ h:mm a yyyy");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both parts are written in UTC, unlike the New York zone used for prayer schedules.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {

            //parse date from reminder text
            String sDate = reminderField.getText().toString();
            String input = sDate.substring(10);
            Date dateTime = datetimeFormat.parse(input + " " + date.get(Calendar.YEAR));

            Map<String, String> params = new HashMap<>();
            params.put("title", "Prayer reminder");
            params.put("content", prayerContent);
            params.put("next_send", dateFormat.format(dateTime));
            params.put("time", timeFormat.format(dateTime));
            // Appending "" turns the id into a string, because the params map holds strings only.
            params.put("model_id", Constants.groupId + "");
            params.put("type", "group");


            String urlRoute = "/push-notifications";

            makeRequest(params, urlRoute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the map as a JSON object with every value sent as a string, and adds the API token as
     * a query parameter. On success it logs and closes the activity. On error it only logs, so the
     * screen stays open with the input kept.
     */
    public void makeRequest(final Map<String, String> params, String route) {

        String auth_key = "?api_token=" + Constants.apiKey;
        String url = Constants.domain + route + auth_key;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v(LOG_TAG, response.toString());
                        finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());

            }
        });

        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Both dialogs start at the current time, not at the stored reminder. The date field is
     * replaced only when the time dialog is confirmed, so cancelling either dialog keeps the
     * previous reminder.
     */
    public void showDateTimePicker() {
        final NewPrayerNoteActivity context = this;
        final Calendar currentDate = Calendar.getInstance();

        final Calendar picked = Calendar.getInstance();

        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker gives a 0-based month, as Calendar.MONTH expects, so it passes
                // through unchanged. The hour and minute still hold the time at which picked was
                // created until the time dialog sets them.
                picked.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        picked.set(Calendar.MINUTE, minute);
                        // Each call builds a new picked Calendar, so a later pick never changes
                        // this one through shared state.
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
     * Uses the same pattern as onCreate. The pattern has no year, which is why the submit code
     * appends the year of date.
     */
    public void updateDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d @ h:mm a");
        reminderField.setText("Remind me " + sdf.format(date.getTime()));


    }


}
