/*
 * Runs one of three registration flows, chosen in onCreate from two intent extras, and shows the
 * result. Each request shows a progress dialog, disables the button and goes to
 * BYRegistrationService. The service answers through handleResponse on its background task. That
 * method stores the credentials or updates the anonymous state, then posts onRegistrationFinished
 * to the UI thread. That step hides the progress and either navigates or shows an error. username
 * and password are written in handleResponse before the post and read afterwards in
 * onRegistrationFinished.
 */
package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.LegalCheck;
import com.meltavex.meltavex2.cloud.BYRegistrationHandler;
import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.databinding.ContentviewLegalBinding;
import com.meltavex.meltavex2.databinding.ContentviewRegisterAnonymouslyBinding;
import com.meltavex.meltavex2.databinding.ContentviewRegisterBinding;
import com.meltavex.meltavex2.databinding.ContentviewRegisterFormBinding;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.concurrent.async.tasks.TaskFactory;

/**
 * Registration in three forms:
 * <ul>
 * <li>regular: e-mail, password, accepted terms and data security (no extra);</li>
 * <li>anonymous start (extra "anonymouse_login"): the account gets a generated name and
 * password;</li>
 * <li>upgrade of the anonymous account (extra "anonymous_to_regular_registration"): the account
 * is renamed to the e-mail and password entered.</li>
 * </ul>
 * A new account is then logged in by BYLoginActivity (it receives the credentials as
 * CMD_LOGIN_USERNAME_KEY / CMD_LOGIN_PASSWORD_KEY); a renamed account stays logged in.
 */
public class BYRegisterActivity extends BYAbstractActivity implements BYRegistrationHandler {

    public static final String EXTRA_ANONYMOUS_LOGIN = "anonymouse_login";
    public static final String EXTRA_ANONYMOUS_TO_REGULAR = "anonymous_to_regular_registration";

    private boolean anonymous;
    private boolean upgradeAnonymous;
    private ContentviewRegisterFormBinding form;
    private View registerButton;
    private BYProgressDialog progressDialog;
    private BYRegistrationService registrationService;
    private String username, password;

    @Override
    protected int getLayout() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anonymous = getIntent().getBooleanExtra(EXTRA_ANONYMOUS_LOGIN, false);
        upgradeAnonymous = getIntent().getBooleanExtra(EXTRA_ANONYMOUS_TO_REGULAR, false);
        registrationService = new BYRegistrationService(this);
        setTitle(R.string.register);

        // When both extras are set, the form is shown, because an upgrade needs an entered e-mail
        // and password. In the anonymous layout form stays null, but registerWithForm is wired
        // only in the form branch.
        if (anonymous && !upgradeAnonymous) {
            ContentviewRegisterAnonymouslyBinding binding = ContentviewRegisterAnonymouslyBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            registerButton = binding.register;
            registerButton.setOnClickListener(v -> registerAnonymously());
        } else {
            ContentviewRegisterBinding binding = ContentviewRegisterBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            form = binding.registerForm;
            registerButton = form.register;
            registerButton.setOnClickListener(v -> registerWithForm());
            setupLegal(form.legal);
            // The terms shown by the legal buttons are files that LegalCheck downloads.
            TaskFactory.startNew(() -> LegalCheck.getInstance().loadLatestLegals());
        }
    }

    private void setupLegal(ContentviewLegalBinding legal) {
        legal.acceptAGB.setOnClickListener(v -> startActivity(new Intent(this, BYBusinessTermsActivity.class)));
        legal.acceptDataSecurity.setOnClickListener(v -> startActivity(new Intent(this, BYDataSecurityActivity.class)));
        legal.acceptWithDrawal.setOnClickListener(v -> startActivity(new Intent(this, BYWithDrawalActivity.class)));
        // Tapping the newsletter row toggles its checkbox, just like tapping the box itself.
        legal.receiveNewsletter.setOnClickListener(v -> legal.receiveNewsletterCheckBox.toggle());
        // With the newsletter flag off, the row is hidden, and registerWithForm also ignores the
        // checkbox.
        legal.newsletterLayout.setVisibility(BuildConfig.ENABLE_NEWSLETTER ? View.VISIBLE : View.GONE);
    }

    private void registerAnonymously() {
        if (!checkOnline()) {
            return;
        }
        showProgress();
        // Null e-mail and password together with the anonymous flag ask the service to create the
        // account with generated credentials.
        registrationService.registerAsynchronous(this, null, null, true, false);
    }

    private void registerWithForm() {
        String email = form.emailForRegistrationEdit.getText() != null ? form.emailForRegistrationEdit.getText().toString().trim() : "";
        String pw = form.passwordForRegistrationEdit.getText() != null ? form.passwordForRegistrationEdit.getText().toString() : "";
        // Old errors are cleared first, so only the first failing check is marked.
        form.emailForRegistrationEditLayout.setError(null);
        form.passwordForRegistrationEditLayout.setError(null);

        // Checks run in order and stop at the first failure. For example, "abc" passes the empty
        // check but fails the e-mail pattern, so the password is never examined.
        if (email.isEmpty()) {
            form.emailForRegistrationEditLayout.setError(getString(R.string.email_empty));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            form.emailForRegistrationEditLayout.setError(getString(R.string.register_invalid_email));
            return;
        }
        if (pw.isEmpty()) {
            form.passwordForRegistrationEditLayout.setError(getString(R.string.register_password_empty));
            return;
        }
        if (!form.legal.acceptAGBCheckBox.isChecked()) {
            showMessage(R.string.note, getString(R.string.register_agb_not_accepted));
            return;
        }
        if (!form.legal.acceptDataSecurityCheckBox.isChecked()) {
            showMessage(R.string.note, getString(R.string.register_datasecurity_not_accepted));
            return;
        }
        // Connectivity is checked last, so mistakes in the form are reported even while offline.
        if (!checkOnline()) {
            return;
        }

        boolean newsletter = BuildConfig.ENABLE_NEWSLETTER && form.legal.receiveNewsletterCheckBox.isChecked();
        showProgress();
        // An upgrade renames the current account instead of creating a new one, so no login
        // follows it.
        if (upgradeAnonymous) {
            registrationService.renameUserAccount(this, email, pw, newsletter);
        } else {
            registrationService.registerAsynchronous(this, email, pw, false, newsletter);
        }
    }

    private boolean checkOnline() {
        if (BYApplication.isOnline(this)) {
            return true;
        }
        showMessage(R.string.error_no_internet, getString(R.string.connect_to_internet_msg));
        return false;
    }

    /**
     * Called by BYRegistrationService from its background task.
     */
    @Override
    public void handleResponse(BYRegistrationService.RegistrationResult result, String errorMessage) {
        // This runs on the service's background task, so the credentials are read here, before the
        // UI work is posted.
        if (result == BYRegistrationService.RegistrationResult.REGISTERSUCCESS) {
            // read-once values of the service: the generated (anonymous) or entered credentials
            username = BYRegistrationService.getUsername();
            password = BYRegistrationService.getPassword();
        } else if (result == BYRegistrationService.RegistrationResult.RENAMINGSUCCESS) {
            // After a rename, the account's local state is updated and the anonymous-login
            // preference is cleared before the user sees the result.
            registrationService.updateAfterSuccessfullyregistered();
            new SharedPreferencesUtil(this).setAnonymousLogin(false);
        }
        runOnUiThread(() -> onRegistrationFinished(result, errorMessage));
    }

    private void onRegistrationFinished(BYRegistrationService.RegistrationResult result, String errorMessage) {
        hideProgress();
        // The progress is hidden first, so a finishing activity shows no dialog but leaves no
        // progress dialog open either.
        if (isFinishing()) {
            return;
        }
        switch (result) {
            case REGISTERSUCCESS:
                // The new account is not yet logged in, so its credentials are passed to the login
                // screen, which does that.
                Intent loginIntent = new Intent(this, BYLoginActivity.class);
                loginIntent.putExtra("CMD_LOGIN_USERNAME_KEY", username);
                loginIntent.putExtra("CMD_LOGIN_PASSWORD_KEY", password);
                startActivity(loginIntent);
                setResult(RESULT_OK);
                finish();
                break;
            case RENAMINGSUCCESS:
                // The dialog cannot be cancelled, so the activity finishes only through OK.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.register)
                        .setMessage(R.string.register_upgrade_success)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            setResult(RESULT_OK);
                            finish();
                        })
                        .setCancelable(false)
                        .show();
                break;
            default:
                showMessage(R.string.error, getErrorText(result, errorMessage));
                break;
        }
    }

    /**
     * Server text is used for SERVER_USER_MESSAGE and CODE_ALREADY_USED, with a generic fallback.
     * DEFAULT_MASKED_ERROR adds the detail on a new line, so a detail "timeout" gives the
     * unexpected-error text followed by "(timeout)".
     */
    private String getErrorText(BYRegistrationService.RegistrationResult result, String errorMessage) {
        switch (result) {
            case REGISTERACCOUNTEXISTS:
                return getString(R.string.register_account_exists);
            case NOINTERNETCONECTION:
                return getString(R.string.error_no_internet);
            case WRONGDBVERSION:
                return getString(R.string.error_wrong_db);
            case MAINTANANCEMODE:
                return getString(R.string.error_precall_service_message);
            case UNAUTHORIZED:
                return getString(R.string.error_login_failed);
            case SERVER_UNREACHABLE:
                return getString(R.string.error_server_unreachable);
            case SERVER_USER_MESSAGE:
            case CODE_ALREADY_USED:
                return errorMessage != null ? errorMessage : getString(R.string.register_failed);
            case DEFAULT_MASKED_ERROR:
                return getString(R.string.error_unexpected_mail) + (errorMessage != null ? "\n(" + errorMessage + ")" : "");
            default:
                return getString(R.string.register_failed);
        }
    }

    private void showMessage(int titleId, String message) {
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The button stays disabled until hideProgress, so a second tap cannot start a second request
     * while one runs.
     */
    private void showProgress() {
        registerButton.setEnabled(false);
        progressDialog = new BYProgressDialog(this, getString(R.string.register_progress), false, 0);
        progressDialog.show();
    }

    /**
     * The button is enabled again so the user can retry after an error. Dismissal is skipped when
     * no dialog is showing.
     */
    private void hideProgress() {
        registerButton.setEnabled(true);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
