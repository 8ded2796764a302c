/*
 * Handles a tap on a learn coach notification action. When the "action" extra is "learn", it turns
 * the JSON list in "lessonCloudIds" into longs and starts learning those lessons with
 * LearnMethod.POWER. It then dismisses the notification named by the "notificationId" extra.
 */
package com.meltavex.meltavex2.ui.learncoach;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.meltavex2.model.LearnMethod;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LearnCoachNotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getStringExtra("action");
            // A missing action makes equals throw; the catch records it and the dismissal block
            // below still runs.
            if (action.equals("learn")) {
                String stringArray = intent.getStringExtra("lessonCloudIds");
                // Gson parses into a raw ArrayList, so JSON numbers come back as Double, hence the
                // loop converting each one to long.
                List<Double> list2 = new Gson().fromJson(stringArray, new ArrayList<Long>().getClass());
                List<Long> longList = new ArrayList<>();
                for (Double d : list2) {
                    longList.add(d.longValue());
                }
                BYLearningActivity.startLearning(context, longList, LearnMethod.POWER);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            String notificationId = intent.getStringExtra("notificationId");
            // Kept in its own try so a failed learning start never stops the notification from
            // being dismissed.
            dismissNotification(context, notificationId);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void dismissNotification(Context context, String notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId.hashCode());
    }

}
