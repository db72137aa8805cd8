/*
 * Lets a user set a new password from a reset link. The launching intent's URI supplies the token,
 * which is held in the view model, and the email, which is kept in a field and shown on screen. A
 * button click checks the two password fields, then posts the email, the token and both passwords
 * as JSON through the shared Volley queue while a fading overlay is shown. A successful reply
 * stores the returned token as the app's API key and opens the main screen in a cleared task. Any
 * failure hides the overlay and shows a toast. The views are looked up in onActivityCreated, so
 * the click handlers rely on that having run first.
 */
package com.raldavex.leadsmall.activities.main.gettingStarted.ui.resetpassword;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldavex.leadsmall.R;
import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.gettingStarted.GettingStartedActivity;
import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.utilities.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends Fragment {

    private ResetPasswordViewModel mViewModel;
    private Button mResetPasswordButton;
    /**
     * Overlay that showProgress fades in before the request and fades out when either response
     * handler runs.
     */
    FrameLayout progressBarHolder;

    private static final String TAG = ResetPasswordFragment.class.getSimpleName();

    /**
     * Both animations are rebuilt on every showProgress call; the fields only hold the most recent
     * ones.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;


    private ImageButton mBackButton;

    private EditText mPasswordView;
    private EditText mConfirmPasswordView;
    /**
     * Set from the link's "email" query parameter in onActivityCreated and sent in the reset body;
     * getQueryParameter yields null when the parameter is absent.
     */
    private String email;

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reset_password_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to this fragment, so the token it holds outlives configuration
        // changes such as rotation.
        mViewModel = ViewModelProviders.of(this).get(ResetPasswordViewModel.class);

        mResetPasswordButton = getView().findViewById(R.id.button);

        mBackButton = getView().findViewById(R.id.imageButton_back);
        mPasswordView = getView().findViewById(R.id.editText_password);
        mConfirmPasswordView = getView().findViewById(R.id.editText_confirm_password);

        TextView emailText = getView().findViewById(R.id.email_txt);

        progressBarHolder = getView().findViewById(R.id.progressBarHolder);

        mResetPasswordButton.setOnClickListener(v -> {
            attemptResetPassword();
        });

        // Starts the getting-started screen and finishes the host activity, so Back does not
        // return to the reset form.
        mBackButton.setOnClickListener(v -> {
            startActivity(new Intent(v.getContext(), GettingStartedActivity.class));
            getActivity().finish();
        });

        // The reset link carries the token as last path segment and the email as query parameter
        Uri data = getActivity().getIntent().getData();
        // The token is stored in the view model rather than in this fragment, and resetPassword
        // reads it back from there.
        String token = data.getLastPathSegment();
        email = data.getQueryParameter("email");
        emailText.setText(email);

        mViewModel.setToken(token);
    }

    /**
     * Both checks always run and both put their message on the first password field, so when both
     * fail the length message, set second, is the one shown. For example, "abc"/"abc" passes the
     * match check but fails on length, while "abcdef"/"abcdeg" gets only the mismatch message.
     * Only the first field's error is cleared, because the confirm field never gets one.
     */
    private void attemptResetPassword(){

        // Reset errors.
        mPasswordView.setError(null);

        // Store values at the time of the reset attempt.
        String newPassword = mPasswordView.getText().toString();
        String confirmPassword = mConfirmPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check if passwords match
        if (TextUtils.isEmpty(confirmPassword) || !newPassword.equals(confirmPassword)) {
            mPasswordView.setError("passwords do not match");
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for password length.
        if (TextUtils.isEmpty(newPassword) || !isPasswordValid(newPassword)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // cancel and focusView are always set together, so focusView is non-null here.
        if (cancel) {
            // something went wrong: display the errors & focus.
            focusView.requestFocus();
        } else {
            // ready to start getting new password
            resetPassword(newPassword, confirmPassword);
        }
    }

    private void resetPassword(@NonNull String newPassword, @NonNull String confirmPassword){

        // The overlay stays up until handleResponse or handleErrorResponse hides it.
        showProgress(true);

        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("email", email);
            jsonBody.put("token", mViewModel.getToken());
            jsonBody.put("password", newPassword);
            jsonBody.put("password_confirmation", confirmPassword);

            String url = Constants.domain + "/password/reset";

            // Volley delivers both callbacks on the main thread, so the handlers can update views
            // and start activities directly.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, this::handleResponse,
                    this::handleErrorResponse);
            VolleyController.getInstance(getContext()).addToRequestQueue(jsonRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handleResponse(@NonNull JSONObject response) {

        // The reset counts as successful only when the "errors" field reads exactly "false".
        // optString returns "" for a missing field, so a reply without the field takes the else
        // branch.
        String errors = response.optString("errors");
        if(errors.equals("false")){

            String token = response.optString("token");
            // Requests built after this point, such as the group screens' URLs, read
            // Constants.apiKey, so they use the freshly returned token.
            Constants.apiKey = token;
            Intent intent = new Intent(getContext(), MainParentActivity.class);
            // NEW_TASK with CLEAR_TOP opens the main screen on top of a cleared back stack, and
            // finish() below removes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            showProgress(false);
            getActivity().finish();
        }else {
            showProgress(false);
            Toast.makeText(getContext(), response.optString("errors"), Toast.LENGTH_SHORT).show();

        }
    }

    private void handleErrorResponse(@NonNull VolleyError error) {

        error.printStackTrace();
        // Order matters: in Volley, NoConnectionError is a subclass of NetworkError. Testing it
        // first gives it the network-error string resource instead of the generic "Network Error!"
        // toast further down.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getContext(), getString(R.string.networkError), Toast.LENGTH_LONG).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getContext(), "Authentication Error! Please ensure you have entered the correct email and password", Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(getContext(), "Server Side Error! Please try again later.", Toast.LENGTH_SHORT).show();
        } else if (error instanceof NetworkError) {
            Toast.makeText(getContext(), "Network Error!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            Toast.makeText(getContext(), "Parse Error!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Internal Error. Please Contact Orange support", Toast.LENGTH_SHORT).show();
        }
        // The overlay is hidden after every kind of error, whichever toast was shown.
        showProgress(false);
    }

    private boolean isEmailValid(String email) {
        //TODO: Replace this with your own logic
        return email.contains(".") && email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        //TODO: Replace this with your own logic
        return password.length() > 5;
    }


    private void showProgress(boolean b) {

        // true fades the overlay in over 200 ms and shows it; false fades it out over 200 ms and
        // removes it from layout with GONE.
        if (b){
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

        }else {

            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }

}
