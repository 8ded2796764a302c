package com.meltavex.meltavex2;

import android.content.Context;

import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.BYListActivityState;

import java.io.File;

/**
 * Process-wide state and build switches. The fields are set by {@link BYApplication#onCreate()}
 * before any activity, service or receiver runs.
 */
public final class MeltaVex2 {

    /**
     * Send log messages to Crashlytics, when the user consents. On, so that the privacy screen keeps
     * the user's choice; without a Firebase project (as here) Crashlytics itself cannot start.
     */
    public static final boolean ENABLE_CRASHLYTICS = true;

    /**
     * On the start screens, the first back press only shows a toast and a second one exits.
     */
    public static final boolean EXIT_TOAST_IS_ENABLED = true;

    /**
     * In the settings screens, the home button goes back instead of opening the start screen.
     */
    public static final boolean OVERRIDE_HOME_AS_UP = true;

    /**
     * Off only for development: prefilled test login, WebView console logging.
     */
    public static final boolean RELEASE_MODE = true;

    /**
     * A newly registered account can log in at once, so the login screen logs in automatically
     * after registration.
     */
    public static final boolean SERVER_AUTO_ACTIVATES_ON_REGISTRATION = true;

    public static Context applicationContext;

    /**
     * Equals applicationContext.getPackageName(); also the name of the app's SharedPreferences.
     */
    public static String packageName;

    /**
     * Private store: encrypted media as {@code <filename><extension>}, attachments, epubs, legal
     * pages.
     */
    public static File fileSystemDirectory;

    /**
     * Plain working copies: new photos, videos and audio, and media decrypted for a card.
     */
    public static File mediaDirectory;

    private static BYDataManager dataManager;

    private MeltaVex2() {
    }

    public static BYDataManager dataManager() {
        return dataManager;
    }

    /**
     * Used by {@link BYApplication}; tests may put in their own manager.
     */
    public static synchronized void setDataManager(BYDataManager manager) {
        dataManager = manager;
    }

    /**
     * Opens a new data manager on the database file and makes it the current one, e.g. after a
     * test replaced the file. Closing the previous manager is up to the caller.
     */
    public static synchronized BYDataManager reopenDataManager() {
        dataManager = new BYDataManager(applicationContext);
        return dataManager;
    }

    public static BYListActivityState listActivityState() {
        return BYListActivityState.getInstance();
    }
}
