/*
 * Shows notification and newsletter settings on a preference screen. Items that do not apply are
 * dropped: the newsletter is removed for anonymous users or when it is disabled in the build, and
 * the notification items are removed when the app uses no notifications. Notification values live
 * in a BYSharedPreferences instance, which every getSharedPreferences call returns, while the
 * newsletter choice is written through the settings DAO. updateSummary runs for every key on
 * creation and for the changed key on each change. When notifications are switched on, the screen
 * checks whether the system channel is enabled and offers a snackbar link to the system settings.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.model.BYSetting;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.preferences.BYTimePickerPreference;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;
import com.google.android.material.snackbar.Snackbar;

public class BYNotificationsConfigActivity extends BYSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * When true, the action bar shows a back arrow and home behaves as back. When false, home
	 * opens the pie chart home screen.
	 */
	private static final boolean		OVERRIDE_HOME_AS_UP					= MeltaVex2.OVERRIDE_HOME_AS_UP;

	public static final String			GET_NOTIFICATIONS					= "notifications_enabled";
	public static final String			GET_NOTIFICATIONS_TIME				= "notifications_time";
	public static final String			RECEIVE_NEWSLETTER					= "newsletter";

	private CheckBoxPreference			getNotifications, receiveNewsletter;
	private BYTimePickerPreference		getNotificationTime;

	private BYSharedPreferences			bySharedPref;
	
	private Context						context;
	
	
	/*   Activity Starting Methods   */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.contentview_config);
		context = this;
		
		if(OVERRIDE_HOME_AS_UP){
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
		}

		// Created before the preferences are inflated, because the getSharedPreferences override
		// returns this field and would return null before this line.
		bySharedPref = new BYSharedPreferences(this);
		
		addPreferencesFromResource(R.xml.notifications_config);

		getNotifications = (CheckBoxPreference) findPreference(GET_NOTIFICATIONS);
		getNotificationTime = (BYTimePickerPreference) findPreference(GET_NOTIFICATIONS_TIME);
		receiveNewsletter = (CheckBoxPreference) findPreference(RECEIVE_NEWSLETTER);
		
		PreferenceScreen config = getPreferenceScreen();
		
		if(!canShowNewsletter()){
			config.removePreference(receiveNewsletter);
		}
		if(!canShowNotifications()){
			config.removePreference(getNotifications);
			config.removePreference(getNotificationTime);
		}
		
		bySharedPref.registerOnSharedPreferenceChangeListener(this);
		updateSummary(true, bySharedPref, "");

		//Restart app after uncaught exception
		final Context appContext = getApplicationContext();
		// This replaces the handler for the whole process, not just this screen: any uncaught
		// exception on any thread then restarts the app.
		Thread.setDefaultUncaughtExceptionHandler((Thread thread, Throwable ex) -> LogoutHelper.restartApp(appContext));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ((item.getItemId() == android.R.id.home)) {
			if(OVERRIDE_HOME_AS_UP) {
				onBackPressed();
				return true;
			} else {
				// The home screen is started, and the click then still passes to the superclass,
				// because there is no return here.
				startActivity(new Intent(this, BYHomePieChartActivity.class));
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/*   Auxiliary Methods   */
	
	/** Method to update the summary field of Preferences, when value was changed */
	private void updateSummary(boolean update, final SharedPreferences sharedPreferences, String key) {
		getResources();
		if(update || key.equals(GET_NOTIFICATIONS)){
			// Defaults to true when the key has never been stored, so notifications count as
			// enabled on a fresh install.
			boolean getTaskNotifications = sharedPreferences.getBoolean(GET_NOTIFICATIONS, true);
			getNotifications.setChecked(getTaskNotifications);
			if(getTaskNotifications){
				checkApplicationConfigNotificationsEnabled();
			}
			// Reinstalled on every matching update. The check runs only when the box is switched
			// on, and returning true lets the new value be persisted.
			getNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if ((boolean) newValue) {
						checkApplicationConfigNotificationsEnabled();
					}
					return true;
				}
			});
		}

		if(update || key.equals(RECEIVE_NEWSLETTER)){
			BYSetting setting = MeltaVex2.dataManager().getSettingsDAO().loadSetting(RECEIVE_NEWSLETTER);
			// A missing setting counts as false. parseBoolean accepts only "true", ignoring case,
			// so any other stored text also gives false.
			boolean value = setting != null ? Boolean.parseBoolean(setting.getValue()) : false;
			receiveNewsletter.setChecked(value);

			receiveNewsletter
					.setOnPreferenceChangeListener(
							new Preference.OnPreferenceChangeListener() {
								@Override
								public boolean onPreferenceChange(
										Preference preference,
										Object newValue) {
									String strValue = (boolean) newValue ? "true" : "false";
									MeltaVex2.dataManager().getSettingsDAO().saveValue(strValue, RECEIVE_NEWSLETTER);
									return true;
								}
							});
		}
		
		if(update || key.equals(GET_NOTIFICATIONS_TIME)){
			// The time is stored as hours and minutes separated by a colon and shown zero-padded.
			// For example, "7:5" splits to 7 and 5 and becomes "07:05", while "18:30" stays
			// unchanged.
			String noti_time = sharedPreferences.getString(GET_NOTIFICATIONS_TIME, getString(R.string.default_notification_time));
			int hours = Integer.valueOf(noti_time.split(":")[0]);
			int minutes = Integer.valueOf(noti_time.split(":")[1]);
			noti_time = (hours<10 ? "0"+hours : hours) + ":";
			noti_time += minutes<10 ? "0"+minutes : minutes;
			getNotificationTime.setSummary(noti_time);		
		}
	}

	private void checkApplicationConfigNotificationsEnabled() {
		// The snackbar appears only when long-term notifications are built in and the system
		// reports this channel as disabled for the app.
		if (BuildConfig.ENABLE_LONG_TERM_NOTIFICATIONS && !BYNotificationCenter.isNotificationChannelEnabled(this, "channel_1")) {
			Snackbar.make(findViewById(R.id.configView), getString(R.string.snackbar_enable_notifications), Snackbar.LENGTH_LONG)
					.setAction(getString(R.string.snackbar_enable_notifications_button), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openNotificationSettingsForApp();
						}
					})
					.show();
		}
	}

	private void openNotificationSettingsForApp() {
		Intent intent = new Intent();
		// Android O and later use the official action and package extra. Lollipop through Nougat
		// use the same action string with the older app_package and app_uid extras. Anything
		// earlier falls back to the app's details page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//for Android O and higher
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", getPackageName());
			intent.putExtra("app_uid", getApplicationInfo().uid);
		} else {
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + getPackageName()));
		}
		startActivity(intent);
	}

	/*   Condition-Check Methods   */
	
	private static boolean canShowNewsletter() {
		// The newsletter is offered only to non-anonymous users and only when it is enabled in the
		// build.
		return !MeltaVex2.dataManager().getUserDAO().loadUser().isAnonymous() && BuildConfig.ENABLE_NEWSLETTER;
	}

	private static boolean canShowNotifications() {
		return BYNotificationCenter.APP_USES_NOTIFICATIONS;
	}
	
	/**
	 * Lets other code ask whether this screen would show anything: true if at least one of the two
	 * sections survives removal.
	 */
	protected static boolean hasContent() {
		return canShowNewsletter() || canShowNotifications();
	}

	
	/*   Override Methods   */
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Passing false means only the branch for the changed key runs in updateSummary.
		updateSummary(false, sharedPreferences, key);
	}
	
	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return bySharedPref;
	}
	
	@Override
	protected void onPause() {
		MeltaVex2.listActivityState().setFilecardChanged(true); //Change Status in MeltaVex2 that Fcards/Folders have changed
		ActivityStateHandler.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityStateHandler.onResume(this);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_logo, menu);

		return super.onCreateOptionsMenu(menu);
	}
}
