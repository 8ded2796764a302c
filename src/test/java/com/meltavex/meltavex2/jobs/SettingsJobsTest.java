package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;
import com.meltavex.meltavex2.start.AppRunner;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;
import com.meltavex.meltavex2.ui.BYConfigActivity;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.meltavex.meltavex2.ui.BYRegisterActivity;
import com.meltavex.meltavex2.ui.BYSubscriptionShopActivity;
import com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Settings and notifications, each reached from the drawer's settings entry.
 * The screen is tall so that every settings row is laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingsJobsTest extends JobsTestBase {

    private static final String EMAIL = USER;

    @Before
    public void privacyAnswered() {
        // the privacy screen after the first sync is a job of the home screen: taken as answered
        BYFirebasePreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacySettingsAlreadyShown(true);
    }

    @After
    public void stop() throws Exception {
        BYFirebasePreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacySettingsAlreadyShown(false);
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Registers on the welcome screen (regularly, or anonymously as "start now" does; both buttons
     * are hidden while SERVER_URL names a server of one's own) and lands home after its first sync.
     */
    private void register(boolean anonymous) throws Exception {
        app = AppRunner.start();
        if (anonymous) {
            app.step("tap:btn_start_now");
        } else {
            app.step("tap:btn_register", "type:emailForRegistrationEdit=" + EMAIL, "type:passwordForRegistrationEdit=secret1",
                    "tap:acceptAGBCheckBox", "tap:acceptDataSecurityCheckBox");
        }
        app.step("tap:register");
        app.await(BYHomePieChartActivity.class, 20000);
        until(() -> !BYSynchronizerService.isSyncing());
    }

    /** Opens the number row, types the value into its picker and applies it. */
    private void pick(String row, String value) throws Exception {
        app.step("tap:\"" + row + "\"", "type:numberpicker_edit_text=" + value, "tap:\"Apply\"");
    }

    private void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            app.settle();
        }
    }

    /** The value of the setting as the app last uploaded it to the stand-in, or null. */
    private String serverSetting(String key) {
        for (String data : app.server().getSyncedData(EMAIL, "config")) {
            JsonObject config = JsonParser.parseString(data).getAsJsonObject();
            if (config.get("key").getAsString().equals(key)) {
                return config.get("value").isJsonNull() ? null : config.get("value").getAsString();
            }
        }
        return null;
    }

    private static BYSettingsDAO settings() {
        return MeltaVex2.dataManager().getSettingsDAO();
    }

    @Test
    public void learnMethodSettingsAreStoredUsedByTheNextSessionAndReachTheServer() throws Exception {
        openApp();
        app.step("drawer:menu_settings", "tap:\"Probability of each box\"");
        pick("Box 1", "50");
        app.step("back", "tap:\"Days per box and file cards per day\"");
        pick("Box 1", "3");
        pick("File cards per day", "2");
        app.step("back", "tap:\"Order of the file cards\"", "tap:\"Order of the file cards\"",
                "tap:\"In random order\"", "tap:\"Apply\"", "back", "back");
        app.await(BYHomePieChartActivity.class, 5000);

        // what the next session's engines read (BYLearnMethodRandom, ...FactoryLongTermMemory, ...FactoryExam);
        // the power boxes are scaled to a sum of 100 when their screen is left
        int box1 = settings().loadIntegerValue("box_1_prob");
        assertTrue(box1 > 30);
        int sum = 0;
        for (int box = 1; box <= 6; box++) {
            sum += settings().loadIntegerValue("box_" + box + "_prob");
        }
        assertEquals(100, sum);
        assertEquals(3, (int) settings().loadIntegerValue("box_1_days"));
        assertEquals(2, (int) settings().loadIntegerValue("filecards_per_day_longterm"));
        assertEquals(1, (int) settings().loadIntegerValue("random_order_sequence"));

        // the next long-term session brings 2 of the lesson's 4 cards
        app.step("drawer:menu_catalog_lesson_learn").awaitText("Cells", 5000);
        tab("Long-term");
        app.step("tap:\"Cells\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        int learned = 0;
        for (; learned < 5 && !app.texts().contains("How did this session go?"); learned++) {
            answer(true);
        }
        assertEquals(2, learned);
        app.step("tap:voting_positive", "back");
        app.await(BYHomePieChartActivity.class, 5000);

        app.step("drawer:navmenu_synchronize");
        until(() -> "1".equals(serverSetting("random_order_sequence")));
        assertEquals(String.valueOf(box1), serverSetting("box_1_prob"));
        assertEquals("3", serverSetting("box_1_days"));
        assertEquals("2", serverSetting("filecards_per_day_longterm"));
    }

    @Test
    public void theChosenLearnEngineTwistAndCribAreStoredAndLearningFollowsThem() throws Exception {
        openApp();
        app.step("drawer:menu_settings", "tap:\"Active learning method\"", "tap:\"Long-term memory\"", "tap:\"Apply\"",
                "tap:\"Swap question and answer\"", "tap:\"Activated\"", "tap:\"Apply\"",
                "tap:\"Always show crib\"", "tap:\"Activated\"", "tap:\"Apply\"");
        assertTrue(app.texts().contains("Long-term memory"));
        assertEquals(1, (int) settings().loadIntegerValue("current_learnengine"));
        assertEquals(0, (int) settings().loadIntegerValue("twist_question_answer")); // 0 = activated
        assertEquals(1, (int) settings().loadIntegerValue("always_show_crib"));

        app.step("back");
        BYHomePieChartActivity home = app.await(BYHomePieChartActivity.class, 5000);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_pie_charts)).getCurrentItem());
        app.step("drawer:menu_catalog_lesson_learn").awaitText("Cells", 5000).step("tap:\"Cells\"", "tap:btn_start_learning");
        BYLearningActivity learning = app.await(BYLearningActivity.class, 5000);
        assertTrue(BYLearnController.getInstance().isLongTermMemoryMode());
        while (BYLearnController.getInstance().getCurrentFilecard().getCrib() == null) {
            answer(true);
        }
        // the text card asks with its answer, its crib shown on the page without the crib button
        String page = shadowOf((WebView) learning.findViewById(R.id.learning_question_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<div id=\"answer\" class=\"content\">The unit of life</div>"));
        assertTrue(page.contains("Think of bricks"));
        assertFalse(app.find("learning_crib_button").isShown());
    }

    @Test
    public void dailyReminderIsScheduledCancelledPostedAndOpensHome() throws Exception {
        register(false);
        app.step("drawer:menu_settings", "tap:\"Daily reminder and newsletter\"", "tap:\"Time of the reminder\"");
        TimePicker picker = AppRunner.findOf(app.root(), TimePicker.class);
        picker.setHour(7);
        picker.setMinute(45);
        app.step("tap:\"OK\"");
        assertTrue(app.texts().contains("07:45"));
        // each screen has its own AlarmManager here; the one of the settings screen schedules
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.current().getSystemService(Context.ALARM_SERVICE));
        if (!new SharedPreferencesUtil(app.current()).isNotificationsEnabled()) {
            app.step("tap:\"Daily reminder\""); // on (it is on by default)
        }
        app.step("tap:\"Daily reminder\""); // off
        assertNull(alarms.peekNextScheduledAlarm());
        app.step("tap:\"Daily reminder\""); // on, at the chosen time
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // the alarm fires: the reminder is posted; tapping it opens home with its text
        alarm.operation.send();
        app.settle();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        notification.contentIntent.send();
        app.settle();
        app.await(BYHomePieChartActivity.class, 5000);
        app.awaitText(context.getString(R.string.notification_daily_reminder_text), 5000);
    }

    @Test
    public void newsletterOnAndOffReachesTheServer() throws Exception {
        register(false);
        app.step("drawer:menu_settings", "tap:\"Daily reminder and newsletter\"", "tap:\"Newsletter\"", "back", "back");
        app.step("drawer:navmenu_synchronize");
        until(() -> "true".equals(serverSetting("newsletter")));
        awaitSync(app); // the settings go up before the sync's later steps

        app.step("drawer:menu_settings", "tap:\"Daily reminder and newsletter\"", "tap:\"Newsletter\"", "back", "back");
        app.step("drawer:navmenu_synchronize");
        until(() -> "false".equals(serverSetting("newsletter")));
    }

    @Test
    public void manageSubscriptionOpensTheSubscriptionShopAndLogoutLogsOut() throws Exception {
        register(false);
        app.step("drawer:menu_settings", "tap:\"Manage subscription\"");
        // no subscription is owned, so the code sends the user to the subscription shop
        app.await(BYSubscriptionShopActivity.class, 10000);

        app.step("back");
        app.await(BYConfigActivity.class, 5000);
        app.step("tap:\"Log out\"", "tap:\"Continue\"");
        app.await(BYChooseLoginActivity.class, 20000);
        assertNull(MeltaVex2.dataManager().getUserDAO().loadUser());
    }

    @Test
    public void anAnonymousUserIsOfferedRegistrationInsteadOfLogout() throws Exception {
        register(true);
        app.step("drawer:menu_settings");
        assertTrue(app.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.anonymous_user)));
        app.step("tap:\"Log out\"");
        assertTrue(app.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.confirm_logout_anonym)));
        app.step("tap:\"Register\"");
        BYRegisterActivity register = app.await(BYRegisterActivity.class, 5000);
        assertTrue(register.getIntent().getBooleanExtra("anonymous_to_regular_registration", false));
        assertNotNull(MeltaVex2.dataManager().getUserDAO().loadUser());
    }
}
