/*
 * Tests BYRegisterActivity without a reachable server. One test clicks register on a partly filled
 * form and reads the field errors and dialogs in the order the checks run. The other feeds server
 * results directly into handleResponse and checks the dialog shown, the login screen that is
 * started and the finishing activity.
 */
package com.meltavex.meltavex2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRegistrationService.RegistrationResult;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BYRegisterActivityTest {

    /**
     * Runs before each test; commit writes the preference synchronously, so it is in place before
     * the activity is created.
     */
    @Before
    public void localServer() {
        // the legal documents are requested on start: from a closed local port, not from a real host
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .edit().putString("SERVER_URL", "http://127.0.0.1:9/REST").commit();
    }

    /**
     * Reads the message text of the most recent dialog; fails if no dialog has been shown.
     */
    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        BYRegisterActivity activity = Robolectric.buildActivity(BYRegisterActivity.class).create().get();
        TextInputLayout emailLayout = activity.findViewById(R.id.emailForRegistrationEdit_layout);
        TextInputLayout passwordLayout = activity.findViewById(R.id.passwordForRegistrationEdit_layout);
        EditText email = activity.findViewById(R.id.emailForRegistrationEdit);

        // Each click shows only the first failing check: empty email, then an email without a
        // dotted domain, then an empty password, then the terms not accepted, shown as a dialog
        // and not as a field error.
        activity.findViewById(R.id.register).performClick();
        assertEquals(activity.getString(R.string.email_empty), String.valueOf(emailLayout.getError()));

        email.setText("ann@mail");
        activity.findViewById(R.id.register).performClick();
        assertEquals(activity.getString(R.string.register_invalid_email), String.valueOf(emailLayout.getError()));

        email.setText("ann@mail.example");
        activity.findViewById(R.id.register).performClick();
        assertEquals(activity.getString(R.string.register_password_empty), String.valueOf(passwordLayout.getError()));

        ((EditText) activity.findViewById(R.id.passwordForRegistrationEdit)).setText("secret");
        activity.findViewById(R.id.register).performClick();
        assertEquals(activity.getString(R.string.register_agb_not_accepted), latestDialogMessage());
    }

    @Test
    public void serverAnswersAreShownAndANewAccountIsLoggedIn() {
        // Started with the "anonymouse_login" extra set to true.
        Intent intent = new Intent(MeltaVex2.applicationContext, BYRegisterActivity.class)
                .putExtra("anonymouse_login", true);
        BYRegisterActivity activity = Robolectric.buildActivity(BYRegisterActivity.class, intent).create().get();

        // handleResponse is called directly, so no network request is made; the second argument is
        // null in both calls.
        activity.handleResponse(RegistrationResult.REGISTERACCOUNTEXISTS, null);
        assertEquals(activity.getString(R.string.register_account_exists), latestDialogMessage());

        // Success starts the login screen with username and password extras and finishes the
        // register screen.
        activity.handleResponse(RegistrationResult.REGISTERSUCCESS, null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BYLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("CMD_LOGIN_USERNAME_KEY"));
        assertTrue(next.hasExtra("CMD_LOGIN_PASSWORD_KEY"));
        assertTrue(activity.isFinishing());
    }
}
