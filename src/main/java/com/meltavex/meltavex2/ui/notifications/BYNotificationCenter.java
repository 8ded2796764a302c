package com.meltavex.meltavex2.ui.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.util.Calendar;

/**
 * Static helper for the app's notifications: the notification channel, the daily learning
 * reminder (an inexact repeating alarm that fires BYNotificationReceiver, which posts the
 * notification) and cancelling of alarms scheduled by the learn coach (LearnSlotHandler).
 */
public final class BYNotificationCenter {

    /**
     * Whether the app posts notifications at all. Switches the notification settings and the
     * notification permission request on the home screen.
     */
    public static final boolean APP_USES_NOTIFICATIONS = true;

    /** The one notification channel of the app. */
    public static final String CHANNEL_ID = "channel_1";

    /** Notification id and alarm request code of the daily reminder. */
    static final int DAILY_REMINDER_ID = 4711;

    static final String ACTION_DAILY_REMINDER = "com.meltavex.meltavex2.action.DAILY_REMINDER";

    /**
     * Referenced by name, so that this class does not depend on the screen and receiver classes.
     */
    private static final String HOME_ACTIVITY = "com.meltavex.meltavex2.ui.BYHomePieChartActivity";
    private static final String LEARN_COACH_RECEIVER = "com.meltavex.meltavex2.ui.learncoach.LearnCoachBroadcastReceiver";

    private BYNotificationCenter() {
    }

    /**
     * Creates the notification channel CHANNEL_ID (Android O and later). Creating an existing
     * channel again keeps the user's changes to it.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return;
            }
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.notification_channel_description));
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * True when the app may post notifications and the given channel is not switched off by the
     * user. Before Android O there are no channels, so only the app-wide switch counts.
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (CHANNEL_ID.equals(channelId)) {
                createNotificationChannel(context);
            }
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return false;
            }
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /**
     * Schedules the daily reminder for hour:min (24 h clock), replacing an earlier schedule.
     * The first reminder is today if that time is still ahead, otherwise tomorrow.
     */
    public static void setNotificationTime(int hour, int min, Context context) {
        createNotificationChannel(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_ID,
                createDailyReminderIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Stops the daily reminder and removes a reminder that is currently shown.
     */
    public static void cancelNotification(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_ID,
                createDailyReminderIntent(context), PendingIntent.FLAG_NO_CREATE | immutableFlag());
        cancelAlarm(context, pendingIntent);
        NotificationManagerCompat.from(context).cancel(DAILY_REMINDER_ID);
    }

    /**
     * Cancels a learn slot alarm scheduled by LearnSlotHandler. key is learn slot UUID + date
     * ("dd-MM-yyyy"); the PendingIntent is rebuilt the same way (broadcast to
     * LearnCoachBroadcastReceiver, request code key.hashCode(), same flags), extras do not count.
     */
    public static void cancelScheduledNotification(Context context, String key) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, LEARN_COACH_RECEIVER));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, key.hashCode(), intent,
                PendingIntent.FLAG_NO_CREATE | immutableFlag());
        cancelAlarm(context, pendingIntent);
    }

    /**
     * Posts the daily reminder. Tapping it opens the home screen, which shows the text again.
     */
    static void showDailyReminder(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (!notificationManager.areNotificationsEnabled()) {
            return;
        }
        createNotificationChannel(context);

        String title = context.getString(R.string.app_name);
        String text = context.getString(R.string.notification_daily_reminder_text);

        Intent homeIntent = new Intent();
        homeIntent.setComponent(new ComponentName(context, HOME_ACTIVITY));
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra(BYSharedPreferences.FROM_NOTIFICATION_CALLED, new BYNotificationMessage(text));
        PendingIntent contentIntent = PendingIntent.getActivity(context, DAILY_REMINDER_ID, homeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIcon(context))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(DAILY_REMINDER_ID, builder.build());
    }

    private static Intent createDailyReminderIntent(Context context) {
        Intent intent = new Intent(context, BYNotificationReceiver.class);
        intent.setAction(ACTION_DAILY_REMINDER);
        return intent;
    }

    private static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        if (pendingIntent == null) {
            // Nothing scheduled
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
    }

    /**
     * The launcher icon of the app, or a framework icon if the manifest declares none.
     */
    private static int getSmallIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.ic_popup_reminder;
    }

    /**
     * FLAG_IMMUTABLE exists from API 23 and is required from API 31. It is part of the identity
     * of a PendingIntent, so it must be the same as where the PendingIntent was created.
     */
    private static int immutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
