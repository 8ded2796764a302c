package com.meltavex.meltavex2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.work.WorkManager;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYLongTermMemory;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.io.File;

/**
 * The application: fills {@link MeltaVex2} at process start, plus device helpers for the UI.
 */
public class BYApplication extends Application {

    private static final String TAG = BYApplication.class.getName();

    private static final String FILE_SYSTEM_DIRECTORY_NAME = "filesystem";
    private static final String MEDIA_DIRECTORY_NAME = "media";

    /**
     * A visible-frame loss smaller than this share of the screen is taken for system bars, not a
     * keyboard.
     */
    private static final float KEYBOARD_MIN_SCREEN_SHARE = 0.15f;

    @Override
    public void onCreate() {
        super.onCreate();

        MeltaVex2.applicationContext = getApplicationContext();
        MeltaVex2.packageName = getPackageName();
        // First, so that everything below can log.
        BYLogger.init(this);

        MeltaVex2.fileSystemDirectory = createDirectory(new File(getFilesDir(), FILE_SYSTEM_DIRECTORY_NAME));
        // Plain media live on external storage when there is one (as the "SD card" of the app).
        File externalFiles = getExternalFilesDir(null);
        MeltaVex2.mediaDirectory = createDirectory(new File(externalFiles != null ? externalFiles : getFilesDir(), MEDIA_DIRECTORY_NAME));

        MeltaVex2.setDataManager(new BYDataManager(this));
        // Library manifests are not merged into this app's, so WorkManager's own initializer
        // never runs: the app starts it itself.
        WorkManager.initialize(this, new androidx.work.Configuration.Builder().build());

        // The long-term memory variant is drawn once per installation.
        SharedPreferences preferences = getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        if (!preferences.contains(BYSharedPreferences.longTermMemoryMethodVariant)) {
            BYLongTermMemory.setLongTermVariant();
        }
    }

    private static File createDirectory(File directory) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            BYLogger.log(TAG, BYLogSettings.Module.UTIL, BYLogSettings.Level.e, "Could not create " + directory);
        }
        return directory;
    }

    /**
     * @return true if a network connection is up
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @return true on large and extra large screens
     */
    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Meant for a global layout listener on the root layout. While the soft keyboard is shown,
     * stores its height in px (the screen height below the visible frame) in the app preferences
     * under {@link BYSharedPreferences#KEYBOARD_SIZE_PORTRAIT} or
     * {@link BYSharedPreferences#KEYBOARD_SIZE_LANDSCAPE}, by current orientation.
     *
     * @return true if the keyboard is shown and its height was stored
     */
    public static boolean setKeyboardHeight(ViewGroup rootLayout, Activity activity) {
        Rect visibleFrame = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = rootLayout.getRootView().getHeight();
        int keyboardHeight = screenHeight - visibleFrame.bottom;
        if (screenHeight <= 0 || keyboardHeight <= screenHeight * KEYBOARD_MIN_SCREEN_SHARE) {
            return false;
        }
        String key = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? BYSharedPreferences.KEYBOARD_SIZE_LANDSCAPE
                : BYSharedPreferences.KEYBOARD_SIZE_PORTRAIT;
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        if (preferences.getInt(key, 0) != keyboardHeight) {
            preferences.edit().putInt(key, keyboardHeight).apply();
        }
        return true;
    }

    /**
     * Keeps the activity in its current orientation until {@link #allowOrientationChange(Activity)}.
     */
    public static void restrictOrientationChange(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void allowOrientationChange(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * @return height in px of the display area available to the activity
     */
    @SuppressWarnings("deprecation")
    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
