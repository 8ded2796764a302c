/*
 * Stands in for FirebaseCrashlytics (com.google.firebase:firebase-crashlytics). The real library is
 * served, but it cannot start here: there is no Firebase project (google-services) to initialise
 * FirebaseApp with, and its reports would go to Google's servers. Only the members the app calls
 * are present: while collection is enabled (the user's consent) log lines and exceptions are kept
 * as unsent reports; nothing is ever sent from here.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Object> unsentReports = new ArrayList<>();
    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void deleteUnsentReports() {
        unsentReports.clear();
    }

    public synchronized void log(String message) {
        if (collectionEnabled) {
            unsentReports.add(message);
        }
    }

    public synchronized void recordException(Throwable throwable) {
        if (collectionEnabled) {
            unsentReports.add(throwable);
        }
    }
}
