package com.meltavex.meltavex2.ui.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;

/**
 * Receives the alarm of the daily reminder and posts the notification.
 * After a reboot all alarms are gone, so the reminder is scheduled again from the stored time.
 */
public class BYNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
        if (!BYNotificationCenter.APP_USES_NOTIFICATIONS || !sharedPreferencesUtil.isNotificationsEnabled()) {
            return;
        }
        String action = intent.getAction();
        if (BYNotificationCenter.ACTION_DAILY_REMINDER.equals(action)) {
            BYNotificationCenter.showDailyReminder(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Stored as "H:M" (see BYSharedPreferences); an unreadable value leaves the reminder off.
            String[] time = sharedPreferencesUtil.getNotificationsTime().split(":");
            try {
                int hour = Integer.parseInt(time[0].trim());
                int min = Integer.parseInt(time[1].trim());
                BYNotificationCenter.setNotificationTime(hour, min, context);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // nothing to schedule
            }
        }
    }
}
