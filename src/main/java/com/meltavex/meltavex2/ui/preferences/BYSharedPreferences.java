/*
 * Adapts the Android SharedPreferences interface so preference screens read and write settings
 * that live elsewhere: most integer settings go to the data manager's settings DAO, user name and
 * password go to the stored user record, and autosync, notifications, zoom and notification time
 * go through SharedPreferencesUtil. The editor writes immediately inside each put call, so commit
 * and apply have nothing left to do, and after most writes it calls the registered listeners with
 * the changed key. Choice-list strings are mapped to small integers on write and mapped back to
 * localized resource strings on read, so putString and getString must keep the same numbering.
 * Keys found in BYPowerConfigActivity.lmRandomBoxes are routed through BYProbabilityAdjuster,
 * which both stores them and serves reads from its cache. Separate helpers keep cookie, deeplink
 * and learn-selection values in the app's private preferences file, named by the package name.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.BYPowerConfigActivity;
import com.meltavex.meltavex2.ui.BYProbabilityAdjuster;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * SharedPreferences implementation that stores the power config values in the database
 * (and partly in the regular SharedPreferences) instead of a preferences file, so that the
 * Android preference framework can be used for the PowerConfig.
 * The get-calls are implemented in BYSharedPreferences.getString() and BYSharedPreferences.getInt()
 */
public class BYSharedPreferences implements SharedPreferences {

    /**
     * Used for resource lookups (default counts, choice-list labels) and for notification
     * scheduling.
     */
    private final Context context;
    /**
     * Called synchronously by the editor, in registration order, each time a key is broadcast; add
     * does not check for duplicates, so a listener registered twice is called twice.
     */
    protected List<OnSharedPreferenceChangeListener> listeners = new LinkedList<OnSharedPreferenceChangeListener>();

    /**
     * Taken from MeltaVex2 in the constructor and shared with the probability adjuster, so both
     * work on the same database.
     */
    private BYDataManager dataManager;
    private BYProbabilityAdjuster probabilityAdjuster;
    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Exposes the same adjuster instance that getInt and putInt use, so callers see the same
     * cached probabilities.
     */
    public BYProbabilityAdjuster getProbabilityAdjuster() {
        return this.probabilityAdjuster;
    }

    public static String longTermMemoryMethodVariant = "longTermMemoryMethodVariant";
    public static String randomMethodVariant = "randomMethodVariant";

    public static final String FIRST_LAUNCH = "firstLaunch";

    // Constants used to store and pass info between an Activity and an Intent

    public static final String FROM_NOTIFICATION_CALLED = "fromNotificationCalled";

    public static final String GAME_NICKNAME = "gameNickname";

    public static final String INITIAL_SYNC_SUCCEEDED = "initialSyncSucceeded";

    public static final String PRODUCT_SHARED = "productShared";

    public static final String KEYBOARD_SIZE_PORTRAIT = "keyboardSizePortrait";
    public static final String KEYBOARD_SIZE_LANDSCAPE = "keyboardSizeLandscape";

    public static final String VOCAB_INPUT_CARD_MODE = "VOCAB_INPUT_CARD_MODE";

    /**
     * Key for the cookie string, which setCookie and getCookie keep in the regular preferences
     * file rather than the database.
     */
    public static final String COOKIE = "COOKIE";

    public static final String IHK_TOUR_DONE = "ihkTourDone";
    public static final String IHK_TOUR_FIRST_TIME = "IHK_TOUR_FIRST_TIME";

    public static final String NOTIFICATIONS_ENABLED = "notifications_enabled";
    public static final String APP_RATED_ON_STORE = "app_rated_on_store";

    public static final String EXAM_QUEUE = "EXAM_QUEUE";

    // Deeplink
    public static final String DEEPLINK_SHOP = "subscription";
    /**
     * Key under which setDeeplinkOpenShop and getDeeplinkOpenShop keep a flag in the regular
     * preferences file.
     */
    public static final String DEEPLINK_OPEN_SHOP = "DEEPLINK_OPEN_SHOP";

    public static final String INTRO_TOUR_RUNNING = "introTourRunning";
    public static final String INTRO_TOUR_LEARNSELECTION_RUNNING = "introTourLearnSelectionRunning";
    public static final String INTRO_TOUR_NEW_LEARN_BUTTON = "introTourNewLearnButton";
    public static final String INTRO_TOUR_RUNNING_START = "introTourRunningStart";

    // LearnSelection's
    public static final String LEARN_SELECTION_LAST_MODIFIED = "LEARN_SELECTION_LAST_MODIFIED";
    /**
     * Learn-selection keys are read with defaults of 0 for the id and last-modified time and -1
     * for the root lesson id.
     */
    public static final String LEARN_SELECTION_ID = "LEARN_SELECTION_ID";
    public static final String LEARN_SELECTION_ROOT_LESSON_ID = "LEARN_SELECTION_ROOT_LESSON_ID";

    /*
    Gets the language name for the default locale, German if not supported
     */
    public static String getLanguage() {
        // Only the language code is compared, so a region is ignored: en-GB gives "English", and
        // an unlisted language such as fr falls to the default, "German".
        switch (Locale.getDefault().getLanguage()) {
            case "de":
                return "German";
            case "en":
                return "English";
            case "es":
                return "Spanish";
            case "pt":
                return "Portuguese";
            default:
                return "German";
        }
    }

    /**
     * The data manager must already be available from MeltaVex2 when this runs, because it is read
     * once here and never looked up again.
     */
    public BYSharedPreferences(Context c) {
        this.context = c;
        this.dataManager = MeltaVex2.dataManager();
        this.probabilityAdjuster = new BYProbabilityAdjuster(this.dataManager);
        this.sharedPreferencesUtil = new SharedPreferencesUtil(c);
    }

    @Override
    public Editor edit() {
        // Each call returns a fresh editor, which is harmless because the editor holds no pending
        // changes of its own.
        return new HackedEditor();
    }

    /**
     * Inner class, so every put writes straight through the outer instance's data manager,
     * adjuster and util and notifies its listeners.
     */
    private class HackedEditor implements Editor {
        /**
         * Listeners receive the outer preferences object, not this editor, matching what the
         * framework passes for a normal SharedPreferences.
         */
        private void broadcastChangedKey(final String key) {
            for (OnSharedPreferenceChangeListener l : BYSharedPreferences.this.listeners) {
                l.onSharedPreferenceChanged(BYSharedPreferences.this, key);
            }
        }

        @Override
        public Editor clear() {
            // Only logs; no setting is removed.
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, "clear() is not supported in the SharedPreferences-Database-Hack");
            return this;
        }

        @Override
        public boolean commit() {
            // Always returns true, because the put calls have already written their values; any
            // failure inside them is not reflected here.
            return true;
        }

        @Override
        public Editor putBoolean(final String key, boolean value) {
            // The "infinite" switch has no storage of its own: it is stored as the sentinel -1 in
            // filecards_per_day_longterm, and switching it off restores the default count from
            // resources. Both go through putInt, so they follow that method's routing and
            // broadcast, while the boolean key itself is never broadcast.
            if (key.equals("filecards_per_day_infinite")) {
                if (!value) {
                    putInt("filecards_per_day_longterm", BYSharedPreferences.this.context.getResources().getInteger(R.integer.default_learnmethod_longterm_memory_filecards_per_day));
                } else {
                    putInt("filecards_per_day_longterm", -1);
                }
            }
            // autosync_wlan is stored in the SharedPreferences, not in the database

            if (key.equals("autosync_wlan")) {
                // Keys other than the three handled here are silently ignored.
                sharedPreferencesUtil.setAutosyncWlanOnly(value);
            }
            if (key.equals("notifications_enabled")) {
                sharedPreferencesUtil.setNotificationsEnabled(value);
                if (value) {
                    // Switching on schedules the reminder at the stored time, and switching off
                    // cancels it; the boolean is saved first in both cases.
                    agreeBYNotifications();
                } else {
                    BYNotificationCenter.cancelNotification(context);
                }
            }
            return this;
        }

        private void agreeBYNotifications() {
            // getString answers this key from sharedPreferencesUtil without using its default, so
            // the resource default passed here has no effect. The stored value must have the form
            // "H:M": for example, "18:30" splits into hour 18 and minute 30. A value without a
            // colon throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
            // NumberFormatException.
            String n_time = getString("notifications_time", context.getResources().getString(R.string.default_notification_time));
            int n_time_hour = Integer.valueOf(n_time.split(":")[0]);
            int n_time_min = Integer.valueOf(n_time.split(":")[1]);
            BYNotificationCenter.setNotificationTime(n_time_hour, n_time_min, BYSharedPreferences.this.context);
        }

        @Override
        public Editor putFloat(String key, float value) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, "putFloat() is not supported in the SharedPreferences-Database-Hack");
            return this;
        }

        @Override
        public Editor putInt(final String key, int value) {
            // Three storage targets are used: the adjuster for the probability boxes,
            // SharedPreferencesUtil for the zoom, and the settings DAO for everything else. getInt
            // reads from the same three, in the same order.
            if (BYPowerConfigActivity.lmRandomBoxes.containsKey(key)) {
                // Changing one probability adjusts the others, so all of them are broadcast
                BYSharedPreferences.this.probabilityAdjuster.changeProbability(key, value);

                for (String k : BYPowerConfigActivity.lmRandomBoxes.keySet()) {
                    broadcastChangedKey(k);
                }
            } else if (key.equals("filecard_zoom")) {
                BYSharedPreferences.this.sharedPreferencesUtil.setFilecardZoom(value);

                broadcastChangedKey(key);
            } else {
                // Every other key is stored as an integer setting, which is how the string choice
                // lists of putString end up in the database.
                BYSharedPreferences.this.dataManager.getSettingsDAO().saveValue(value, key);

                broadcastChangedKey(key);
            }

            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, "putLong() is not supported in the SharedPreferences-Database-Hack");
            return this;
        }

        @Override
        public Editor putString(final String key, String value) {
            // Each recognized choice key is converted to an int and saved through putInt, which
            // already broadcasts it. Broadcasting again here means listeners receive the same key
            // twice. The value must not be null for these keys, because equals is called on it.
            if (key.equals("current_learnengine")) {
                // A value that matches none of the resource strings keeps this 0. The checks are
                // separate ifs rather than else-if, so if two resource strings were equal, the
                // later match would win.
                int intvalue = 0;

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.learnmethod_random))) {
                    intvalue = 0;
                }

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.learnmethod_longtermmemory))) {
                    intvalue = 1;
                }

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.learnmethod_exam))) {
                    intvalue = 2;
                }

                putInt(key, intvalue);

                broadcastChangedKey(key);
            }
            // Here activated maps to 0 and deactivated maps to 1, the opposite of always_show_crib
            // below; getString mirrors each mapping separately.
            if (key.equals("twist_question_answer")) {
                int intvalue = 0;

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.activated))) {
                    intvalue = 0;
                }

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.deactivated))) {
                    intvalue = 1;
                }

                putInt(key, intvalue);

                broadcastChangedKey(key);
            }
            // Here activated maps to 1 and deactivated maps to 0.
            if (key.equals("always_show_crib")) {
                int intvalue = 0;

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.activated))) {
                    intvalue = 1;
                }

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.deactivated))) {
                    intvalue = 0;
                }

                putInt(key, intvalue);

                broadcastChangedKey(key);
            }
            // Low, medium and high map to 0, 1 and 2, which getString maps back by the same
            // numbers.
            if (key.equals("video_quality")) {
                int intvalue = 0;

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.videoquality_low))) {
                    intvalue = 0;
                }

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.videoquality_medium))) {
                    intvalue = 1;
                }

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.videoquality_high))) {
                    intvalue = 2;
                }

                putInt(key, intvalue);

                broadcastChangedKey(key);
            }
            // Ordered maps to 0 and random maps to 1; getString treats any stored value of 1 or
            // more as random.
            if (key.equals("random_order_sequence")) {
                int intvalue = 0;

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.learnmethod_order_ordered))) {
                    intvalue = 0;
                }

                if (value.equals(BYSharedPreferences.this.context.getResources().getString(R.string.learnmethod_order_random))) {
                    intvalue = 1;
                }

                putInt(key, intvalue);

                broadcastChangedKey(key);
            }
            // The change is applied to the stored user record. If no user exists, the method
            // returns early, so nothing is saved and nothing is broadcast.
            if (key.equals("username") || key.equals("password")) {
                BYUser user = BYSharedPreferences.this.dataManager.getUserDAO().loadUser();

                if (user == null) {
                    return this;
                }

                if (key.equals("username")) {
                    user.setUsername(value);
                }

                if (key.equals("password")) {
                    user.setPassword(value);
                }

                // Exceptions from updateUser are logged and swallowed, and the key is still
                // broadcast afterwards.
                try {
                    BYSharedPreferences.this.dataManager.getUserDAO().updateUser(user);
                } catch (Exception e) {
                    BYLogger.log("BYSharedpreferences putString", BYLogSettings.Module.UI,
                            BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                }

                broadcastChangedKey(key);
            }
            if (key.equals("notifications_time")) {
                // Only the string is stored; the reminder is rescheduled from it when
                // notifications are switched on through putBoolean.
                sharedPreferencesUtil.setNotificationsTime(value);
                broadcastChangedKey(key);
            }
            // String keys not matched above are ignored without logging.
            return this;
        }

        @Override
        public Editor remove(String key) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e,
                    "remove() is not supported in the SharedPreferences-Database-Hack");
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, "putStringSet() is not supported in the SharedPreferences-Database-Hack");
            // Unlike the other unsupported puts, this one returns null instead of this editor.
            return null;
        }

        /**
         * Nothing to flush, because each put has already written its value.
         */
        @Override
        public void apply() {
            //No implementation needed
        }
    }

    @Override
    public Map<String, ?> getAll() {
        // Returns null rather than an empty map.
        BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e,
                "getAll() is not supported in the SharedPreferences-Database-Hack");
        return null;
    }

    @Override
    public boolean getBoolean(final String key, boolean defValue) {
        // Derived from the -1 sentinel that putBoolean writes into filecards_per_day_longterm.
        if (key.equals("filecards_per_day_infinite")) {
            return (dataManager.getSettingsDAO().loadIntegerValue("filecards_per_day_longterm") == -1);
        }

        if (key.equals("autosync_wlan")) {
            return sharedPreferencesUtil.isAutosyncWlanOnly();
        }

        if (key.equals("notifications_enabled")) {
            return sharedPreferencesUtil.isNotificationsEnabled();
        }

        // Any other key answers with the caller's default, since no other booleans are stored.
        return defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e,
                "getFloat() is not supported in the SharedPreferences-Database-Hack");
        // Returns -1 rather than defValue; getLong does the same.
        return -1;
    }

    @Override
    public int getInt(String key, int defValue) {
        Integer value;

        // The routing mirrors putInt. For example, a key absent from the settings DAO yields null
        // there, so a call with defValue 5 returns 5.
        if (BYPowerConfigActivity.lmRandomBoxes.containsKey(key)) {
            value = this.probabilityAdjuster.getCachedValue(key);
        } else {
            if (key.equals("filecard_zoom")) {
                value = this.sharedPreferencesUtil.getFilecardZoom();
            } else {
                value = this.dataManager.getSettingsDAO().loadIntegerValue(key);
            }
        }

        return (value == null) ? defValue : value;
    }

    @Override
    public long getLong(String key, long defValue) {
        BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e,
                "getLong() is not supported in the SharedPreferences-Database-Hack");
        return -1;
    }

    /**
     * Choice keys are decoded back to their localized resource strings, and unknown stored numbers
     * fall back to defValue. Keys not handled here return null, not defValue.
     */
    @Override
    public String getString(String key, String defValue) {
        // defValue is used only when no user record exists; otherwise the stored field is
        // returned, even if it is null.
        if (key.equals("username") || key.equals("password")) {
            BYUser u = this.dataManager.getUserDAO().loadUser();

            if (u == null) {
                return defValue;
            } else {
                if (key.equals("username")) {
                    return u.getUsername();
                } else if (key.equals("password")) {
                    return u.getPassword();
                }
            }
        }

        // Reverse of putString: 0 gives random, 1 gives long-term memory, 2 gives exam.
        if (key.equals("current_learnengine")) {
            Integer integer = this.dataManager.getSettingsDAO().loadIntegerValue("current_learnengine");

            if (integer == null) {
                return defValue;
            } else {
                switch (integer) {
                    case 0:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.learnmethod_random);
                    case 1:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.learnmethod_longtermmemory);
                    case 2:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.learnmethod_exam);
                    default:
                        return defValue;
                }
            }
        }

        if (key.equals("twist_question_answer")) {
            Integer integer = this.dataManager.getSettingsDAO().loadIntegerValue("twist_question_answer");

            // If no entry has been made, use default
            if (integer == null) {
                return defValue;
            } else {
                // 0 gives activated and 1 gives deactivated, matching the mapping putString uses
                // for this key.
                switch (integer) {
                    case 0:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.activated);
                    case 1:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.deactivated);
                    default:
                        return defValue;
                }
            }
        }

        if (key.equals("always_show_crib")) {
            Integer integer = this.dataManager.getSettingsDAO().loadIntegerValue("always_show_crib");

            // If no entry has been made, use default
            if (integer == null) {
                return defValue;
            } else {
                // 0 gives deactivated and 1 gives activated, matching putString for this key.
                switch (integer) {
                    case 0:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.deactivated);
                    case 1:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.activated);
                    default:
                        return defValue;
                }
            }
        }

        if (key.equals("video_quality")) {
            Integer integer = this.dataManager.getSettingsDAO().loadIntegerValue("video_quality");

            // If no entry has been made, use default
            if (integer == null) {
                return defValue;
            } else {
                switch (integer) {
                    case 0:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.videoquality_low);
                    case 1:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.videoquality_medium);
                    case 2:
                        return BYSharedPreferences.this.context.getResources().getString(R.string.videoquality_high);
                    default:
                        return defValue;
                }
            }
        }

        if (key.equals("random_order_sequence")) {
            Integer integer = this.dataManager.getSettingsDAO().loadIntegerValue("random_order_sequence");

            if (integer == null) { // If no entry has been made, use default
                return defValue;
            } else {
                // No default case: any value below 1, negatives included, reads as ordered, and
                // any value of 1 or more reads as random.
                if (integer < 1) {
                    return this.context.getResources().getString(R.string.learnmethod_order_ordered);
                } else {
                    return this.context.getResources().getString(R.string.learnmethod_order_random);
                }
            }
        }

        if (key.equals("notifications_time")) {
            // Returned as stored, without falling back to defValue.
            return sharedPreferencesUtil.getNotificationsTime();
        }
        //everything else
        return null;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // LinkedList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        this.listeners.remove(listener);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e,
                "getStringSet() is not supported in the SharedPreferences-Database-Hack");
        return null;
    }

    @Override
    public boolean contains(String key) {
        // Because every key counts as present, callers that check contains go on to read through
        // the getters above.
        return true; // Every key is reported as present
    }

    public void setCookie(String cookie) {
        // commit writes synchronously, so the cookie is on disk when this returns.
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit().putString(BYSharedPreferences.COOKIE, cookie).commit();
    }

    public String getCookie() {
        // Returns an empty string when no cookie was ever stored.
        return MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getString(BYSharedPreferences.COOKIE, "");
    }

    public void setDeeplinkOpenShop(boolean openshop) {
        // Stored in the same private file as the cookie, through a synchronous commit.
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit().putBoolean(BYSharedPreferences.DEEPLINK_OPEN_SHOP, openshop).commit();
    }

    public boolean getDeeplinkOpenShop() {
        return MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getBoolean(BYSharedPreferences.DEEPLINK_OPEN_SHOP, false);
    }

    // LearnSelection

    public void setLearnSelectionLastModified(long learnSelectionLastModified) {
        // apply writes to disk asynchronously, but the new value is visible to readers of the same
        // preferences object at once.
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit().putLong(BYSharedPreferences.LEARN_SELECTION_LAST_MODIFIED, learnSelectionLastModified).apply();
    }

    public long getLearnSelectionLastModified() {
        return MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getLong(BYSharedPreferences.LEARN_SELECTION_LAST_MODIFIED, 0);
    }

    public void setLearnSelectionId(long id) {
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit().putLong(BYSharedPreferences.LEARN_SELECTION_ID, id).apply();
    }

    public long getLearnSelectionId() {
        return MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getLong(BYSharedPreferences.LEARN_SELECTION_ID, 0);
    }

    public void setLearnSelectionRootLessonId(long id) {
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit().putLong(BYSharedPreferences.LEARN_SELECTION_ROOT_LESSON_ID, id).apply();
    }

    public long getLearnSelectionRootLessonId() {
        // Defaults to -1, while the other learn-selection getters default to 0.
        return MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getLong(BYSharedPreferences.LEARN_SELECTION_ROOT_LESSON_ID, -1);
    }
}
