/*
 * Stands in for FirebaseMessaging (com.google.firebase:firebase-messaging). The real library is
 * served, but it cannot start here: there is no Firebase project (google-services) to initialise
 * FirebaseApp with, and its token sync would talk to Google's servers. Only the members the app
 * calls are present: the consent screen switches automatic initialisation (token sync) on or off.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private volatile boolean autoInitEnabled = true;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Whether a token is fetched and kept in sync; nothing is ever sent from here. */
    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
