/*
 * Tracks which activity is in front and, through a local broadcast receiver registered only while
 * that activity is resumed, keeps the synchronizer's progress dialogs in step with it and turns
 * synchronizer message codes into dialogs or navigation. Each activity calls onResume and onPause
 * from its own lifecycle, so the static fields hold the resumed activity and its dialogs only
 * between those two calls and are cleared on pause. During a background sync, messages that arrive
 * while another screen is in front are queued in a set and shown the next time the home screen
 * resumes. The same two calls also add up foreground usage time in shared preferences.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.DailyRequirementsService;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.logout.BYLogoutActivity;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.dialog.BYAcceptLegalsDialog;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.meltavex.meltavex2.ui.util.BYBugReportUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * This class is used by activities to register or unregister themselves at
 * onResume() or onPause() time. The ActivityStateHandler takes care of
 * actions for the current activity, e.g. showing or dismissing the
 * synchronizer dialog and showing the messages sent by the synchronizer.
 */
public class ActivityStateHandler {

    private static final String TAG = ActivityStateHandler.class.getSimpleName();

    /**
     * The activity between its onResume and onPause, null otherwise; handleMsg and the receiver
     * read it, so it decides where every dialog appears.
     */
    private static Activity activity;
    /**
     * Rebuilt on each resume for the new activity, then dismissed and nulled on pause, since a
     * dialog is bound to the window of the activity that created it.
     */
    private static ProgressDialog syncProgressDialog, loginProgressDialog;

    /**
     * One shared receiver instance, so the register in onResume and the unregister in onPause act
     * on the same object.
     */
    private static BroadcastReceiver receiver = new ActivityStateHandlerBroadcastReceiver();
    /**
     * Message codes held back during a background sync; as a set, a code reported several times is
     * shown once, and HashSet iteration does not keep arrival order.
     */
    private static Set<Integer> msgToShow = new HashSet<>();
    /**
     * Kept across calls so handleMsg can check whether a legals dialog is still attached before
     * creating another one.
     */
    private static BYAcceptLegalsDialog legalsDialog;

    /**
     * Preference keys: the start of the current foreground span in epoch milliseconds (0 while no
     * span is open) and the accumulated foreground time in milliseconds.
     */
    public static final String startUsageTime = "startUsageTime";
    public static final String fullUsageTime = "fullUsageTime";

    //***************************************************
    // METHODS
    //***************************************************

    /**
     * This method is used within the onResume() method of any activities.
     * It takes care of actions for the current activity,
     * e.g. the Synchronizer dialog show or dismiss action.
     *
     * @param activity the activity that currently is the context.
     */
    public static void onResume(Activity activity) {
        // The start time is written only while the stored value is 0, which each pause sets
        // again, so a repeated resume without a pause does not move it.
        setAppUsageStartTime();
        Log.d(TAG, "RESUME " + activity.getClass().getSimpleName());

        // Must be set before the dialogs are built, since they use it as their context, and before
        // handleMsg runs below, which reads it.
        ActivityStateHandler.activity = activity;
        // The sync dialog later gets its max, progress and secondary progress in updateSyncDialog;
        // the login dialog is only shown or dismissed there.
        syncProgressDialog = new BYProgressDialog(ActivityStateHandler.activity,
                ActivityStateHandler.activity.getString(R.string.synchronize), false, 1);
        loginProgressDialog = new BYProgressDialog(ActivityStateHandler.activity, activity.getString(R.string.login), false, 0);

        // Synchronizer broadcasts on the "updateBroadcast" action reach the receiver only while an
        // activity is resumed; onPause unregisters the same receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("updateBroadcast"));

        // Any exception from the daily checks is printed and swallowed, so the dialog update and
        // the queued messages below still run.
        try {
            DailyRequirementsService.doDailyRequirements(ActivityStateHandler.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Brings the freshly built dialogs in line with the synchronizer's current state, e.g.
        // shows the sync dialog again if a sync was still running when the previous activity
        // paused.
        updateSyncDialog(activity);

        // messages collected during a background sync are shown on the home screen
        if (ActivityStateHandler.activity instanceof BYHomePieChartActivity) {

            // Queued codes were stored without their extra text, so handleMsg gets null here and a
            // masked error shows no detail line.
            for (Integer msg : msgToShow) {
                handleMsg(msg, null);
            }
            // Cleared after the loop so each queued message is shown only once.
            msgToShow.clear();
        }

    }

    /**
     * This method is used within the onPause() method of any activities.
     * It takes care of actions for the current activity,
     * e.g. the Synchronizer dialog dismiss action.
     *
     * @param activity the activity that currently is the context.
     */
    public static void onPause(Activity activity) {
        // Closes the current usage span first; setAppUsageTime adds it to the total and reopens
        // the start for the next resume.
        setAppUsageTime();
        Log.d(TAG, "PAUSE " + activity.getClass().getSimpleName());

        // Unregistering here stops broadcasts from reaching the handler after this activity has
        // paused and the static activity is cleared below.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);

        // Dismissed before the reference is dropped so the dialog does not outlive its activity's
        // window.
        if (syncProgressDialog != null && syncProgressDialog.isShowing()) {
            syncProgressDialog.dismiss();
        }
        syncProgressDialog = null;

        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }
        // With both dialogs null, a new resume must rebuild them before updateSyncDialog can run
        // again.
        loginProgressDialog = null;

        ActivityStateHandler.activity = null;
    }

    /**
     * This method is used to determine the connection type of the device.
     *
     * @param ctx the context
     * @return true if the device is connected to the internet via wlan, otherwise false.
     */
    public static boolean isWlan(Context ctx) {

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not WLAN.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo == null) {
            return false;
        } else {
            // Only the active network's type is compared, so any other active type, such as mobile
            // data, gives false.
            return activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }

    }

    /**
     * Records now as the start of a foreground span; getLong returns the default 0 when the key is
     * absent, so the very first resume also writes a start.
     */
    private static void setAppUsageStartTime() {
        long currentTime = System.currentTimeMillis();

        SharedPreferences prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        long startUsageAppTime = prefs.getLong(startUsageTime, 0);

        if (startUsageAppTime == 0L) {
            prefsEditor.putLong(startUsageTime, currentTime);
            // apply writes to disk asynchronously, but the in-memory value is visible to the next
            // getLong at once.
            prefsEditor.apply();
        }
    }

    /**
     * Adds the span from the stored start to now to the running total and resets the start to 0.
     * Example: start 1000, now 4000, total 500 gives a new total of 4000 - 1000 + 500 = 3500 and a
     * start of 0.
     */
    private static void setAppUsageTime() {
        long currentTime = System.currentTimeMillis();

        SharedPreferences prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        long startUsageAppTime = prefs.getLong(startUsageTime, 0);

        long fullUsageAppTime = prefs.getLong(fullUsageTime, 0);
        prefsEditor.putLong(fullUsageTime, currentTime - startUsageAppTime + fullUsageAppTime);
        // Resetting the start to 0 is what lets setAppUsageStartTime write a fresh start on the
        // next resume.
        prefsEditor.putLong(startUsageTime, 0L);
        prefsEditor.apply();

    }

    //***************************************************
    // HELPER METHODS
    //***************************************************

    private static void showLoginFailedDialog() {
        // Uses the static activity, so it must run while an activity is resumed; OK opens the SSO
        // or the plain login screen depending on the build flag, marked as a repeated attempt.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.error_login_failed)
                .setPositiveButton(
                        android.R.string.ok,
                        (dialog, which) -> {

                            Intent loginIntent;
                            if (BuildConfig.ENABLE_EXCLUSIVE_SSO) {
                                loginIntent = new Intent(activity, BYSSOLoginActivity.class);
                            } else {
                                loginIntent = new Intent(activity, BYLoginActivity.class);
                            }
                            // On the SSO login screen itself only CLEAR_TASK is added; elsewhere
                            // SINGLE_TOP is added too, so a login activity already on top of the
                            // stack is reused rather than stacked again.
                            if (activity instanceof BYSSOLoginActivity) {
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } else {
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                            loginIntent.putExtra("CMD_PREVIOUS_LOGIN_FAILED", true);
                            activity.startActivity(loginIntent);

                        }).show();

    }

    /**
     * Maps one synchronizer message code to its reaction on the current activity, testing each
     * code in its own if rather than else-if; a code that no branch tests produces no UI. Most
     * branches also require an AppCompatActivity; the login-failed, 531, device-offline and
     * masked-error branches do not. additionalMessage is read only by the masked-error branch.
     */
    private static void handleMsg(int msg, String additionalMessage) {
        if (msg == BYSynchronizerService.MSG_LOGIN_FAILED) {
            Log.d(TAG, "MSG_LOGIN_FAILED");
            showLoginFailedDialog();
        }

        if (msg == BYSynchronizerService.MSG_LEGALS_NOT_ACCEPTED) {
            // Each sync that finds the legals unaccepted reports 529 (the login's, and the home
            // screen's on each return to it): a dialog still shown is not shown again.
            if (activity instanceof AppCompatActivity && (legalsDialog == null || !legalsDialog.isAdded())) {
                // This local shadows the static field for the rest of the branch, typed as
                // AppCompatActivity so getSupportFragmentManager is available.
                AppCompatActivity activity = (AppCompatActivity) ActivityStateHandler.activity;
                Log.d(TAG, "MSG_AGB_NOT_ACCEPTED");

                legalsDialog = BYAcceptLegalsDialog.newInstance(activity);
                // showNow commits the fragment transaction immediately, so isAdded is already true
                // for a repeat code that arrives right after.
                legalsDialog.showNow(activity.getSupportFragmentManager(), "acceptDialog");
            }
        }

        if (msg == BYSynchronizerService.MSG_WRONG_DBVERSION && activity instanceof AppCompatActivity) {

            Log.d(TAG, "MSG_WRONG_DBVERSION");
            // OK tries to open the store's search page for this package; if no app handles the
            // market scheme, the exception is logged and the dialog still closes.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_wrong_db)
                    .setPositiveButton(
                            android.R.string.ok,
                            (dialog, which) -> {
                                String url_beginning = "market://search?q=pname:";
                                Intent storeIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url_beginning + MeltaVex2.packageName));

                                try {
                                    activity.startActivity(storeIntent);
                                } catch (Exception e) {
                                    BYLogger.log(activity.getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e, "Could not find meltavex in market:" + ExceptionUtils.getStackTrace(e));
                                }

                                dialog.dismiss();
                            }).show();
        }

        // A plain information dialog; OK only closes it and nothing else changes.
        if (msg == BYSynchronizerService.MSG_ACCOUNT_NOT_ACTIVATED && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_ACCOUNT_NOT_ACTIVATED");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_account_not_activated)
                    .setPositiveButton(
                            android.R.string.ok,
                            null)
                    .show();
        }

        if (msg == BYSynchronizerService.MSG_ACCESS_DENIED && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_ACCESS_DENIED");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_user_role_expired)
                    .setPositiveButton(
                            android.R.string.ok,
                            (dialog, which) -> {
                                // Reopens login with the stored username filled in and the
                                // failed-login flag set, started for result with request code 1 on
                                // the current activity.
                                Intent loginIntent = new Intent(activity, BYLoginActivity.class);
                                loginIntent.putExtra("CMD_LOGIN_USERNAME_KEY", MeltaVex2.dataManager().getUserDAO().loadUser().getUsername());
                                loginIntent.putExtra("CMD_PREVIOUS_LOGIN_FAILED", true);
                                activity.startActivityForResult(loginIntent, 1);
                            })
                    .setCancelable(false)
                    .show();
        }

        // Home and shop screens handle success themselves; any other AppCompat screen gets a
        // dialog that cannot be cancelled, whose OK opens home when introTourRunning is true or
        // absent, since its default is true.
        if (msg == BYSynchronizerService.MSG_SYNC_SUCCEEDED && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_SYNC_SUCCEEDED");
            if(activity instanceof BYHomePieChartActivity){
                ((BYHomePieChartActivity) activity).showStaticsOverviewAfterSync();
            } else if(activity instanceof BYShopActivity){
                ((BYShopActivity) activity).showPurchaseSuccessDialog();

            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.sync_succeeded_short)
                        .setMessage(R.string.sync_succeeded_long)
                        .setPositiveButton(
                                android.R.string.ok,
                                (dialog, which) -> {
                                    SharedPreferences prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
                                    if (prefs.getBoolean("introTourRunning", true)) {
                                        Intent mainIntent = new Intent(activity, BYHomePieChartActivity.class);
                                        activity.startActivity(mainIntent);
                                    }
                                })
                        .setCancelable(false)
                        .show();
            }

        }

        // A quiet success shows nothing here; the receiver still treats it as success when
        // finishing a logout.
        if (msg == BYSynchronizerService.MSG_SYNC_SUCCEEDED_QUIET && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_SYNC_SUCCEEDED_QUIET");
        }

        if (msg == BYSynchronizerService.MSG_SERVER_UNREACHABLE && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_SERVER_UNREACHABLE");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_server_unreachable)
                    .setPositiveButton(
                            android.R.string.ok,
                            null)
                    .show();
        }

        // The raw code 517 shows the no-internet error with a single OK.
        if (msg == 517 && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_NO_CONNECTION");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_no_internet)
                    .setPositiveButton(
                            android.R.string.ok,
                            null)
                    .show();
        }

        if (msg == BYSynchronizerService.MSG_MAX_DEVICES_COUNT_REACHED && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_MAX_DEVICES_COUNT_REACHED");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_max_devices_reached)
                    .setPositiveButton(
                            android.R.string.ok,
                            null)
                    .show();
        }

        if (msg == BYSynchronizerService.MSG_MAINTENANCE_MODE && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_MAINTAINANCE_MODE");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_precall_service_message)
                    .setPositiveButton(
                            android.R.string.ok,
                            null)
                    .show();
        }

        if (msg == BYSynchronizerService.MSG_AUTHOR_NEEDS_SAFE_SYNC && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_AUTHOR_NEEDS_SAFE_SYNC");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_author_needs_safe_sync)
                    .setPositiveButton(
                            android.R.string.ok,
                            null)
                    .show();
        }

        if (msg == BYSynchronizerService.MSG_SYNC_FAILED && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_SYNC_FAILED");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.sync_failed_short)
                    .setMessage(R.string.sync_failed_long)
                    .setPositiveButton(
                            android.R.string.ok,
                            null)
                    .show();
        }

        // OK-style PURCHASE_NOW opens the subscription shop, BACK only closes, and the dialog
        // cannot be dismissed otherwise.
        if (msg == BYSynchronizerService.MSG_FILECARDS_EXCEEDED && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_FILECARDS_EXCEEDED");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_data_synchronisation)
                    .setMessage(R.string.error_filecards_exceeded)
                    .setPositiveButton(
                            R.string.purchase_now,
                            (dialog, which) -> {
                                Intent buyCoinsIntent = new Intent(activity, BYSubscriptionShopActivity.class);
                                activity.startActivity(buyCoinsIntent);
                            })
                    .setNegativeButton(
                            R.string.back,
                            null)
                    .setCancelable(false)
                    .show();
        }

        // Same choice as the file-card limit: the shop or BACK, with no cancelling.
        if (msg == BYSynchronizerService.MSG_QUOTA_EXCEEDED && activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_QUOTA_EXCEEDED");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_data_synchronisation)
                    .setMessage(R.string.error_quota_exceeded)
                    .setPositiveButton(
                            R.string.purchase_now,
                            (dialog, which) -> {
                                Intent buyCoinsIntent = new Intent(activity, BYSubscriptionShopActivity.class);
                                activity.startActivity(buyCoinsIntent);
                            })
                    .setNegativeButton(
                            R.string.back,
                            null)
                    .setCancelable(false)
                    .show();
        }

        // Code 531 finishes the current activity when OK is pressed, then uses that same activity
        // object as context to open the SSO login screen.
        if (msg == 531) {
            Log.d(TAG, "MSG_WRONG_USER");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.sync_failed_short)
                    .setMessage(R.string.error_login_wrong_user)
                    .setPositiveButton(
                            android.R.string.ok,
                            (dialog, which) -> {
                                activity.finish();
                                Intent login = new Intent(activity, BYSSOLoginActivity.class);
                                activity.startActivity(login);
                            }).show();
        }

        // Shown on any activity type, asking the user to connect and offering only OK.
        if (msg == BYSynchronizerService.MSG_DEVICE_OFFLINE) {
            Log.d(TAG, "MSG_DEVICE_IS_OFFLINE");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_no_internet)
                    .setMessage(R.string.connect_to_internet_msg)
                    .setPositiveButton(
                            android.R.string.ok,
                            null).show();
        }

        if (msg == BYSynchronizerService.MSG_DEFAULT_MASKED_ERROR) {
            // The extra text goes in parentheses on a new line when present; e.g. "timeout" yields
            // the mail text followed by "\n(timeout)", and null adds nothing.
            String exceptionMessage = additionalMessage != null ? "\n" + "(" + additionalMessage + ")" : "";
            Log.d(TAG, "MSG_DEFAULT_MASKED_ERROR_MESSAGE");
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.sync_failed_short)
                    .setMessage(activity.getResources().getString(R.string.error_unexpected_mail) + exceptionMessage)
                    .setPositiveButton(R.string.bugReport, (dialog, which) -> sendBugReport(activity))
                    .setNeutralButton(android.R.string.ok,
                            null)
                    .show();
        }

    }

    /**
     * Prefills the sender with the stored username when a user exists, otherwise null; if no app
     * can handle the chooser, the ActivityNotFoundException is caught and a toast reports that no
     * mail client is installed.
     */
    private static void sendBugReport(Activity fromActivity) {
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        String mail = user != null ? user.getUsername() : null;

        Intent i = BYBugReportUtil.createEmailIntent(fromActivity.getApplicationContext(), mail, fromActivity.getString(R.string.subject_bug));

        try {
            fromActivity.startActivity(Intent.createChooser(i, fromActivity.getString(R.string.sendEmail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(fromActivity, fromActivity.getString(R.string.toast_no_email_clients_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors the synchronizer's flags onto the two dialogs built in onResume, which it
     * dereferences, so it must only run while an activity is resumed. When the sync flag is off
     * and the dialog is still showing, the stored overall progress is reset to 0 before
     * dismissing, so the next sync's bar starts from 0.
     */
    private static void updateSyncDialog(Context ctx) {
        SharedPreferencesUtil sharedPreferences = new SharedPreferencesUtil(ctx);

        if (BYSynchronizerService.getShowSyncDialog()) {
            if (!syncProgressDialog.isShowing()) {
                syncProgressDialog.show();
            }

            // Max is set before progress so the new progress is not clamped against an older,
            // smaller max.
            syncProgressDialog.setMax(sharedPreferences.getOverallProgressMax());
            syncProgressDialog.setProgress(sharedPreferences.getOverallProgress());
            syncProgressDialog.setSecondaryProgress(sharedPreferences.getDetailProgress());

        } else if (syncProgressDialog.isShowing()) {
            sharedPreferences.setOverallProgress(0);
            syncProgressDialog.setProgress(0);
            syncProgressDialog.dismiss();
        }

        // The login dialog has no progress values; it is only shown while isLoggingIn is true and
        // dismissed once it turns false.
        if (BYSynchronizerService.isLoggingIn()) {
            if (!loginProgressDialog.isShowing()) {
                loginProgressDialog.show();
            }
        } else if (loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }

    }

    /**
     * Handles each synchronizer broadcast in three steps: refreshes the dialogs, then queues or
     * shows the message code, then, if the config screen is logging out, continues the logout
     * after a successful sync or reports a failed one.
     */
    private final static class ActivityStateHandlerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Guards updateSyncDialog, which needs the dialogs that only exist between onResume
            // and onPause.
            if(activity != null) {
                updateSyncDialog(context);
            }

            // -1 is used when the broadcast carries no code; the extra text may be null.
            int msg = intent.getIntExtra("INTENT_MSG_KEY", -1);
            String additionalMessage = intent.getStringExtra("INTENT_ADDITIONAL_MSG_KEY");

            // During a background sync, codes seen outside the home screen are queued without
            // their extra text; on the home screen, or when no background sync is running, they
            // are handled at once.
            if (!(activity instanceof BYHomePieChartActivity) && BYSynchronizerService.getBackgroundSync()) {
                msgToShow.add(msg);
            } else {
                handleMsg(msg, additionalMessage);
            }

            // Logout waits for a final sync: success clears the flag and starts the logout screen,
            // while the listed failures, including the raw code 518, clear the flag and let the
            // config screen show its error.
            if (activity instanceof BYConfigActivity && ((BYConfigActivity) activity).isLogoutRunning()) {

                if (msg == BYSynchronizerService.MSG_SYNC_SUCCEEDED || msg == BYSynchronizerService.MSG_SYNC_SUCCEEDED_QUIET) {

                    ((BYConfigActivity) activity).setIsLogoutRunning(false);
                    Intent logoutIntent = new Intent(activity, BYLogoutActivity.class);
                    // NEW_TASK is needed because the start goes through the broadcast's context,
                    // which may not be an activity; CLEAR_TOP drops activities above an existing
                    // logout screen.
                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(logoutIntent);
                }

                if (msg == BYSynchronizerService.MSG_SYNC_FAILED ||
                        msg == 518 ||
                        msg == BYSynchronizerService.MSG_SERVER_UNREACHABLE ||
                        msg == BYSynchronizerService.MSG_QUOTA_EXCEEDED ||
                        msg == BYSynchronizerService.MSG_FILECARDS_EXCEEDED) {

                    ((BYConfigActivity) activity).setIsLogoutRunning(false);
                    ((BYConfigActivity) activity).alertErrorSync();

                }
            }
        }
    }
}
