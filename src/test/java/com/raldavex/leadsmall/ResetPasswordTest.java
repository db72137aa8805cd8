/*
 * Checks the password reset link end to end under Robolectric. A browsable VIEW intent for the
 * link is resolved through the package manager, which must pick ResetPasswordActivity alone, and
 * that activity is then built from the same intent. The submit helper fills both password fields
 * and clicks the button. The tests then inspect the next started activity, the latest toast,
 * Constants.apiKey and the progress overlay. The server's resetPassword checks the email, then the
 * token, then both passwords, and answers either an "errors" message or errors "false" with the
 * user's api token.
 */
package com.raldavex.leadsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavex.leadsmall.activities.main.MainParentActivity;
import com.raldavex.leadsmall.activities.main.gettingStarted.GettingStartedActivity;
import com.raldavex.leadsmall.activities.main.gettingStarted.ResetPasswordActivity;
import com.raldavex.leadsmall.utilities.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The password reset link: the manifest's filter, the reset screen and its way back. */
public class ResetPasswordTest extends AppTest {

    /**
     * String.format puts the token in place of %s and turns %%40 into %40, the URL encoding of
     * '@'. The query therefore decodes to the address the first test expects in email_txt.
     */
    private static final String LINK =
            "https://app.example/password/reset/%s?email=leader%%40example.org";

    /** The VIEW intent a browser sends for the link, resolved the way the system does. */
    private static Intent linkIntent(String link) {
        // Android matches an intent only against filters that declare every category the intent
        // carries. Adding BROWSABLE, as a browser does, means resolution succeeds only for a
        // filter a browser can actually reach.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only filters that also list CATEGORY_DEFAULT, which startActivity
     * requires for an implicit intent, so the result matches what the system would launch.
     */
    private static List<ResolveInfo> resolve(String link) {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(linkIntent(link), PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Both asserts run before any screen is built. A second handler or a filter that stopped
     * matching therefore fails here rather than in a later step.
     */
    private static Activity open(String token) {
        List<ResolveInfo> found = resolve(String.format(LINK, token));
        assertEquals(1, found.size());
        assertEquals(ResetPasswordActivity.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(ResetPasswordActivity.class,
                linkIntent(String.format(LINK, token))).setup().get();
    }

    /**
     * Each call overwrites both fields before clicking, so one activity can be reused for several
     * attempts, as the bad-password loop does.
     */
    private static void submit(Activity activity, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        ((EditText) activity.findViewById(R.id.editText_confirm_password)).setText(confirm);
        activity.findViewById(R.id.button).performClick();
    }

    @Test
    public void resetLinkOpensScreenAndAcceptedPasswordSignsIn() {
        // The key starts at a known old value. That lets the later assert prove it was replaced by
        // the token the server hands back, and lets the wrong-token test prove it was left alone.
        Constants.apiKey = "expired-key";
        Activity activity = open("reset-token-1");
        assertEquals("leader@example.org",
                ((TextView) activity.findViewById(R.id.email_txt)).getText().toString());

        submit(activity, "secret", "secret"); // six characters: the shortest allowed
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still finds it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainParentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("api-token-1", Constants.apiKey);
        assertTrue(activity.isFinishing());
        // After a successful reset the overlay must be hidden again, not only raised for the
        // request.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarHolder).getVisibility());
    }

    @Test
    public void linkFilterTakesOnlyTheResetLink() {
        // These are three near misses: http instead of https, another host, and another path on
        // the right host. Each must resolve to no activity at all.
        assertEquals(0, resolve("http://app.example/password/reset/t?email=a%40b.c").size());
        assertEquals(0, resolve("https://other.example/password/reset/t?email=a%40b.c").size());
        assertEquals(0, resolve("https://app.example/login?email=a%40b.c").size());
    }

    @Test
    public void wrongTokenShowsTheServersMessage() {
        // The link's email passes the server's first check, so the token check is the one that
        // fails. Had the email been wrong, the toast would carry the email message instead.
        Constants.apiKey = "expired-key";
        Activity activity = open("not-the-token");
        // Seven matching characters pass the app's own checks, so only the server can reject this
        // attempt.
        submit(activity, "secret1", "secret1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This password reset token is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("expired-key", Constants.apiKey);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarHolder).getVisibility());
    }

    @Test
    public void badPasswordsShowTheErrorOnTheFieldAndSendNothing() {
        Activity activity = open("reset-token-1");
        EditText password = activity.findViewById(R.id.editText_password);
        // The expected text is read from the string resource, so the test follows any change to
        // its wording.
        String tooShort = activity.getString(R.string.error_invalid_password);
        // Each row holds the password, the confirmation and the error expected on the password
        // field, which carries the mismatch error too. "short" has five characters, one below the
        // six allowed in the first test.
        String[][] cases = {
                {"secret1", "secret2", "passwords do not match"},
                {"secret1", "", "passwords do not match"},
                {"short", "short", tooShort},
                {"short", "other", tooShort}, // both fail: the length message is the one left
        };
        for (String[] c : cases) {
            submit(activity, c[0], c[1]);
            // String.valueOf turns a missing error into "null", so the comparison fails with a
            // message instead of throwing.
            assertEquals(c[2], String.valueOf(password.getError()));
            // the overlay goes up only when a request is sent
            assertEquals(View.GONE, activity.findViewById(R.id.progressBarHolder).getVisibility());
        }
        // Idling the main looper runs anything the clicks posted. Any request that had been sent
        // would then surface as a started activity or a toast in the next two asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backOpensGettingStartedWhichGoesOnToMain() {
        Activity activity = open("reset-token-1");
        // Back starts GettingStartedActivity and finishes the reset screen. It does not simply
        // return to whatever was below.
        activity.findViewById(R.id.imageButton_back).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GettingStartedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // GettingStartedActivity is built from the very intent the reset screen sent. Straight
        // after setup it has already started MainParentActivity and is finishing, so leaving a
        // reset link ends on the main screen.
        Activity gettingStarted = Robolectric.buildActivity(GettingStartedActivity.class, next)
                .setup().get();
        Intent main = shadowOf(gettingStarted).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainParentActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(gettingStarted.isFinishing());
    }
}
