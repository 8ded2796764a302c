/*
 * Runs the login and sync commands that the rest of the app sends as intents, one after another on
 * a single static worker thread, and reports each outcome as a local broadcast. onStartCommand
 * reads the command, counts it as pending and queues it. login checks connectivity and server
 * availability, stores the user through BYLoginService, then starts a sync on the same thread.
 * runSync checks the stored user, connectivity, the server and the legal state before
 * BYDataSynchronizer does the work. The static volatile flags are shared by every instance and
 * read by the screens, and messageFor turns each failure into a message code.
 */
package com.meltavex.meltavex2.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingPeriodicWorkPolicy;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.authorization.LegalCheck;
import com.meltavex.meltavex2.authorization.PreCallServiceCheck;
import com.meltavex.meltavex2.authorization.RoleCheckWorker;
import com.meltavex.meltavex2.cloud.sync.BYDataSynchronizer;
import com.meltavex.meltavex2.exceptions.BYAccessDeniedException;
import com.meltavex.meltavex2.exceptions.BYAccountNotActivatedException;
import com.meltavex.meltavex2.exceptions.BYAuthorNeedsSafeSyncException;
import com.meltavex.meltavex2.exceptions.BYDbVersionIncompatibleException;
import com.meltavex.meltavex2.exceptions.BYDefaultMaskedException;
import com.meltavex.meltavex2.exceptions.BYFilescardExceededException;
import com.meltavex.meltavex2.exceptions.BYGoneException;
import com.meltavex.meltavex2.exceptions.BYMaxDevicesCountReachedException;
import com.meltavex.meltavex2.exceptions.BYUnauthorizedException;
import com.meltavex.meltavex2.exceptions.ByQuotaExceededException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Logs in (command 2, with CMD_LOGIN_USERNAME_KEY and CMD_LOGIN_PASSWORD_KEY) and syncs
 * (command 1) against the user service, one command at a time on a background thread. Each
 * outcome goes out as a local broadcast "updateBroadcast" with the code in INTENT_MSG_KEY (and a
 * text in INTENT_ADDITIONAL_MSG_KEY for 534); the codes are those ActivityStateHandler and the
 * login screen handle.
 */
public class BYSynchronizerService extends android.app.Service {

    private static final String TAG = BYSynchronizerService.class.getSimpleName();

    public static final String BROADCAST_ACTION = "updateBroadcast";
    public static final String INTENT_CMD_KEY = "INTENT_CMD_KEY";
    public static final String INTENT_BACKGROUND_KEY = "INTENT_BACKGROUND_KEY";
    public static final String INTENT_MSG_KEY = "INTENT_MSG_KEY";
    public static final String INTENT_ADDITIONAL_MSG_KEY = "INTENT_ADDITIONAL_MSG_KEY";
    public static final String CMD_LOGIN_USERNAME_KEY = "CMD_LOGIN_USERNAME_KEY";
    public static final String CMD_LOGIN_PASSWORD_KEY = "CMD_LOGIN_PASSWORD_KEY";

    public static final int CMD_SYNC = 1;
    public static final int CMD_LOGIN = 2;

    public static final int MSG_SYNC_SUCCEEDED_QUIET = 153;
    public static final int MSG_SYNC_SUCCEEDED = 256;
    public static final int MSG_SYNC_FAILED = 288;
    public static final int MSG_LOGIN_SUCCEEDED = 512;
    public static final int MSG_LOGIN_FAILED = 513;
    public static final int MSG_WRONG_DBVERSION = 515;
    public static final int MSG_MAINTENANCE_MODE = 516;
    public static final int MSG_ACCOUNT_NOT_ACTIVATED = 519;
    public static final int MSG_MAX_DEVICES_COUNT_REACHED = 520;
    public static final int MSG_SERVER_UNREACHABLE = 521;
    public static final int MSG_AUTHOR_NEEDS_SAFE_SYNC = 528;
    public static final int MSG_LEGALS_NOT_ACCEPTED = 529;
    public static final int MSG_ACCESS_DENIED = 530;
    public static final int MSG_FILECARDS_EXCEEDED = 532;
    public static final int MSG_QUOTA_EXCEEDED = 533;
    public static final int MSG_DEFAULT_MASKED_ERROR = 534;
    public static final int MSG_DEVICE_OFFLINE = 535;

    /**
     * Static and single-threaded, so commands from every service instance run strictly in the
     * order they were queued, and a login and the sync it starts never overlap another queued
     * command.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Set while a sync is claimed or running. login sets it early, sync sets it under the class
     * lock, and runSync clears it in its finally block; onStartCommand and sync both read it to
     * drop a second sync.
     */
    private static volatile boolean syncing;
    private static volatile boolean loggingIn;
    /**
     * True only while a foreground sync runs: runSync sets it to the opposite of the background
     * flag and clears it in finally.
     */
    private static volatile boolean showSyncDialog;
    private static volatile boolean backgroundSync;

    /**
     * Commands this instance queued on EXECUTOR and that have not finished yet. It is raised in
     * onStartCommand and lowered by the task, both under this instance's lock, and the service
     * stops itself when it falls to zero.
     */
    private int pendingCommands;

    // ------------------------------------------------------------------ static API

    public static void sendCommand(Context context, int command) {
        // Defaults to a foreground command, so a sync started this way shows the progress dialog.
        sendCommand(context, command, false);
    }

    /**
     * @param background a background sync shows no progress dialog, and its messages wait for
     *                   the home screen
     */
    public static void sendCommand(Context context, int command, boolean background) {
        // The command travels as intent extras; onStartCommand reads them back, with -1 and false
        // as the defaults.
        context.startService(new Intent(context, BYSynchronizerService.class)
                .putExtra(INTENT_CMD_KEY, command)
                .putExtra(INTENT_BACKGROUND_KEY, background));
    }

    public static void sendMessage(Context context, int message) {
        sendMessage(context, message, null);
    }

    public static void sendMessage(Context context, int message, String additionalMessage) {
        // The broadcast stays inside the app through LocalBroadcastManager. The extra text is
        // added only when one is given, so in this class receivers find INTENT_ADDITIONAL_MSG_KEY
        // only on masked errors.
        Intent intent = new Intent(BROADCAST_ACTION).putExtra(INTENT_MSG_KEY, message);
        if (additionalMessage != null) {
            intent.putExtra(INTENT_ADDITIONAL_MSG_KEY, additionalMessage);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isSyncing() {
        return syncing;
    }

    public static boolean isLoggingIn() {
        return loggingIn;
    }

    public static boolean getShowSyncDialog() {
        return showSyncDialog;
    }

    public static boolean getBackgroundSync() {
        return backgroundSync;
    }

    /**
     * Syncing needs a registered (not anonymous) user with a password.
     */
    public static boolean isUserAllowedToSync() {
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        // A user passes only when stored, not anonymous and holding a non-empty password. For
        // example, an anonymous user who has a password still gets false.
        return user != null && !user.isAnonymous() && user.getPassword() != null && !user.getPassword().isEmpty();
    }

    // ------------------------------------------------------------------ service

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started through
        // sendCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so this start is simply ended.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A missing command extra reads as -1 and ends up in the unknown-command branch of the
        // task.
        final int command = intent.getIntExtra(INTENT_CMD_KEY, -1);
        final boolean background = intent.getBooleanExtra(INTENT_BACKGROUND_KEY, false);
        final String username = intent.getStringExtra(CMD_LOGIN_USERNAME_KEY);
        final String password = intent.getStringExtra(CMD_LOGIN_PASSWORD_KEY);
        final Context context = getApplicationContext();
        // This early drop happens before anything is queued. sync repeats the check under the
        // class lock, because the flag can change before the queued task runs.
        if (command == CMD_SYNC && syncing) {
            // a sync runs (or follows the running login) already
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        synchronized (this) {
            // Counted before queuing, so the finally block of an earlier task cannot stop the
            // service while this command is still waiting.
            pendingCommands++;
        }
        EXECUTOR.execute(() -> {
            try {
                if (command == CMD_LOGIN) {
                    login(context, username, password);
                } else if (command == CMD_SYNC) {
                    sync(context, background);
                } else {
                    Log.w(TAG, "Unknown command " + command);
                }
            } finally {
                synchronized (BYSynchronizerService.this) {
                    // stopSelf without a start id stops the service whatever starts came later, so
                    // only the counter reaching zero decides when to stop.
                    if (--pendingCommands == 0) {
                        stopSelf();
                    }
                }
            }
        });
        // Not sticky: if the process is killed, the command is not delivered again.
        return START_NOT_STICKY;
    }

    /**
     * Checks the credentials, stores the user with its rights, schedules the daily role check and
     * reports 512; then runs the first sync (which reports 529 when the current legal documents
     * are not accepted yet).
     */
    static void login(Context context, String username, String password) {
        // Read by the login screen through isLoggingIn, and cleared in finally on every path,
        // failures included.
        loggingIn = true;
        int message;
        String additional = null;
        try {
            BYRESTConnector connector = BYRESTConnector.getInstance(context);
            if (!BYApplication.isOnline(context)) {
                message = MSG_DEVICE_OFFLINE;
            } else if (!PreCallServiceCheck.getInstance(connector).serverRequestGranted(context)) {
                message = MSG_MAINTENANCE_MODE;
            } else {
                // Wrong credentials throw BYUnauthorizedException, which messageFor maps to
                // MSG_LOGIN_FAILED.
                new BYLoginService(connector, context).login(username, password);
                // KEEP leaves an already scheduled periodic role check in place instead of
                // restarting its period.
                RoleCheckWorker.enqueuePeriodicRoleCheckRequest(context, ExistingPeriodicWorkPolicy.KEEP);
                message = MSG_LOGIN_SUCCEEDED;
                // claimed before 512 goes out, so a sync asked for on that message is not run twice
                syncing = true;
            }
        } catch (Exception e) {
            // Any Exception, checked or not, gets its code here, and a masked error also carries
            // its reference as the additional text.
            message = messageFor(e);
            if (e instanceof BYDefaultMaskedException) {
                additional = ((BYDefaultMaskedException) e).getReference();
            }
            log("Login failed: " + ExceptionUtils.getStackTrace(e));
        } finally {
            loggingIn = false;
        }
        // A failure with no specific code (MSG_SYNC_FAILED) is reported as MSG_LOGIN_FAILED,
        // because no sync took place. On success, MSG_LOGIN_SUCCEEDED is sent before the sync
        // below begins.
        sendMessage(context, message == MSG_SYNC_FAILED ? MSG_LOGIN_FAILED : message, additional);
        if (message == MSG_LOGIN_SUCCEEDED) {
            // Runs on this same executor thread with syncing already set. A screen can react to
            // MSG_LOGIN_SUCCEEDED while the sync goes on, and a sync command that arrives
            // meanwhile is dropped.
            runSync(context, false);
        }
    }

    /**
     * Uploads and downloads the user's data. A second sync command while one runs is dropped.
     */
    static void sync(Context context, boolean background) {
        // The check and the claim happen in one step under the class lock, so two sync tasks
        // cannot both pass. A sync already claimed by a login makes this one return without
        // sending any message.
        synchronized (BYSynchronizerService.class) {
            if (syncing) {
                return;
            }
            syncing = true;
        }
        runSync(context, background);
    }

    private static void runSync(Context context, boolean background) {
        // Both flags are set before any check, so a screen reading them during the run knows
        // whether to show the dialog.
        backgroundSync = background;
        showSyncDialog = !background;
        int message;
        String additional = null;
        try {
            BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
            BYRESTConnector connector = BYRESTConnector.getInstance(context);
            // A missing user or an empty password counts as a failed login, and the server is
            // never contacted.
            if (user == null || user.getPassword() == null || user.getPassword().isEmpty()) {
                message = MSG_LOGIN_FAILED;
            } else if (!BYApplication.isOnline(context)) {
                message = MSG_DEVICE_OFFLINE;
            } else if (!PreCallServiceCheck.getInstance(connector).serverRequestGranted(context)) {
                message = MSG_MAINTENANCE_MODE;
            } else {
                connector.setDefaultUser(user);
                // The latest legal documents are fetched before every sync, and
                // MSG_LEGALS_NOT_ACCEPTED stops the sync before any data moves.
                LegalCheck.getInstance().loadLatestLegals();
                if (!LegalCheck.getInstance().checkSucceded()) {
                    message = MSG_LEGALS_NOT_ACCEPTED;
                } else {
                    new BYDataSynchronizer(connector).synchronize();
                    new BYPurchaseVerificationHandler().verify(connector, context);
                    // Recorded only after both synchronize and the purchase verification have
                    // returned without an exception.
                    new SharedPreferencesUtil(context).setInitialSyncSucceeded(true);
                    // A background sync that succeeds reports the quiet code, a foreground one
                    // MSG_SYNC_SUCCEEDED.
                    message = background ? MSG_SYNC_SUCCEEDED_QUIET : MSG_SYNC_SUCCEEDED;
                }
            }
        } catch (Exception e) {
            message = messageFor(e);
            if (e instanceof BYDefaultMaskedException) {
                additional = ((BYDefaultMaskedException) e).getReference();
            }
            // Only a rejected login (BYUnauthorizedException) calls the DAO's deletePassword;
            // every other failure leaves the stored user as it was.
            if (message == MSG_LOGIN_FAILED) {
                MeltaVex2.dataManager().getUserDAO().deletePassword();
            }
            log("Sync failed: " + ExceptionUtils.getStackTrace(e));
        } finally {
            showSyncDialog = false;
            // Cleared before the broadcast is sent, so a receiver that starts a new sync on this
            // message is not dropped as a duplicate.
            syncing = false;
        }
        sendMessage(context, message, additional);
        // Reset only after sendMessage has returned.
        backgroundSync = false;
    }

    /**
     * The first matching check wins. An exception of none of these types, for example a runtime
     * exception, gives MSG_SYNC_FAILED, and any IOException not matched earlier gives
     * MSG_SERVER_UNREACHABLE. BYGoneException maps to MSG_ACCESS_DENIED, just like
     * BYAccessDeniedException.
     */
    private static int messageFor(Exception e) {
        if (e instanceof BYUnauthorizedException) {
            return MSG_LOGIN_FAILED;
        } else if (e instanceof BYAccountNotActivatedException) {
            return MSG_ACCOUNT_NOT_ACTIVATED;
        } else if (e instanceof BYDbVersionIncompatibleException) {
            return MSG_WRONG_DBVERSION;
        } else if (e instanceof BYMaxDevicesCountReachedException) {
            return MSG_MAX_DEVICES_COUNT_REACHED;
        } else if (e instanceof BYAccessDeniedException || e instanceof BYGoneException) {
            return MSG_ACCESS_DENIED;
        } else if (e instanceof BYAuthorNeedsSafeSyncException) {
            return MSG_AUTHOR_NEEDS_SAFE_SYNC;
        } else if (e instanceof BYFilescardExceededException) {
            return MSG_FILECARDS_EXCEEDED;
        } else if (e instanceof ByQuotaExceededException) {
            return MSG_QUOTA_EXCEEDED;
        } else if (e instanceof BYDefaultMaskedException) {
            return MSG_DEFAULT_MASKED_ERROR;
        } else if (e instanceof IOException) {
            return MSG_SERVER_UNREACHABLE;
        }
        return MSG_SYNC_FAILED;
    }

    /**
     * Failures of both login and sync are logged under the SYNC module at error level.
     */
    private static void log(String text) {
        BYLogger.log(TAG, BYLogSettings.Module.SYNC, BYLogSettings.Level.e, text);
    }
}
