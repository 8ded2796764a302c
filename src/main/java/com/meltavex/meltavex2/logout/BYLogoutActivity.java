package com.meltavex.meltavex2.logout;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkManager;

import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.databinding.ActivityBylogoutBinding;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;
import com.concurrent.async.tasks.TaskFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Shown while the user is logged out: unregisters the device's push token at the server, stops
 * scheduled work and reminders, deletes the user's database, media and preferences and then starts
 * the app anew (on the welcome screen, since no user is stored any more).
 * Started by the settings (forced logout of an anonymous user) and by ActivityStateHandler once
 * the last sync before a logout has succeeded.
 */
public class BYLogoutActivity extends AppCompatActivity {

    private static final String TAG = BYLogoutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBylogoutBinding binding = ActivityBylogoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // once per logout, not again after a configuration change
        if (savedInstanceState == null) {
            TaskFactory.startNew(() -> {
                logout(getApplicationContext());
                runOnUiThread(() -> LogoutHelper.restartApp(this));
                return null;
            });
        }
    }

    @Override
    public void onBackPressed() {
        // the logout cannot be cancelled
    }

    /**
     * Removes everything that belongs to the logged-in user. Each step runs even if an earlier one
     * failed.
     */
    static void logout(Context context) {
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        if (BuildConfig.ENABLE_FIREBASE && user != null && user.getCloudId() != null) {
            try {
                BYRESTConnector connector = BYRESTConnector.getInstance(context);
                connector.setDefaultUser(user);
                connector.deleteFirebaseToken();
            } catch (Exception e) {
                log("Could not delete the push token: " + ExceptionUtils.getStackTrace(e));
            }
        }

        WorkManager.getInstance(context).cancelAllWork();
        BYNotificationCenter.cancelNotification(context);

        MeltaVex2.dataManager().close();
        if (!context.deleteDatabase(BYDataManager.DATABASE_NAME)) {
            log("Could not delete " + BYDataManager.DATABASE_NAME);
        }
        // an empty database for whatever runs until the restart
        MeltaVex2.reopenDataManager();

        try {
            if (MeltaVex2.mediaDirectory != null && MeltaVex2.mediaDirectory.isDirectory()) {
                FileUtils.cleanDirectory(MeltaVex2.mediaDirectory);
            }
        } catch (Exception e) {
            log("Could not delete the media: " + ExceptionUtils.getStackTrace(e));
        }

        context.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void log(String message) {
        BYLogger.log(TAG, BYLogSettings.Module.UI, BYLogSettings.Level.e, message);
    }
}
