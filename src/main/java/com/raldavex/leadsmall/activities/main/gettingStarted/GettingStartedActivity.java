package com.raldavex.leadsmall.activities.main.gettingStarted;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raldavex.leadsmall.activities.main.MainParentActivity;

/**
 * The getting-started entry. It has no screen of its own: it sends the user on to the main screen
 * and closes.
 */
public class GettingStartedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainParentActivity.class));
        finish();
    }
}
