/*
 * Runs the login screen. onCreate picks one of several entry states from the saved user, the
 * intent extras and shared preferences: a saved account, a changed password, after anonymous or
 * regular registration, an email-only domain lookup, or the plain form. It fills the fields for
 * that state and may start login at once. Login either sends the email domain through Retrofit to
 * look for a sub-server, then offers the SSO activity or the normal form, or hands the credentials
 * to BYSynchronizerService, whose result comes back as a local "updateBroadcast" broadcast. The
 * flags isSubserver, afterDomainSearch and automaticLogin, and the _username and _password fields,
 * carry state between these callbacks. When server config is enabled, a school list fills a
 * searchable spinner, and the chosen school's name and REST URL are written to shared preferences.
 */
package com.meltavex.meltavex2.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYLoginService;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.cloud.util.BYRetrofit;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.util.BYBugReportUtil;
import com.meltavex.meltavex2.ui.util.ServerConfigData;
import com.meltavex.meltavex2.ui.util.SubServer;
import com.concurrent.async.tasks.TaskFactory;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Activity for login
 *
 */
public class BYLoginActivity extends BYAbstractLoginActivity {
    private static final String TAG = BYLoginActivity.class.getSimpleName();
    /**
     * Shared-preferences key for the selected server's display name, written and cleared in
     * createPreferences.
     */
    private static final String SERVER_NAME = "SERVER_NAME";
    /**
     * Preference key that receives the sub-server's web base URL when the sub-server branch of
     * createPreferences runs.
     */
    public static final String SSO_URL_KEY = "ssoUrl";
    public static final String SSO_EMAIL_DOMAIN = "SSO_EMAIL_DOMAIN";
    private static final String meltavexString = "meltavex";
    /**
     * ButterKnife fills these fields in onCreate through ButterKnife.bind, so they are null until
     * that call.
     */
    @BindView(R.id.serverConfig)
    View mServerConfig;
    @BindView(R.id.serveConfigSpinner)
    SearchableSpinner mServerConfigSpinner;
    @BindView(R.id.serverConfigEditText)
    EditText mServerConfigEditText;
    /**
     * Intent extra whose string, when present, is shown in the user info text view.
     */
    public static final String EXTRA_LOGIN_USER_INFO = "userInfo";
    private ViewGroup rootLayout;
    private TextInputLayout passwordView;
    private TextInputEditText editTextEmail, editTextPassword;
    private MaterialButton loginButton;
    private TextView userInfoText, passwordForgotTextView;
    /**
     * isSchoolChoosen is set only by the spinner listener. isResponseFailure starts true and turns
     * false only when the school list arrives, so with server config enabled onLogin shows an
     * error until the list has loaded.
     */
    private boolean isSchoolChoosen = false, isResponseFailure = true;
    /**
     * automaticLogin makes startLogin keep the credentials taken from the extras instead of
     * reading the fields.
     */
    private boolean previousLoginFailed = false, automaticLogin = false;
    /**
     * isSubserver starts true, which makes an email-only domain lookup the default, and most entry
     * states switch it off. afterDomainSearch is set when the user declines a found sub-server, so
     * that startLogin goes straight to the synchronizer service.
     */
    private boolean isSubserver = true, inAppPurchaseRestore = false, afterDomainSearch = false;
    /**
     * Credentials handed to the synchronizer. They come either from the intent extras in automatic
     * cases or from the text fields in startLogin.
     */
    private String _username = "", _password = "";
    /**
     * After the list loads, index 0 holds the "choose school" placeholder and the sorted schools
     * follow it.
     */
    private List<ServerConfigData> serverlist = new ArrayList<>();
    /**
     * Index into serverlist of the last picked school, read by createPreferences in its
     * non-sub-server branch.
     */
    private int pos;
    /**
     * Lets the listener skip the first selection callback, so the placeholder never gets saved as
     * a server.
     */
    private boolean isSpinnerInitialised = false;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Replaced by the lookup response body in sendDomainToServer, and set to null when the server
     * returns no body.
     */
    private SubServer subServer;
    private FrameLayout progressBarHolder;


    @Override
    protected int getLayout() {
        return R.layout.contentview_login;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Must run before any @BindView field is used, including by createSpinnerAndCallData
        // further down.
        ButterKnife.bind(this);
        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        // May be null when no account is stored; each entry condition below checks for that before
        // reading the user.
        final BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        subServer = new SubServer();
        

        this.editTextEmail = findViewById(R.id.login_edit_email);
        this.editTextPassword = findViewById(R.id.login_edit_password);
        this.rootLayout = findViewById(R.id.loginLayout);
        this.passwordView = findViewById(R.id.login_edit_password_layout);
        this.progressBarHolder = findViewById(R.id.progressBarHolder);
        this.loginButton = findViewById(R.id.onLoginButton);
        this.userInfoText = findViewById(R.id.user_info);

        // Forgot password
        passwordForgotTextView = findViewById(R.id.passwordForgot);
        // OR-ing the underline flag into the current flags adds the underline and keeps any paint
        // flags already set.
        passwordForgotTextView.setPaintFlags(passwordForgotTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        //Loads information from Bundle
        final Bundle extras = getIntent().getExtras();
        // getExtras is non-null whenever hasExtra is true, so these reads cannot hit a null
        // bundle.
        if (getIntent().hasExtra("CMD_PREVIOUS_LOGIN_FAILED")) {
            previousLoginFailed = extras.getBoolean("CMD_PREVIOUS_LOGIN_FAILED");
        }
        if (getIntent().hasExtra(EXTRA_LOGIN_USER_INFO)) {
            userInfoText.setVisibility(View.VISIBLE);
            userInfoText.setText(extras.getString(EXTRA_LOGIN_USER_INFO, ""));
        }
        // After a failed login, the email field is made non-clickable, and neither the text
        // watcher nor the password Done action is installed.
        if (previousLoginFailed) {
            editTextEmail.setClickable(false);
        } else {
            editTextEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            editTextEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An edit to the email switches back to the email-only SSO step. An edit that
                    // arrives while afterDomainSearch is set is ignored and clears the flag, so
                    // only that one change is skipped.
                    if (BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN && !afterDomainSearch && !previousLoginFailed) {
                        isSubserver = true;
                        setSsoView();
                    }
                    afterDomainSearch = false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Pressing Done on the password keyboard goes through the same click path as tapping
            // the login button.
            editTextPassword.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                    return true;
                }
                return false;
            });
        }


        // App had been restored, such that user has to login again
        if (getIntent().hasExtra("INTENT_IN_APP_RESTORE_MAIL")) {
            Snackbar.make(rootLayout, R.string.snackbar_account_recovered, Snackbar.LENGTH_LONG).show();
            inAppPurchaseRestore = true;
            final String email = getIntent().getStringExtra("INTENT_IN_APP_RESTORE_MAIL");
            changeTextView(editTextEmail, email, false);
        } else {

            // Condition 1 needs a non-empty saved username and password and an accepted legal
            // version above 0. It opens home directly, and the return skips the forgot-password
            // setup and the school list.
            if (user != null && !user.getPassword().isEmpty() && !user.getUsername().isEmpty() && user.getAcceptedLegalVersion() > 0) {
                // Login Condition #1 - login with preexistent account
                Log.d(TAG, "Login Condition #1 - login with preexistent account");
                changeTextView(editTextEmail, user.getUsername(), false);
                changeTextView(editTextPassword, user.getPassword(), false);
                _password = "";
                _username = "";
                // Passing null text keeps the button label and only makes the button clickable and
                // focusable.
                changeTextView(loginButton, null, true);
                startHomeActivity();
                isSubserver = false;
                return;
            } else if (user != null && !user.getUsername().isEmpty() && user.getPassword().isEmpty()) {
                // Login Condition #2 - login attempt after pw changed
                Log.d(TAG, "Login Condition #2 - login attempt after pw changed");
                // SSO accounts, or builds with exclusive SSO, are sent to the SSO activity instead
                // of showing an empty password field.
                if (BuildConfig.ENABLE_EXCLUSIVE_SSO || sharedPreferencesUtil.isSsoLogin()) {
                    final Intent intent = new Intent(this, BYSSOLoginActivity.class);
                    BYLoginActivity.this.startActivity(intent);

                } else {
                    changeTextView(editTextEmail, user.getUsername(), false);
                    changeTextView(editTextPassword, "", true);
                    isSubserver = false;
                    setNormalLogin();
                }
                automaticLogin = false;
            }
            // Login Condition #3 - login after anonymous registration
            else if (user == null && extras != null && extras.containsKey("CMD_LOGIN_USERNAME_KEY") && extras.containsKey("CMD_LOGIN_PASSWORD_KEY") && sharedPreferencesUtil.isAnonymousLogin()) {
                Log.d(TAG, "Login Condition #3 - login after anonymous registration");
                // Set username and password to textviews
                changeTextView(editTextEmail, getString(R.string.anonymous_user), false);
                changeTextView(editTextPassword, "******", false);
                _username = extras.getString("CMD_LOGIN_USERNAME_KEY", "");
                _password = extras.getString("CMD_LOGIN_PASSWORD_KEY", "");
                automaticLogin = true;
                isSubserver = false;
            }
            // Login Condition #4 - login after regular registration
            else if (user == null && extras != null && extras.containsKey("CMD_LOGIN_USERNAME_KEY") && extras.containsKey("CMD_LOGIN_PASSWORD_KEY") && !sharedPreferencesUtil.isAnonymousLogin()) {
                Log.d(TAG, "Login Condition #4 - login after regular registration");
                // When the server activates accounts on registration, the fields are locked and
                // login starts at the end of onCreate. Otherwise they stay editable and the user
                // must tap login.
                changeTextView(editTextEmail, extras.getString("CMD_LOGIN_USERNAME_KEY", ""), !MeltaVex2.SERVER_AUTO_ACTIVATES_ON_REGISTRATION);
                changeTextView(editTextPassword, extras.getString("CMD_LOGIN_PASSWORD_KEY", ""), !MeltaVex2.SERVER_AUTO_ACTIVATES_ON_REGISTRATION);
                _username = extras.getString("CMD_LOGIN_USERNAME_KEY", "");
                _password = extras.getString("CMD_LOGIN_PASSWORD_KEY", "");
                automaticLogin = MeltaVex2.SERVER_AUTO_ACTIVATES_ON_REGISTRATION;
                isSubserver = false;
            } else {
                // Login Condition #5 - login with iServ
                if (BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN && isSubserver) {
                    Log.d(TAG, "Login Condition #5 - login with iServ");
                    setSsoView();
                    changeTextView(editTextEmail, "", true);
                } else {
                    // Login Condition #6 - standard login page
                    Log.d(TAG, "Login Condition #6 - standard login page");
                    loginButton.setText(R.string.login);
                    // Set hardcoded credentials for debug use
                    if (MeltaVex2.RELEASE_MODE) {
                        changeTextView(editTextPassword, "", true);
                        changeTextView(editTextEmail, "", true);
                    } else {
                        changeTextView(editTextPassword, "TEST_PASSWORD_PLACEHOLDER", true);
                        changeTextView(editTextEmail, "test@login.example", true);
                    }

                    _username = "";
                    _password = "";
                    automaticLogin = false;
                    isSubserver = false;
                }
            }
        }
        // Reads the email at the time the task runs, not when the dialog was built. Any exception
        // from passwordRecovery leads to the "server unreachable" dialog. Both dialogs are posted
        // through runOnUiThread, so they reach the UI thread whichever thread runs the task.
        Callable<Void> callable = () -> {
            BYRESTConnector connector = BYRESTConnector.getInstance(getApplicationContext());
            BYLoginService service = new BYLoginService(connector, this);
            String email = editTextEmail.getText().toString();
            try {
                service.passwordRecovery(email);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.password_reset).setMessage(R.string.email_sent_password_reset)
                        .setPositiveButton(android.R.string.ok, null);
                runOnUiThread(builder::show);
            } catch (Exception exception) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.error).setMessage(R.string.error_server_unreachable)
                        .setPositiveButton(android.R.string.ok, null);
                runOnUiThread(builder::show);
            }

            return null;
        };

        // An empty or malformed email shows its error dialog and starts nothing. A valid one asks
        // for confirmation, and only the positive button starts the recovery task.
        passwordForgotTextView.setOnClickListener(v -> {
            String email = editTextEmail.getText().toString();
            if (isInputDataValid(email)) {


                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.password_reset).setMessage(R.string.password_reset_confirmation)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> TaskFactory.startNew(callable))
                        .setNegativeButton(android.R.string.no, null);
                builder.show();
            }
        });

        // In automatic cases the stored credentials are sent at once. Otherwise the
        // keyboard-height listener is attached and, when enabled, the school list is requested.
        if (automaticLogin) {
            startLogin();
        } else {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> BYApplication.setKeyboardHeight(rootLayout, BYLoginActivity.this));
            if (BuildConfig.ENABLE_SERVER_CONFIG)
                createSpinnerAndCallData();
        }
    }

    /**
     * Switches the form to the email-only step. Next on the email keyboard acts as a login tap
     * while isSubserver holds. The password and forgot-password views are hidden, and the stored
     * credentials and automaticLogin are cleared, so startLogin reads the typed email.
     */
    private void setSsoView() {
        editTextEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        editTextEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT && isSubserver) {
                loginButton.performClick();
                return true;
            }
            return false;
        });
        passwordView.setVisibility(View.GONE);
        editTextPassword.setVisibility(View.GONE);
        editTextPassword.setHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.Divider)));
        passwordForgotTextView.setVisibility(View.GONE);
        loginButton.setText(R.string.continue_registration);
        _username = "";
        _password = "";
        automaticLogin = false;
    }

    /**
     * Undoes setSsoView so the password can be typed, and also clears the anonymous-login flag in
     * shared preferences. Focus moves to the password field.
     */
    private void setNormalLogin() {
        sharedPreferencesUtil.setAnonymousLogin(false);
        passwordView.setVisibility(View.VISIBLE);
        editTextPassword.setVisibility(View.VISIBLE);
        editTextPassword.setHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.primary_text)));
        passwordForgotTextView.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.login);
        editTextPassword.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();
        // Builds a bug-report email containing the typed address and shows a chooser. If no app
        // can handle it, a toast appears instead of a crash.
        if (itemId == R.id.action_bug_report) {
            final Intent intent = BYBugReportUtil.createEmailIntent(this, editTextEmail.getText().toString(), getString(R.string.subject_login_bug));
            try {
                this.startActivity(Intent.createChooser(intent, this.getResources().getString(R.string.sendEmail)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, this.getString(R.string.toast_no_email_clients_installed), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Verifies user email input
     */
    private boolean isInputDataValid(final String email) {

        //check if input fields are empty
        if (email.isEmpty()) {
            new AlertDialog.Builder(this).setTitle(R.string.error)
                    .setMessage(R.string.email_empty)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            new AlertDialog.Builder(this).setTitle(R.string.error)
                    .setMessage(R.string.register_invalid_email)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return false;
        }

        return true;
    }

    /**
     * updates the textviews
     */
    private void changeTextView(TextView view, String text, boolean editable) {
        if (text != null) {
            view.setText(text);
        }
        view.setClickable(editable);
        view.setFocusable(editable);
    }

    /**
     * With server config enabled and the list loaded, a missing school prompts the user and
     * reopens the picker. If the list has not loaded yet or failed to load, an error toast appears
     * instead. In every other case login starts.
     */
    public void onLogin(View view) {
        if (BuildConfig.ENABLE_SERVER_CONFIG && !isSchoolChoosen && !isResponseFailure) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.chooseSchool), Toast.LENGTH_LONG).show();
            openSchoolSelection();
        } else if (BuildConfig.ENABLE_SERVER_CONFIG && isResponseFailure) {
            Toast.makeText(getApplicationContext(), R.string.error_communication_failed, Toast.LENGTH_LONG).show();
        } else {
            startLogin();
        }
    }

    @Override
    public void startLogin() {

        // In automatic mode the credentials from the extras are kept. Either value that is still
        // empty afterwards falls back to its text field.
        if (!automaticLogin) {
            // Get username and password from textviews
            _username = editTextEmail.getText().toString();
            _password = editTextPassword.getText().toString();
        }
        if (_username.isEmpty()) {
            _username = editTextEmail.getText().toString();
        }
        if (_password.isEmpty()) {
            _password = editTextPassword.getText().toString();
        }

        // While in sub-server mode, and unless the user has already declined a found sub-server,
        // only the email domain is looked up. Otherwise the synchronizer service gets command 2
        // with the credentials and reports back through the local broadcast.
        if (isSubserver && !afterDomainSearch) {
            showSpinner();
            sendDomainToServer();
        } else {
            final Intent intent = new Intent(this, BYSynchronizerService.class);
            intent.putExtra("INTENT_CMD_KEY", 2);
            intent.putExtra("CMD_LOGIN_PASSWORD_KEY", _password);
            intent.putExtra("CMD_LOGIN_USERNAME_KEY", _username);
            startService(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // After an account restore, back only repeats the snackbar and stays here. After a failed
        // login it signals exit, closes the task's activities and ends the process. With
        // sub-server SSO enabled it opens the login chooser instead of going back.
        if (inAppPurchaseRestore) {
            Snackbar.make(rootLayout, R.string.snackbar_account_recovered, Snackbar.LENGTH_LONG).show();
        } else if (previousLoginFailed) {

            BYExitNotifier.getInstance().doExit(true);

            finish();
            finishAffinity();
            System.exit(0);

        } else if (BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN) {
            final Intent intent = new Intent(this, BYChooseLoginActivity.class);
            BYLoginActivity.this.startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver exists only while the activity is resumed, so LocalBroadcastManager does
        // not deliver broadcasts sent while it is paused to this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.getReceiver(), new IntentFilter("updateBroadcast"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.getReceiver());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void sendDomainToServer() {
        String email = _username.substring(_username.indexOf('@') + 1);
        Log.d(TAG, String.format("Send emaildomain %s to server to see if subserver exists", email));
        BYRetrofit retrofit = new BYRetrofit(this);

        SubServer.Api api = retrofit.getInstance().create(SubServer.Api.class);
        api.getSubServerApi(email).enqueue(new Callback<SubServer>() {
            @Override
            public void onResponse(Call<SubServer> call, Response<SubServer> response) {
                // A null body means no sub-server matched. The form then switches to normal login
                // and keeps the typed email editable.
                subServer = response.body();
                if (subServer != null) {
                    createSubServerLoginPossible();
                } else {
                    changeTextView(editTextEmail, _username, true);
                    isSubserver = false;
                    hideSpinner();
                    setNormalLogin();
                }
            }

            @Override
            public void onFailure(Call<SubServer> call, Throwable t) {
                // A network failure is handled like an unreachable server and leads to normal
                // login.
                createiServLoginFailure();
            }
        });
    }

    private void createSubServerLoginPossible() {
        hideSpinner();
        String schoolFound;
        switch (subServer.getOperator().getLabel()) {
            case "ucs":
                schoolFound = getString(R.string.school_found, getString(R.string.univention));
                break;
            case "iserv":
                schoolFound = getString(R.string.school_found, getString(R.string.iserv));
                break;
            default:
                schoolFound = getString(R.string.school_found, getString(R.string.school));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(schoolFound).setMessage((getString(R.string.login_school_request, subServer.getLabel())))
                .setPositiveButton(R.string.login, (dialog, which) -> {
                    Log.d(TAG, "Start iServ Login");
                    createPreferences();
                    Intent intent = new Intent(this, BYSSOLoginActivity.class);
                    // cut email domain from username
                    String domainUsername = _username.substring(0, _username.indexOf('@'));
                    intent.putExtra("username", domainUsername);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    Log.d(TAG, "Start normal login page");
                    isSubserver = false;
                    changeTextView(editTextEmail, _username, true);
                    afterDomainSearch = true;
                    setNormalLogin();
                });
        builder.show();
    }

    /**
     * Hides the progress overlay and reports MSG_SERVER_UNREACHABLE on the same local broadcast
     * action the screen listens to. It then drops back to the normal form.
     */
    private void createiServLoginFailure() {
        hideSpinner();
        final Intent intentBr = new Intent("updateBroadcast");
        intentBr.putExtra("INTENT_MSG_KEY", BYSynchronizerService.MSG_SERVER_UNREACHABLE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentBr);
        isSubserver = false;
        setNormalLogin();
    }

    /**
     * Any stored server name or URL is removed first, then new values are written. A picked school
     * stores its name and its URL with a fixed REST path appended. A sub-server stores its label,
     * its server base URL followed by "REST" appended with no separator, its SSO web URL and its
     * email domain.
     */
    public void createPreferences() {
        SharedPreferences sp = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        if (sp.getString(SERVER_NAME, null) != null || sp.getString("SERVER_URL", null) != null) {
            sp.edit().remove(SERVER_NAME).remove("SERVER_URL").apply();
        }
        if (!isSubserver) {
            spe.
                    putString(SERVER_NAME, serverlist.get(pos).getSchoolName()).
                    putString("SERVER_URL", serverlist.get(pos).getUrl() + "/Brainyoo2/REST");
        } else {
            spe.
                    putString(SERVER_NAME, subServer.getLabel()).putString("SERVER_URL", subServer.getServerBaseUrl() + "REST").
                    putString(SSO_URL_KEY, subServer.getWebBaseUrl()).putString(SSO_EMAIL_DOMAIN, subServer.getEmailDomain());
        }
        spe.apply();
    }

    /**
     * Shows the server container and the progress overlay, binds an adapter whose position 0
     * cannot be chosen, and loads the school list. Adapter positions match serverlist because the
     * adapter starts empty and then receives the sorted list in the same order.
     */
    public void createSpinnerAndCallData() {
        if (BuildConfig.ENABLE_SERVER_CONFIG)
            mServerConfig.setVisibility(View.VISIBLE);
        else
            mServerConfig.setVisibility(View.GONE);
        showSpinner();
        final ArrayAdapter<ServerConfigData> adapter = new ArrayAdapter<ServerConfigData>(this, R.layout.server_config_spinner_item, serverlist) {
            @Override
            public boolean isEnabled(final int position) {
                return position != 0;
            }
        };
        adapter.setDropDownViewResource(R.layout.server_config_spinner_item);
        mServerConfigSpinner.setAdapter(adapter);
        // set the title of the search dialog
        mServerConfigSpinner.setTitle(getResources().getString(R.string.chooseSchool));

        mServerConfigSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The first callback, which the spinner makes for its initial selection, is
                // skipped, so the disabled placeholder is never stored.
                if (!isSpinnerInitialised) {
                    isSpinnerInitialised = true;
                    return;
                }
                pos = position;
                // The chosen server is written to preferences as soon as it is picked, before any
                // login attempt.
                createPreferences();
                isSchoolChoosen = true;
                String sn = serverlist.get(pos).getSchoolName();
                mServerConfigEditText.setText(sn);
                editTextEmail.requestFocus();
            }

            public void onNothingSelected(final AdapterView<?> parent) {
                isSchoolChoosen = false;
                mServerConfigEditText.setText(null);
            }
        });

        // Builds a separate Retrofit instance on the shared base URL with a Gson converter, just
        // for the school list.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BYRetrofit.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final ServerConfigData.Api api = retrofit.create(ServerConfigData.Api.class);
        final Call<List<ServerConfigData>> call = api.getServerConfig();
        call.enqueue(new Callback<List<ServerConfigData>>() {
            @Override
            public void onResponse(Call<List<ServerConfigData>> call, final Response<List<ServerConfigData>> response) {
                // A non-success status or an empty body goes through onFailure, so it gets the
                // same toast and error entry as a network failure.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                serverlist = response.body();
                if (serverlist != null) {
                    // Sorted by school name, ignoring case, so "alpha" comes before "Beta".
                    Collections.sort(serverlist, (m1, m2) -> m1.getSchoolName().compareToIgnoreCase(m2.getSchoolName()));
                    // Position 0 is the disabled entry that the spinner selects first and the
                    // listener skips, so every school follows it.
                    serverlist.add(0, new ServerConfigData(getResources().getString(R.string.chooseSchool), ""));
                    adapter.addAll(serverlist);
                }
                // Clearing the failure flag lets onLogin and focus changes open the picker, and
                // the picker is also opened at once.
                isResponseFailure = false;
                hideSpinner();
                openSchoolSelection();
            }

            @Override
            public void onFailure(Call<List<ServerConfigData>> call, final Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.error_communication_failed, Toast.LENGTH_LONG).show();
                // The error text becomes the only item, at the disabled position 0.
                // isResponseFailure stays true, so onLogin keeps showing the error.
                adapter.add(new ServerConfigData(getResources().getString(R.string.error_communication_failed), ""));
                hideSpinner();
            }
        });
    }

    /**
     * Gaining focus opens the picker only after the school list has loaded.
     */
    @OnFocusChange(R.id.serveConfigSpinner)
    void onFocusChanged(boolean focussed) {
        if (focussed && !isResponseFailure)
            openSchoolSelection();
    }

    /**
     * Hands the spinner's touch handler an ACTION_UP event at 0,0 with zero times, so it reacts as
     * if the user had tapped it.
     */
    @OnClick(R.id.serveConfigSpinner)
    void openSchoolSelection() {
        final MotionEvent emptyEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        mServerConfigSpinner.onTouch(null, emptyEvent);
    }

    /**
     * Shows the full-screen progress overlay, not the school spinner.
     */
    private void showSpinner() {
        progressBarHolder.setVisibility(View.VISIBLE);
    }

    private void hideSpinner() {
        progressBarHolder.setVisibility(View.GONE);
    }

    private final class BYLoginActivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive...");

            // Only MSG_LOGIN_SUCCEEDED leads to the home screen. A missing key reads as -1 and is
            // ignored, as are all other messages.
            final int msg = intent.getIntExtra("INTENT_MSG_KEY", -1);

            if (msg == BYSynchronizerService.MSG_LOGIN_SUCCEEDED) {
                startHomeActivity();
            }

        }
    }
}
