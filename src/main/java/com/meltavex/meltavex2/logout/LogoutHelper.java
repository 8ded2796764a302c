package com.meltavex.meltavex2.logout;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Helpers for leaving the current app state.
 */
public final class LogoutHelper {

    private LogoutHelper() {
    }

    /**
     * Restarts the app: starts the launcher activity in a fresh task and ends the current process,
     * so that no state of the old process (static fields, open database, running threads) survives.
     * Used as uncaught-exception handler by the settings screens and after a logout.
     */
    public static void restartApp(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(launchIntent);
        }
        // The system starts a new process for the launcher activity.
        Process.killProcess(Process.myPid());
    }
}
