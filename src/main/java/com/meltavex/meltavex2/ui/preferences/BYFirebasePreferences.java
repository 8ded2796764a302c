/*
 * Keeps the user's privacy choices for crash reporting and push messaging, plus a flag saying
 * whether the privacy screen was already shown, in one private SharedPreferences file. The
 * crash-reporting and messaging choices are also passed to Firebase at the moment they are set.
 * Each of these two setters first ANDs the request with a build switch, so a build with the switch
 * off always stores and applies false. When nothing is stored yet, the getters fall back to
 * build-config defaults. One lazily created instance, bound to the application context, is shared
 * by all callers.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class BYFirebasePreferences {
	private static final String ANALYTICS_PREF_FILE = "analyticsSettings";
	private static final String PRIVACY_SETTINGS_ALREADY_SHOWN = "PRIVACY_SETTINGS_ALREADY_SHOWN";

	private static BYFirebasePreferences instance = null;

	private final SharedPreferences mSharedPref;
	private final Context context;

	/**
	 * The instance is built on the first call only; later calls ignore their context argument and
	 * return that same object.
	 */
	public static BYFirebasePreferences getInstance(Context context) {
		// Use the application context, which will ensure that you
		// don't accidentally leak an Activity's context.
		if (instance == null) {
			Context applicationContext =
					context.getApplicationContext();
			instance = new BYFirebasePreferences(applicationContext);
		}
		return instance;
	}

	private BYFirebasePreferences(Context context) {
		this.context = context;
		mSharedPref = context.getSharedPreferences(ANALYTICS_PREF_FILE, Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return context;
	}

	public void setCrashlyticsCollectionEnabled(boolean isEnabled) {
		// Example: the user asks for true but ENABLE_CRASHLYTICS is false, so false is stored and
		// collection is turned off.
		isEnabled = isEnabled && MeltaVex2.ENABLE_CRASHLYTICS;
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(context.getString(R.string.crashlyticsCollectionEnabled), isEnabled);
		editor.apply();

		// The choice is already saved before this block, so if Crashlytics cannot be reached the
		// stored value stays but is not applied until the next call.
		try {
			if (!isEnabled) {
				// Reports queued while collection was on are dropped, so turning collection off
				// also stops them from being sent later.
				FirebaseCrashlytics.getInstance().deleteUnsentReports();
			}
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isEnabled);
		} catch (IllegalStateException e) {
			BYLogger.log("Crashlytics", BYLogSettings.Module.UTIL, BYLogSettings.Level.w, "Crashlytics could not be initialized.");
		}
	}

	public boolean isCrashlyticsCollectionEnabled() {
		// With no stored choice this returns the build default, not the value of
		// MeltaVex2.ENABLE_CRASHLYTICS.
		return mSharedPref.getBoolean(context.getString(R.string.crashlyticsCollectionEnabled), BuildConfig.CRASHLYTICS_ACTIVE);
	}

	public void setFirebaseMessagingEnabled(boolean isEnabled) {
		// Same gating as for crash reporting: with ENABLE_FIREBASE off, auto-init is always
		// disabled whatever the user picked.
		isEnabled = isEnabled && BuildConfig.ENABLE_FIREBASE;
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(context.getString(R.string.firebaseMessagingEnabled), isEnabled);
		editor.apply();
		FirebaseMessaging.getInstance().setAutoInitEnabled(isEnabled);
	}

	public boolean isFirebaseMessagingEnabled() {
		return mSharedPref.getBoolean(context.getString(R.string.firebaseMessagingEnabled), BuildConfig.ENABLE_FIREBASE);
	}

	public void setPrivacySettingsAlreadyShown(boolean privacySettingsAlreadyShown) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(PRIVACY_SETTINGS_ALREADY_SHOWN, privacySettingsAlreadyShown);
		editor.apply();
	}

	public boolean isPrivacySettingsAlreadyShown() {
		// Defaults to false, so on a fresh install the privacy screen counts as not yet shown.
		return mSharedPref.getBoolean(PRIVACY_SETTINGS_ALREADY_SHOWN, false);
	}
}
