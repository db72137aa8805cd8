package com.raldavex.leadsmall.activities.main.gettingStarted.ui.resetpassword;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the reset token of the link for ResetPasswordFragment.
 */
public class ResetPasswordViewModel extends ViewModel {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
