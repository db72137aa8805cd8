package com.raldavex.leadsmall.activities.main.gettingStarted;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.gettingStarted.ui.resetpassword.ResetPasswordFragment;

/**
 * Opened by the reset link (…/password/reset/{token}?email=…). ResetPasswordFragment reads the
 * token and email from this activity's intent data.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ResetPasswordFragment.newInstance())
                    .commitNow();
        }
    }
}
