/*
 * Shows one note handed over in the launching intent and lets the user either delete it or save
 * edited text through the notes endpoint. onCreate reads the Note, fills the date and content
 * views and wires three buttons, and a text watcher on the content view swaps the edit and delete
 * buttons so only one of them is visible at a time. editNote sends a PUT with the new content and
 * deleteNote sends a DELETE with no body, both addressed by the stored id. Either request finishes
 * the activity with RESULT_OK only when the server answers with a JSON object; errors are only
 * logged.
 */
package com.raldavex.leadsmall.activities.main.thisWeek.notes;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.raldavex.leadsmall.models.Note;
import com.raldavex.leadsmall.utilities.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewNoteActivity extends AppCompatActivity {

    /**
     * Mirrors the watcher's last decision: true while the edit button is shown and the delete
     * button hidden.
     */
    private boolean edit = false;
    /**
     * Server id of the note, kept so editNote and deleteNote can build their URLs after onCreate
     * returns.
     */
    private int id;

    private TextView mTextNoteContent;
    private TextView mTextNoteDate;

    private FloatingActionButton mButtonEdit;
    private FloatingActionButton mButtonDelete;
    private ImageButton mButtonClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_note);

        mTextNoteContent = (TextView)findViewById(R.id.text_note_content);
        mTextNoteDate = (TextView)findViewById(R.id.text_note_date);

        // The intent must carry a Note under the "note" key; without it note is null and the next
        // line throws a NullPointerException.
        Note note = (Note) getIntent().getSerializableExtra("note");

        this.id = note.getId();

        // Same US month/day/year pattern the new-note screen uses for today's date.
        String formattedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(note.getDate());
        mTextNoteDate.setText(formattedDate);

        mTextNoteContent.setText(note.getContent());

        mButtonDelete = (FloatingActionButton)findViewById(R.id.fab_delete_note);
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNote();
            }
        });

        mButtonEdit = (FloatingActionButton)findViewById(R.id.fab_edit_note);
        mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editNote();
            }
        });

        mButtonClose = (ImageButton)findViewById(R.id.imageButton_close);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close also reports RESULT_OK, so the caller gets the same result whether or not
                // anything was saved or deleted.
                setResult(RESULT_OK);
                finish();
            }
        });

        mTextNoteContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Edit mode needs non-blank text whose trimmed form differs from the original
                // content; for an original "abc", typing "abc  " trims back to "abc" and keeps
                // delete shown, while "abcd" shows the edit button.
                if(charSequence.toString().trim().length()!=0 && !(charSequence.toString().trim().equals(note.getContent())))
                {
                    edit = true;
                    mButtonEdit.setVisibility(View.VISIBLE);
                    mButtonDelete.setVisibility(View.GONE);
                } else {
                    // Blank or unchanged text hides the edit button again, so a blank note cannot
                    // be saved through editNote.
                    edit = false;
                    mButtonEdit.setVisibility(View.GONE);
                    mButtonDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)

            {

            }


        });
    }

    /**
     * Sends the current content, untrimmed, as the JSON body of a PUT to this note's URL; the
     * request itself is only queued if the put succeeds.
     */
    private void editNote() {
        String method = "/lead-small/notes/"+id;
        String apiKey = "?api_token="+ Constants.apiKey;
        String url = Constants.domain+method+apiKey;

        JSONObject params = new JSONObject();

        try {
            params.put("content", mTextNoteContent.getText().toString());
            makeRequest(url, Request.Method.PUT, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same URL shape as editNote, so id 42 gives the domain followed by
     * "/lead-small/notes/42?api_token=" and the key.
     */
    private void deleteNote() {
        String method = "/lead-small/notes/"+id;
        String apiKey = "?api_token="+Constants.apiKey;
        String url = Constants.domain+method+apiKey;

        makeRequest(url, Request.Method.DELETE);
    }

    /**
     * Overload for DELETE: passing null as the body makes Volley send the request without a JSON
     * body.
     */
    public void makeRequest(String url, int method) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(method,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("response: ", response.toString());
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the screen stays open with its current text and
                // buttons.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        // Adding request to request queue
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Same callbacks as the two-argument overload but with a JSON body, used for the PUT from
     * editNote.
     */
    public void makeRequest(String url, int method, JSONObject params) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(method,
                url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("response: ", response.toString());
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        // Adding request to request queue
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

}
