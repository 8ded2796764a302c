/*
 * Builds the app's settings screen from R.xml.config and then trims it. onCreate looks up each
 * preference by key and removes entries that a build flag, learn-method availability or account
 * state rules out. updateSummary then fills in summaries and click handlers. The activity
 * registers itself on a BYSharedPreferences store, which getSharedPreferences returns for every
 * name, so later edits call back into updateSummary with only the changed key. Click handlers open
 * the learn-method, notification and privacy sub-screens, run the logout dialogs (a sync for
 * regular users, register-or-wipe choices for anonymous ones) and send subscription management to
 * the Play Store or the in-app shop. isAnonymousUser and alternativeServer are read once in
 * onCreate and drive the later summaries and dialogs.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.billing.BYBillingRepository;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.logout.BYLogoutActivity;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.preferences.BYSliderPreference;
import com.meltavex.meltavex2.ui.privacy.BYPrivacySettingsActivity;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Represents the preference screen.
 */
public class BYConfigActivity extends BYSettingsActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each key does two jobs: onCreate passes it to findPreference, and updateSummary compares it
     * with the changed key and reads it from the store. It must therefore match the key in
     * R.xml.config exactly.
     */
    public static final String USER_EMAIL_ADDRESS = "username";
    public static final String USER_PASSWORD = "password";
    public static final String USER_SERVER = "server";
    public static final String FILECARD_ZOOM = "filecard_zoom";
    public static final String NOTIFICATIONS_SCREEN = "notifications";
    public static final String CATEGORY_USER = "category_user";
    public static final String LOGOUT = "logout";
    public static final String LEARNMETHOD_SETTINGS_SCREEN = "learnmethod_settings";
    public static final String LEARNMETHOD_EXAM_SCREEN = "learnmethod_exam";
    public static final String LEARNMETHOD_LONGTERM_SCREEN = "learnmethod_longterm";
    public static final String LEARNMETHOD_POWER_SCREEN = "learnmethod_power";
    public static final String AUTOSYNC_WLAN = "autosync_wlan";
    public static final String MANAGE_SUBSCRIPTION = "manage_subscription";
    public static final String PRIVACY_SETTINGS = "privacy_settings";

    /**
     * When true, the action bar shows a back arrow, and the home button acts as Back instead of
     * opening the pie-chart home screen.
     */
    private static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;


    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * The first %s takes the product id of the user's single subscription, and the second takes
     * this app's package name.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";


    /**
     * Created in onCreate before the XML is inflated, because getSharedPreferences returns this
     * field and would return null before then.
     */
    private BYSharedPreferences bySharedPref;

    private CheckBoxPreference autosyncWlan;
    private EditTextPreference userEmail;
    private EditTextPreference serverAddress;
    private BYSliderPreference numberPickerFilecardZoom;
    private Preference notificationsScreen;
    private Preference learnmethodLongtermScreen;
    private Preference learnmethodExamScreen;
    private Preference learnmethodPowerScreen;
    private Preference logout;
    private Preference manageSubscriptionAction;
    private Preference openPrivacySettings;
    /**
     * Stays false when no user is stored, so the screen then treats the user as a regular account.
     */
    private boolean isAnonymousUser = false;
    /**
     * Set to true when the regular logout sync is started. This class never sets it back to false;
     * that only happens through setIsLogoutRunning.
     */
    private boolean isLogoutRunning = false;
    /**
     * Empty means no alternate server is configured, and onCreate then hides the server entry.
     */
    private String alternativeServer = "";
    private PreferenceCategory learnMethodSettingsCategory;
    private ListPreference lmActiveLearnmethod;
    private ListPreference learningTwisted;
    private ListPreference showAlwaysCribPref;
    private ListPreference videoQuality;
    /**
     * Both fields hold this activity, so the anonymous listeners and lambdas below can reach it
     * without a qualified this.
     */
    private Activity activity;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.contentview_config);
        activity = this;
        context = this;
        // Only swaps the icon; the matching back behaviour is in onOptionsItemSelected.
        if(OVERRIDE_HOME_AS_UP) getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        bySharedPref = new BYSharedPreferences(this);
        addPreferencesFromResource(R.xml.config);

        BYUser user = MeltaVex2.dataManager()
                .getUserDAO().loadUser();
        // Reads "SERVER_URL" from the private preferences file named after the package. When the
        // key is absent, the "" default leaves the server entry hidden.
        alternativeServer=MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getString("SERVER_URL","");
        if(user != null){
            isAnonymousUser  = user.isAnonymous();
        }
        userEmail = (EditTextPreference) findPreference(USER_EMAIL_ADDRESS);
        serverAddress = (EditTextPreference) findPreference(USER_SERVER);
        lmActiveLearnmethod = (ListPreference) findPreference("current_learnengine");
        // add learnmethods
        setActiveLearnMethodEntries();
        autosyncWlan = (CheckBoxPreference) findPreference(AUTOSYNC_WLAN);
        learningTwisted = (ListPreference) findPreference("twist_question_answer");
        showAlwaysCribPref = (ListPreference) findPreference("always_show_crib");
        numberPickerFilecardZoom = (BYSliderPreference) findPreference(FILECARD_ZOOM);
        videoQuality = (ListPreference) findPreference("video_quality");

        logout = findPreference(LOGOUT);
        notificationsScreen = findPreference(NOTIFICATIONS_SCREEN);
        learnmethodPowerScreen = findPreference(LEARNMETHOD_POWER_SCREEN);
        learnmethodLongtermScreen = findPreference(LEARNMETHOD_LONGTERM_SCREEN);
        learnmethodExamScreen = findPreference(LEARNMETHOD_EXAM_SCREEN);
        learnMethodSettingsCategory = (PreferenceCategory) findPreference(LEARNMETHOD_SETTINGS_SCREEN);
        manageSubscriptionAction = findPreference(MANAGE_SUBSCRIPTION);
        openPrivacySettings = findPreference(PRIVACY_SETTINGS);

        // The removals below only detach entries from the screen. The fields still hold them, so
        // the later updateSummary calls on hidden entries still work.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        PreferenceCategory pCategory;
        if (!BuildConfig.CONFIGSHOWVIDEO) {
            pCategory = (PreferenceCategory) findPreference("video_options");
            preferenceScreen.removePreference(pCategory);
        }

        // Each learn-method sub-screen is shown only while its method is enabled.
        if (!BYLearnMethodFactory.Method.LONG_TERM_MEMORY.isEnabled()) {
            learnMethodSettingsCategory.removePreference(learnmethodLongtermScreen);
        }
        if (!BYLearnMethodFactory.Method.EXAM.isEnabled()) {
            learnMethodSettingsCategory.removePreference(learnmethodExamScreen);
        }
        if (!BYLearnMethodFactory.Method.RANDOM.isEnabled()) {
            learnMethodSettingsCategory.removePreference(learnmethodPowerScreen);
        }

        if (!BuildConfig.ENABLE_TWIST_CARDS) {
            pCategory = (PreferenceCategory) findPreference("learning_options");
            pCategory.removePreference(learningTwisted);
        }

        if (!BYNotificationsConfigActivity.hasContent()) {
            pCategory = (PreferenceCategory) findPreference("notifications_category");
            preferenceScreen.removePreference(pCategory);
        }

        PreferenceGroup cat = (PreferenceGroup) findPreference(CATEGORY_USER);
        if (alternativeServer.isEmpty()) {
            cat.removePreference(serverAddress);
        }

        if (!BuildConfig.ENABLE_LOGOUT) {
            cat.removePreference(logout);
        }

        // The subscription entry appears only when the build allows subscriptions and the user
        // does not have the no-in-app-purchases right.
        if (!BuildConfig.ENABLE_SUBSCRIPTION || BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)) {
            cat.removePreference(manageSubscriptionAction);
        }

        if (!BYPrivacySettingsActivity.Companion.arePrivacySettingsNeeded()) {
            cat.removePreference(openPrivacySettings);
        }

        // Registered before the first summary pass so that any later change to a tracked key
        // refreshes only its own row.
        bySharedPref.registerOnSharedPreferenceChangeListener(this);
        // The forced pass fills every summary and attaches every click handler, so the empty key
        // is never compared.
        updateSummary(true, bySharedPref, "");

        final Context appContext = getApplicationContext();
        // Replaces the default handler for every thread in the process, so any uncaught exception
        // restarts the app. The application context is captured so that the handler does not keep
        // this activity alive.
        Thread.setDefaultUncaughtExceptionHandler((Thread thread, Throwable ex) -> LogoutHelper.restartApp(appContext));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without the override, home opens BYHomePieChartActivity and then still falls through to
        // the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                if(OVERRIDE_HOME_AS_UP) {
                    onBackPressed();
                    return true;
                }
                startActivity(new Intent(this, BYHomePieChartActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entries and entry values are both the localized method names, so "current_learnengine"
     * stores the display string. The order follows getEnabledLearnMethods, and an empty list
     * yields an empty choice.
     */
    private void setActiveLearnMethodEntries() {
        List<BYLearnMethodFactory.Method> enabledLMs = BYLearnMethodFactory.getEnabledLearnMethods();
        String[] entries = new String[enabledLMs.size()];
        for (int i = 0; i < enabledLMs.size(); i++) {
            entries[i] = context.getString(enabledLMs.get(i).getNameId());
        }
        lmActiveLearnmethod.setEntries(entries);
        lmActiveLearnmethod.setEntryValues(entries);
    }

    /**
     * With forceUpdate, every branch runs. Otherwise only the branch whose key equals the changed
     * key runs, so key must not be null in that case. Each text summary shows the stored value, or
     * a localized default when nothing is stored yet.
     */
    private void updateSummary(boolean forceUpdate, final SharedPreferences sharedPreferences, String key) {
        getResources();
        if (forceUpdate || key.equals(AUTOSYNC_WLAN)) {
            // Re-syncs the checkbox with the store, so a change written by other code also shows
            // in the box.
            autosyncWlan.setChecked( sharedPreferences.getBoolean(AUTOSYNC_WLAN, false) );
        }
        if (forceUpdate || key.equals(USER_EMAIL_ADDRESS)) {
            // Anonymous users see a fixed label instead of the stored address.
            if(isAnonymousUser){
                userEmail.setSummary(R.string.anonymous_user);
            }else{
                userEmail.setSummary(sharedPreferences.getString(USER_EMAIL_ADDRESS, ""));
            }
        }
        if (forceUpdate || key.equals(USER_SERVER)) {
            // Shows the server read in onCreate, not the edited preference, with "/Meltavex2/REST"
            // removed; "host/Meltavex2/REST" is shown as "host".
            serverAddress.setSummary(alternativeServer.replace("/Brainyoo2/REST", ""));
        }
        if (forceUpdate || key.equals("current_learnengine")) {
            // The fallback is the localized "random" name, which matches how
            // setActiveLearnMethodEntries stores display strings as values.
            lmActiveLearnmethod.setSummary(sharedPreferences.getString("current_learnengine", getString(R.string.learnmethod_random)));
        }
        if (forceUpdate || key.equals("twist_question_answer")) {
            learningTwisted.setSummary(sharedPreferences.getString("twist_question_answer",  getString(R.string.deactivated)));
        }
        if (forceUpdate || key.equals("always_show_crib")) {
            showAlwaysCribPref.setSummary(sharedPreferences.getString("always_show_crib",getString(R.string.deactivated)));
        }
        if (forceUpdate || key.equals(FILECARD_ZOOM)) {
            // The zoom comes from SharedPreferencesUtil rather than from the store passed in. A
            // zoom of 120 shows as "120%".
            numberPickerFilecardZoom.setSummary(new SharedPreferencesUtil(this).getFilecardZoom()+"%");
        }
        if (forceUpdate || key.equals("video_quality")) {
            videoQuality.setSummary(sharedPreferences.getString("video_quality", getString(R.string.videoquality_low)));
        }
        if (forceUpdate || key.equals(NOTIFICATIONS_SCREEN)) {
            // The click handlers are attached on the forced pass in onCreate. They are attached
            // again only if a stored value with the same key changes.
            notificationsScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    startSlideInNavigationTo(BYNotificationsConfigActivity.class);
                    return true;
                }
            });

        }
        if (forceUpdate || key.equals(LEARNMETHOD_POWER_SCREEN)) {
            learnmethodPowerScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    startSlideInNavigationTo(BYPowerConfigActivity.class);
                    return true;
                }
            });
        }

        if (forceUpdate || key.equals(LEARNMETHOD_LONGTERM_SCREEN)) {
            learnmethodLongtermScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    startSlideInNavigationTo(BYLongtermConfigActivity.class);
                    return true;
                }
            });
        }

        if (forceUpdate || key.equals(LEARNMETHOD_EXAM_SCREEN)) {
            learnmethodExamScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    startSlideInNavigationTo(BYExamConfigActivity.class);
                    return true;
                }
            });
        }
        if (forceUpdate || key.equals(LOGOUT)) {
            logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    // Regular users get a sync-then-logout confirmation, and anonymous users get
                    // the register-or-delete choice.
                    if (!isAnonymousUser) {
                        alertToLogout();
                    } else {
                        alertToLogoutForAnonymousUser();
                    }
                    return true;
                }
            });
        }

        if (forceUpdate || key.equals(MANAGE_SUBSCRIPTION)) {
            manageSubscriptionAction.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    managedSubscription();
                    return true;
                }
            });
        }
        if (forceUpdate || key.equals(PRIVACY_SETTINGS)) {
            openPrivacySettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent(activity, BYPrivacySettingsActivity.class);
                    // Marks the privacy screen as one the user may dismiss.
                    intent.putExtra("EXTRA_CANCELABLE", true);
                    activity.startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    return true;
                }
            });
        }

    }

    private void openNotificationSettingsForApp() {
        Intent intent = new Intent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateSummary(false, sharedPreferences, key);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return bySharedPref;
    }

    @Override
    protected void onPause() {
        // Every pause marks the filecards as changed, whether or not a setting was edited.
        MeltaVex2.listActivityState().setFilecardChanged(true);
        ActivityStateHandler.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateHandler.onResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Confirming does not log out directly. It sets isLogoutRunning and asks BYSynchronizerService
     * to start a sync.
     */
    public void alertToLogout() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.logout))
            .setMessage(getResources().getString(R.string.confirm_logout))
            .setPositiveButton(R.string.dialog_continue, (DialogInterface dialog, int which) -> {

            isLogoutRunning = true;
            BYSynchronizerService.sendCommand(getApplicationContext(), BYSynchronizerService.CMD_SYNC, false);
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Only informs the user; closing it takes no further action.
     */
    public void alertErrorSync() {
        new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.error))
            .setMessage(getResources().getString(R.string.sync_failed_long))
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }

    /**
     * Offers three choices. Register closes this screen and opens registration in
     * anonymous-upgrade mode. Force logout asks again before deleting content. Abort does nothing.
     */
    public void alertToLogoutForAnonymousUser() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.logout))
            .setMessage(
                getResources().getString(R.string.confirm_logout_anonym))
            .setPositiveButton(R.string.register, (DialogInterface dialog, int which) -> {
            finish();
            Intent intent = new Intent(activity,BYRegisterActivity.class);
            intent.putExtra("anonymous_to_regular_registration", true);
            startActivity(intent);
        }).setNegativeButton(R.string.force_logout, (DialogInterface dialog, int which) -> alertToForcedLogout()).setNeutralButton(R.string.abortButton, null).show();
    }

    public void alertToForcedLogout() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.logout))
            .setMessage(
                getResources().getString(R.string.confirm_delete_anonym_content))
            .setPositiveButton(R.string.dialog_continue, (DialogInterface dialog, int which) -> {
                Intent intent = new Intent(activity, BYLogoutActivity.class);
                // CLEAR_TOP together with NEW_TASK starts the logout screen from the top of the
                // task, above any activities that sit on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    public boolean isLogoutRunning() {
        return isLogoutRunning;
    }

    public void setIsLogoutRunning(boolean isLogoutRunning) {
        this.isLogoutRunning = isLogoutRunning;
    }

    /**
     * Connects to billing, then waits for the query callback, which hides the progress dialog on
     * every path it handles.
     */
    private void managedSubscription() {
        final BYProgressDialog progressDialog = new BYProgressDialog(activity, getString(R.string.please_wait), false, 0);
        progressDialog.show();
        final BYBillingRepository billingRepository = BYBillingRepository.Service.getInstance(activity);
        billingRepository.instantiateAndConnectToPlayBillingService();

        billingRepository.queryPurchases(new BYBillingRepository.GetPurchasesInterface() {
            @Override
            public void processPurchases(HashSet<Purchase> inAppPurchases, HashSet<Purchase> subscriptionPurchases) {
                // Copied into a list because the set has no index. With exactly one element,
                // get(0) is that subscription.
                List<Purchase> subscriptions = new ArrayList<>(subscriptionPurchases);
                if (subscriptions.size() > 0) {
                    // Exactly one subscription opens that product's own page: a purchase whose
                    // first product is "x" gives "...?sku=x&package=<this package>". Two or more
                    // open the general subscriptions list.
                    String url = subscriptions.size() == 1 ? String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, subscriptions.get(0).getProducts().get(0), activity.getPackageName()) : PLAY_STORE_SUBSCRIPTION_URL;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    progressDialog.hide();
                    startActivity(i);
                } else {
                    // An empty subscription set is treated like having no purchases and opens the
                    // in-app shop.
                    Intent intent = new Intent(activity, BYSubscriptionShopActivity.class);
                    progressDialog.hide();
                    startActivity(intent);
                }
            }

            @Override
            public void noPurchasesFound() {
                Intent intent = new Intent(activity, BYSubscriptionShopActivity.class);
                startActivity(intent);
                progressDialog.hide();
            }
        });
    }
}
