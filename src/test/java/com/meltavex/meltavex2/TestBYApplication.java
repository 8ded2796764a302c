package com.meltavex.meltavex2;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app under test. Robolectric starts a new application for each test in one JVM, while
 * WorkManager keeps its instance in a static: it is dropped first so that the app can set it up again.
 * FileProvider keeps the roots it read (with the previous test's data directory) in a static too, and
 * LocalBroadcastManager its receivers (of a previous test's activities still running).
 */
public class TestBYApplication extends BYApplication {

    @Override
    public void onCreate() {
        // Retrofit and OkHttp tell Android by this property; with it they call back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        WorkManagerImpl.setDelegate(null);
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // so does BYFirebasePreferences, holding the previous application's preferences
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences.class, "instance", null);
        super.onCreate();
    }
}
