package com.meltavex.meltavex2.ui.learncoach;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.meltavex.meltavex2.model.LearnMethod;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.BYLearningActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native module for the learn coach screen (JS name "RNLearnCoach"): the reminders of
 * the learn slots, the per-coach reminder switch, the learn status texts and starting to learn a
 * coach's lessons.
 */
public class RNLearnCoachPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new LearnCoachModule(reactContext));
        return modules;
    }


    public static class LearnCoachModule extends ReactContextBaseJavaModule {

        public LearnCoachModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            return "RNLearnCoach";
        }

        /** Reloads coaches and slots from the server and schedules their reminders anew. */
        @ReactMethod
        public void updateLearnSlotReminders() {
            LearnSlotHandler.createNotificationsForLearnSlots();
        }

        /** Switches the reminders of one coach; the schedule is rebuilt with the new setting. */
        @ReactMethod
        public void setNotificationActive(String learnCoachUUID, boolean active) {
            new SharedPreferencesUtil(getReactApplicationContext()).setIsNotificationActiveForLearnCoach(learnCoachUUID, active);
            LearnSlotHandler.createNotificationsForLearnSlots();
        }

        @ReactMethod
        public void isNotificationActive(String learnCoachUUID, Promise promise) {
            promise.resolve(new SharedPreferencesUtil(getReactApplicationContext()).getIsNotificationActiveForLearnCoach(learnCoachUUID));
        }

        @ReactMethod
        public void cancelLearnSlotReminder(String learnSlotUUID, String learnCoachUUID) {
            LearnSlotHandler.cancelScheduledLearnSlot(learnSlotUUID, learnCoachUUID);
        }

        /** 2 good, 1 ok, 0 bad; other values give "". */
        @ReactMethod
        public void getTextByLearnStatus(double status, Promise promise) {
            promise.resolve(LearnSlotHandler.getTextByLearnStatus((int) status));
        }

        /** Starts learning the lessons with these cloud ids; an empty list starts nothing. */
        @ReactMethod
        public void startLearning(ReadableArray lessonCloudIds) {
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < lessonCloudIds.size(); i++) {
                ids.add((long) lessonCloudIds.getDouble(i));
            }
            if (!ids.isEmpty()) {
                BYLearningActivity.startLearning(getReactApplicationContext(), ids, LearnMethod.POWER);
            }
        }
    }
}
