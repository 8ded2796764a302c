/*
 * Turns an alarm broadcast with title, text and notificationId extras into a reminder notification
 * on the app's channel. When the hasAction extra is true, the notification gets a learn button and
 * tap action that broadcast the lessonCloudIds and notificationId to
 * LearnCoachNotificationActionReceiver. The notification and its PendingIntent both use
 * notificationId.hashCode() as their id. A later alarm with the same notificationId therefore
 * replaces the reminder that is shown.
 */
package com.meltavex.meltavex2.ui.learncoach;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;

/**
 * Receives the learn slot alarms LearnSlotHandler schedules and posts the reminder. With an
 * action, the reminder carries a "learn" button that starts learning the coach's lessons through
 * LearnCoachNotificationActionReceiver. The notification id is notificationId.hashCode(), which
 * that receiver cancels.
 */
public class LearnCoachBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        String notificationId = intent.getStringExtra("notificationId");
        // Without an id there is nothing to post the notification under, so the alarm is dropped.
        if (notificationId == null) {
            return;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Nothing is built when the user has blocked the app's notifications.
        if (!notificationManager.areNotificationsEnabled()) {
            return;
        }
        // On Android O and later the channel must exist before notify.
        BYNotificationCenter.createNotificationChannel(context);

        // Falls back to a framework icon when the manifest declares no application icon (icon 0).
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_popup_reminder;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, BYNotificationCenter.CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        if (intent.getBooleanExtra("hasAction", false)) {
            Intent learnIntent = new Intent(context, LearnCoachNotificationActionReceiver.class);
            learnIntent.putExtra("action", "learn");
            learnIntent.putExtra("lessonCloudIds", intent.getStringExtra("lessonCloudIds"));
            learnIntent.putExtra("notificationId", notificationId);
            // FLAG_UPDATE_CURRENT overwrites the extras of a matching PendingIntent, so a reused
            // id carries the newest lessonCloudIds.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The request code keeps the buttons of different reminders apart; two ids with equal
            // hash codes would share one PendingIntent.
            PendingIntent learnPendingIntent = PendingIntent.getBroadcast(context, notificationId.hashCode(), learnIntent, flags);
            builder.addAction(0, context.getString(R.string.learn_now), learnPendingIntent);
            // Tapping the body acts like the button and starts learning.
            builder.setContentIntent(learnPendingIntent);
        }
        notificationManager.notify(notificationId.hashCode(), builder.build());
    }
}
