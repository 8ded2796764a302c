package com.meltavex.meltavex2;

import androidx.work.impl.WorkManagerImpl;

/**
 * The app under test. Robolectric starts a new application for each test in one JVM, while
 * WorkManager keeps its instance in a static: it is dropped first so that the app can set it up again.
 */
public class TestBYApplication extends BYApplication {

    @Override
    public void onCreate() {
        // Retrofit and OkHttp tell Android by this property; with it they call back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        WorkManagerImpl.setDelegate(null);
        // so does BYFirebasePreferences, holding the previous application's preferences
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences.class, "instance", null);
        super.onCreate();
    }
}
