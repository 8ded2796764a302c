/*
 * Schedules and cancels learn slot reminder alarms. createNotificationsForLearnSlots fetches slots
 * and coaches off the main thread, clears the stored reminders of each fetched coach, and hands
 * both arrays to scheduleLearnSlotsNotification, which decides per slot whether to schedule or
 * cancel. Scheduling sets one exact alarm per occurrence, whose PendingIntent request code is the
 * hash of the slot UUID plus a dd-MM-yyyy date. Those dates are recorded in a preferences map of
 * coach UUID to slot UUID to date list, which the cancel methods read to rebuild the same keys.
 */
package com.meltavex.meltavex2.ui.learncoach;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.AlarmManagerCompat;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.LearnCoachCloudService;
import com.meltavex.meltavex2.model.learncoach.LearnCoach;
import com.meltavex.meltavex2.model.learncoach.LearnSlot;
import com.meltavex.meltavex2.model.learncoach.SimpleLearnCoach;
import com.meltavex.meltavex2.model.learncoach.SimpleLearnSlot;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnSlotHandler {

    /**
     * Day-level format used for both the stored date lists and the notification keys; two
     * occurrences of one slot on the same calendar day therefore share a key.
     */
    public static final String DATE_FORMAT = "dd-MM-yyyy";

    public static void createNotificationsForLearnSlots() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... unused) {
                try {
                    LearnCoachCloudService service = LearnCoachCloudService.getInstance();
                    // A failure in either request returns false before anything is cancelled; the
                    // result goes unused because onPostExecute is empty.
                    LearnSlot[] learnSlots = service.requestLearnSlots();
                    LearnCoach[] learnCoaches = service.requestLearnCoaches();
                    // Every fetched coach has its stored reminders cleared first, so the
                    // scheduling below starts from an empty entry for these coaches instead of
                    // adding to old dates.
                    for(LearnCoach learnCoach: learnCoaches){
                        LearnSlotHandler.cancelAllNotificationsForLearnCoach(learnCoach.getLearnCoach().getUuid());
                    }
                    LearnSlotHandler.scheduleLearnSlotsNotification(learnSlots, learnCoaches);
                    return true;
                } catch (Exception exception) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
            }
        }.execute();
    }

    /**
     * registers notification(s) which are triggered periodically/weekly by a given startTime of a learnSlot
     */
    public static void scheduleNotificationLearnSlotReminder(Context context, String title, String learnSlotUUID, String learnCoachUUID, long startTime, long deadline, String text, boolean hasAction, boolean repeatWeekly, List<Long> lessonIds) {
        Intent intent = new Intent(context, LearnCoachBroadcastReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("notificationId", learnSlotUUID);
        intent.putExtra("hasAction", hasAction);
        // Lesson ids travel as a JSON string under the same "lessonCloudIds" key that the
        // notification action receiver parses back into longs.
        String json = new Gson().toJson(lessonIds);
        intent.putExtra("lessonCloudIds", json);
        scheduleLearnSlotReminderWithIntent(context, learnSlotUUID, learnCoachUUID, startTime, deadline, repeatWeekly, intent);
    }

    /**
     * registers notification(s) which are triggered periodically/weekly by a given startTime (is repeatWeekly true) of a learnSlot
     */
    private static void scheduleLearnSlotReminderWithIntent(Context context, String learnSlotUUID, String learnCoachUUID, long startTime, long deadline, boolean repeatWeekly, Intent intent) {
        ComponentName component = new ComponentName(context, LearnCoachBroadcastReceiver.class);
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
        PackageManager packageManager = context.getPackageManager();
        // Enables the receiver component, in case it was disabled, before any alarm targets it;
        // DONT_KILL_APP keeps the running process alive.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without an AlarmManager nothing is scheduled and the notification map is left unchanged.
        if (alarmManager == null) {
            Log.d("LearnSlotHandler", "alarmManager was null");
            return;
        }
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(startTime);
        Calendar calendarDeadline = Calendar.getInstance();
        calendarDeadline.setTimeInMillis(deadline);

        // Loads the map of coach UUID to slot UUID to list of dd-MM-yyyy dates; a coach without an
        // entry gets a fresh inner map.
        Map<String, Map<String, ArrayList<String>>> notificationMap = sharedPreferencesUtil.getNotificationMap();
        Map<String, ArrayList<String>> learnCoachMap = notificationMap.get(learnCoachUUID);
        ArrayList<String> learnSlotNotificationDates = new ArrayList<>();
        if (learnCoachMap == null) {
            learnCoachMap = new HashMap<>();
        }

        // Weekly: one alarm per week at the start time while that time is strictly before the
        // deadline. For example, a 09:00 start with a deadline 20 days later sets alarms on days
        // 0, 7 and 14; day 21 is not before the deadline. A start at or after the deadline sets no
        // alarm and stores an empty date list.
        if(repeatWeekly){
            Date time = calendarStart.getTime();
            while (calendarStart.before(calendarDeadline)) {
                // e.g. key: 5ad9291e-1d89-4fb1-9326-7a091b71e05220-02-2023

                String dateText = (String) DateFormat.format(DATE_FORMAT, time);
                learnSlotNotificationDates.add(dateText);
                PendingIntent pendingIntent = createPendingLearnSlotIntent(context, time, learnSlotUUID, intent);

                AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time.getTime(), pendingIntent);
                calendarStart.add(Calendar.WEEK_OF_YEAR, 1);
                time = calendarStart.getTime();
            }
        }else{
            String dateText = (String) DateFormat.format(DATE_FORMAT, startTime);
            learnSlotNotificationDates.add(dateText);
            PendingIntent pendingIntent = createPendingLearnSlotIntent(context, calendarStart.getTime(), learnSlotUUID, intent);
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
        }
        // Replaces any earlier date list for this slot, so only the dates scheduled in this call
        // are known to the cancel methods.
        learnCoachMap.put(learnSlotUUID, learnSlotNotificationDates);
        notificationMap.put(learnCoachUUID, learnCoachMap);
        sharedPreferencesUtil.setNotificationMap(notificationMap);
    }

    /**
     * The request code is the hash of the slot UUID plus the day, so each weekly occurrence gets
     * its own PendingIntent. A second alarm for the same slot on the same day reuses that
     * PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras, so the later alarm replaces the
     * earlier one.
     */
    private static PendingIntent createPendingLearnSlotIntent(Context context, Date time, String learnSlotUUID, Intent intent) {
        String learnSlotNotificationId = getLearnSlotNotificationId(time, learnSlotUUID);
        int PendingIntentFlags;
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PendingIntentFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            PendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        return PendingIntent.getBroadcast(context, learnSlotNotificationId.hashCode(), intent, PendingIntentFlags);
    }

    private static String getLearnSlotNotificationId(Date time, String learnSlotUUID) {
        String dateText = (String) DateFormat.format(DATE_FORMAT, time);
        // Concatenated with no separator, matching the key the cancel methods rebuild from the
        // stored dates.
        return learnSlotUUID + dateText;
    }

    /**
     * Cancels every stored occurrence of one slot, then drops the slot from its coach's entry and
     * saves the map; if the coach or the slot has no entry, nothing is cancelled or saved.
     */
    public static void cancelScheduledLearnSlot(String learnSlotUUID, String learnCoachUUID) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
        Map<String, Map<String, ArrayList<String>>> notificationMap = sharedPreferencesUtil.getNotificationMap();
        Map<String, ArrayList<String>> learnCoachMap = notificationMap.get(learnCoachUUID);
        if (learnCoachMap == null) {
            return;
        }
        ArrayList<String> learnSlotNotificationDates = learnCoachMap.get(learnSlotUUID);
        if (learnSlotNotificationDates == null) {
            return;
        }
        for (String date : learnSlotNotificationDates) {
            String notificationKey = learnSlotUUID + date;
            BYNotificationCenter.cancelScheduledNotification(MeltaVex2.applicationContext, notificationKey);
        }
        learnCoachMap.remove(learnSlotUUID);
        notificationMap.put(learnCoachUUID, learnCoachMap);
        sharedPreferencesUtil.setNotificationMap(notificationMap);
    }

    /**
     * Works like cancelScheduledLearnSlot but for every slot of the coach, then removes the whole
     * coach entry; an unknown coach leaves the map untouched.
     */
    private static void cancelAllNotificationsForLearnCoach(String uuid) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
        Map<String, Map<String, ArrayList<String>>> notificationMap = sharedPreferencesUtil.getNotificationMap();
        Map<String, ArrayList<String>> learnCoachMap = notificationMap.get(uuid);
        if (learnCoachMap == null) {
            return;
        }

        for (Map.Entry<String, ArrayList<String>> entry : learnCoachMap.entrySet()) {
            String learnSlotUUID = entry.getKey();
            ArrayList<String> learnSlotNotificationDates = entry.getValue();
            for (String date : learnSlotNotificationDates) {
                String notificationKey = learnSlotUUID + date;
                BYNotificationCenter.cancelScheduledNotification(MeltaVex2.applicationContext, notificationKey);
            }
        }

        notificationMap.remove(uuid);
        sharedPreferencesUtil.setNotificationMap(notificationMap);
    }

    /**
     * Coaches marked REMOVED lose all their reminders first. Each slot is then handled by its own
     * status, and slots whose coach is not in the array are skipped.
     */
    public static void scheduleLearnSlotsNotification(LearnSlot[] learnSlots, LearnCoach[] learnCoaches) {
        for(LearnCoach learnCoachTmp: learnCoaches){
            //deleting all notifications for removed learncoach status
            SimpleLearnCoach simpleLearnCoach = learnCoachTmp.getLearnCoach();
            if(simpleLearnCoach.getStatus() == SimpleLearnSlot.Status.REMOVED){
                cancelAllNotificationsForLearnCoach(simpleLearnCoach.getUuid());
            }
        }
        for (LearnSlot learnSlotTmp : learnSlots) {
            SimpleLearnSlot learnSlot = learnSlotTmp.getLearnSlot();
            LearnCoach learnCoach = getLearnCoachByLearnSlot(learnCoaches, learnSlotTmp);
            if (learnCoach == null) {
                continue;
            }
            SimpleLearnCoach simpleLearnCoach = learnCoach.getLearnCoach();
            switch (learnSlot.getStatus()) {
                case ACTIVE:
                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
                    String learnCoachUUID = learnSlot.getLearnCoach().getUuid();
                    Boolean isNotificationActive = sharedPreferencesUtil.getIsNotificationActiveForLearnCoach(learnCoachUUID);
                    // A stored preference for this coach set to false means reminders are switched
                    // off: all of the coach's reminders are cancelled and break leaves the switch
                    // without scheduling. When no key is stored, the slot is scheduled.
                    if (sharedPreferencesUtil.isKeyPresent(learnCoachUUID) && !isNotificationActive) {
                        cancelAllNotificationsForLearnCoach(learnCoachUUID);
                        break;
                    }

                    // Scheduled only when the coach has lesson ids and the next date is not in the
                    // past. A one-off slot whose start has passed is skipped, while a weekly one
                    // is moved forward first.
                    long dateInMillis = getNextNotificationDate(learnSlot.getStartTime(), learnSlot.isRepeatWeekly());
                    if (!learnCoach.getLearnCoach().getLessonIds().isEmpty() && System.currentTimeMillis() <= dateInMillis) {
                        scheduleNotificationLearnSlotReminder(MeltaVex2.applicationContext, simpleLearnCoach.getName(), learnSlot.getUuid(),
                                simpleLearnCoach.getUuid(), dateInMillis, simpleLearnCoach.getDeadline(), MeltaVex2.applicationContext.getString(R.string.learning_reminder), true, learnSlot.isRepeatWeekly(), simpleLearnCoach.getLessonIds());
                    }
                    break;
                case REMOVED:
                    // Cancels just this slot; the coach's other slots keep their alarms.
                    cancelScheduledLearnSlot(learnSlot.getUuid(), simpleLearnCoach.getUuid());
                    break;
                default:
                    Log.d("LEARNSLOTHANDLER", "LearnSlotStatus unknown");
                    break;
            }
        }
    }


    /**
     * Linear search on coach UUID; returns the first match or null.
     */
    private static LearnCoach getLearnCoachByLearnSlot(LearnCoach[] learnCoaches, LearnSlot learnSlot) {
        for (LearnCoach learnCoach : learnCoaches) {
            if (learnCoach.getLearnCoach().getUuid().equals(learnSlot.getLearnSlot().getLearnCoach().getUuid())) {
                return learnCoach;
            }
        }
        return null;
    }

    /**
     * A weekly start in the future is used as is, and a past weekly start becomes the next
     * occurrence after now. One-off times are returned unchanged and filtered by the caller.
     */
    private static long getNextNotificationDate(long timeInMills, boolean repeatWeekly) {
        if (repeatWeekly) {
            if (System.currentTimeMillis() < timeInMills) {
                return timeInMills;
            } else {
                return getNextLearnSlotReminder(timeInMills).getTime().getTime();
            }
        }
        return timeInMills;
    }

    /**
     * Keeps the start's weekday and time of day but moves it into the current year and week, then
     * adds weeks until it is strictly after now. For example, a Tuesday 18:00 start several weeks
     * back, evaluated on a Thursday, first lands on this week's Tuesday 18:00. That has passed, so
     * one week is added to reach next Tuesday 18:00.
     */
    private static Calendar getNextLearnSlotReminder(long estStartTime) {
        Calendar calendarReminder = Calendar.getInstance();
        calendarReminder.setTimeInMillis(estStartTime);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        calendarReminder.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
        calendarReminder.set(Calendar.WEEK_OF_YEAR, calendarNow.get(Calendar.WEEK_OF_YEAR));
        while (calendarReminder.getTime().getTime() <= calendarNow.getTime().getTime()) {
            calendarReminder.add(Calendar.WEEK_OF_YEAR, 1);
        }
        return calendarReminder;
    }

    /**
     * Maps 2, 1 and 0 to the good, ok and bad texts; any other value yields an empty string.
     */
    public static String getTextByLearnStatus(int status) {
        String text = "";
        switch (status) {
            case 2:
                text = MeltaVex2.applicationContext.getString(R.string.learnStatus_good);
                break;
            case 1:
                text = MeltaVex2.applicationContext.getString(R.string.learnStatus_ok);
                break;
            case 0:
                text = MeltaVex2.applicationContext.getString(R.string.learnStatus_bad);
                break;
        }
        return text;
    }

}
