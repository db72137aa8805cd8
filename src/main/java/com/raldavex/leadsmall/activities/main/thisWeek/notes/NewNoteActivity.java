/*
 * Lets the user type a new note, shows today's date and posts the text to the server as a JSON
 * body. The close button finishes with no result set, while the save button runs submitNewNote,
 * which reads the text field and hands a one-entry map to makeRequest. The activity finishes with
 * RESULT_OK only from Volley's success callback, so a failed request leaves the screen open with
 * the typed text still in place.
 */
package com.raldavex.leadsmall.activities.main.thisWeek.notes;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen for writing a new note. Saving closes it only after the server answers the POST with a
 * JSON object.
 */
public class NewNoteActivity extends AppCompatActivity {

    /**
     * Tag for the success log line, taken from the class's simple name.
     */
    private static final String LOG_TAG = NewNoteActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);

        ImageButton mButtonClose = (ImageButton)findViewById(R.id.imageButton_close);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Today's date in US month/day/year form, so the fifth of March shows as 03/05 followed by
        // the four-digit year; it is only displayed and is not sent with the note.
        String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        TextView mTextNoteDate = (TextView)findViewById(R.id.txt_date);
        mTextNoteDate.setText(date);

        FloatingActionButton mButtonSave = (FloatingActionButton) findViewById(R.id.fab);
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitNewNote();
            }
        });

    }

    /**
     * Reads the text at click time and stores it under the key "content"; empty text is still
     * sent, as an empty string, since nothing here checks it.
     */
    private void submitNewNote() {
        EditText mEditNewNote = (EditText)findViewById(R.id.editText_new_note);
        String text = mEditNewNote.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("content", text);
        makeRequest(params);
    }

    /**
     * Builds the notes endpoint URL with the API token as a query parameter and posts the map as a
     * JSON object. The request goes on the shared Volley queue, so the listeners run later on the
     * main thread.
     */
    public void makeRequest(Map<String, String> params) {
        String getParam = "?api_token="+Constants.apiKey;
        String url = Constants.domain+"/lead-small/notes"+getParam;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v(LOG_TAG, response.toString());
                        // setResult has to come before finish for the launching screen to receive
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs the failure; the activity stays open, so pressing save again sends a
                // new request.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }
}
