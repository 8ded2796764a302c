/*
 * Runs a set of once-per-day tasks when an activity calls doDailyRequirements. It compares today's
 * date, formatted as day-month-year, with the alive signal stored in shared preferences. If they
 * differ and a user is stored, it records today's date, then runs the role check, sends the
 * activity signal and disables expired file cards, in that order. The role check may show a
 * blocking dialog that leads to the login screen. The activity signal is sent on a new background
 * thread, so doDailyRequirements returns without waiting for it.
 */
package com.meltavex.meltavex2.authorization;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYLoginService;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYAuthorityType;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;
import com.meltavex.meltavex2.ui.BYLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyRequirementsService {

    /**
     * Do daily requirements.
     */
    public static void doDailyRequirements(Activity activity) throws Exception {
        // The stored signal is compared as a plain string, so only the same format on both sides
        // counts as a match.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);

        String aliveSignal = sharedPreferencesUtil.getAliveSignal();

        // do the following requirements only once per day
        if (aliveSignal == null || !aliveSignal.equals(currentDate)) {
            BYUserDAO userDAO = MeltaVex2.dataManager().getUserDAO();
            BYUser user = userDAO.loadUser();

            // nothing to do when no user is logged in
            if (user == null) return;

            // The date is stored before the three tasks run, so if one of them throws, later calls
            // on the same day skip them. Returning earlier with no stored user leaves the signal
            // unset, so the tasks still run once a user is present that day.
            sharedPreferencesUtil.setAliveSignal(currentDate);

            checkUserRole(activity);
            sendActivitySignal(activity, user);
            MeltaVex2.dataManager().getFilecardDAO().disableExpiredFilecards();
        }
    }

    /**
     * In case the user has no valid user role after the initial sync, the user password is deleted
     * and the user is asked to log in again.
     */
    private static void checkUserRole(final Activity activity) {
        final BYUserDAO userDAO = MeltaVex2.dataManager().getUserDAO();

        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
        boolean syncInitialSucceeded = sharedPreferencesUtil.hasInitialSyncSucceeded();

        boolean userRoleValid = BYAuthorityManager.getInstance().hasUserRoleOf(BYAuthorityType.ROLE_USER);

        // A missing role only counts as expired after the initial sync has succeeded, and no
        // dialog is shown when the caller is already the login activity.
        if (!userRoleValid && syncInitialSucceeded) {
            if (!(activity instanceof BYLoginActivity)) {
                Log.d("BYSynchronizerService", "Delete Password");
                // The password is deleted before the dialog is shown, and setCancelable(false)
                // leaves OK as the only way to close it.
                userDAO.deletePassword();

                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.error)
                        .setMessage(R.string.error_user_role_expired)
                        .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                            Intent intent = new Intent(activity, BYLoginActivity.class);
                            // The username is read from the DAO again when OK is pressed and sent
                            // with the previous-login-failed flag set to true. Request code 1 is
                            // what the calling activity gets back in onActivityResult.
                            intent.putExtra("CMD_LOGIN_USERNAME_KEY", userDAO.loadUser().getUsername());
                            intent.putExtra("CMD_PREVIOUS_LOGIN_FAILED", true);

                            activity.startActivityForResult(intent, 1);
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    private static void sendActivitySignal(Activity activity, BYUser user) {
        BYRESTConnector cloudConnector = BYRESTConnector.getInstance(activity);
        final BYLoginService loginService = new BYLoginService(cloudConnector, activity);

        // The thread is never joined, so the result of the call and any exception it throws stay
        // on that thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loginService.sendActivitySignal(user);
            }
        });

        thread.start();
    }
}
