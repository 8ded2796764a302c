/*
 * Starts the React Native screens through the shared runner and checks two things: the component,
 * bundle and props each screen starts with, and what its native modules do. The modules are taken
 * from the screen's React context and called directly, the way the script would call them, with
 * `Answer` promises that capture the result. The learn coach tests put a coach and a slot on the
 * server, then check the alarm, the notification and the started activities through Robolectric
 * shadows. `app` is set by `home` and stopped after each test.
 */
package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.start.AppRunner;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.meltavex.meltavex2.ui.game.BrainBattleActivity;
import com.meltavex.meltavex2.ui.learncoach.RNLearnCoachActivity;
import com.meltavex.meltavex2.ui.learncoach.RNLearnCoachPackage;
import com.meltavex.meltavex2.ui.rnocr.RNOCRActivity;
import com.meltavex.meltavex2.ui.rnocr.RNOCRHandler;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The React Native screens (OCR, vocabulary list, dictionary, learn coach, game), with
 * their native modules called as the JavaScript side would.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeJobsTest {

    /**
     * The account every test logs in as. The server helpers below publish data for it.
     */
    private static final String USER = "leo@example.org";

    /**
     * Set only by `home`. It stays null if a test fails before login, which `stop` checks.
     */
    private AppRunner app;

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.stop();
        }
    }

    /** Starts the app and logs in through the welcome screen, granted the features, up to the synced home screen. */
    private AppRunner home(String... features) throws Exception {
        // The features grant rights such as `SCAN_TRANSLATE`. With none, the OCR entry shows the
        // premium notice instead of the screen.
        app = JobsTestBase.loginToHome(USER, features);
        return app;
    }

    /** The React context of the screen's root view, through which the JavaScript side calls. */
    private ReactContext react() {
        // The first `ReactRootView` under the current activity's decor view, so a React screen
        // must be the current activity.
        return AppRunner.findOf(app.current().getWindow().getDecorView(), ReactRootView.class).getReactInstanceManager().getCurrentReactContext();
    }

    /** A promise the test reads back. */
    private static class Answer implements Promise {
        /**
         * Holds the last resolved value. The tests read it right after the module call returns, so
         * they expect `resolve` to have run by then.
         */
        Object value;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(Throwable throwable) {
            // A rejection fails the test at the module call, not at a later null read.
            throw new AssertionError(throwable);
        }
    }

    /**
     * Builds a category, a lesson and one text card straight through the DAOs. The category's id
     * is read after `saveCategory`, so the save must assign it before the lesson links to it.
     */
    private static BYLesson lessonWithCard(String categoryName, String lessonName) throws Exception {
        BYCategory category = new BYCategory();
        category.setName(categoryName);
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
        BYLesson lesson = new BYLesson();
        lesson.setName(lessonName);
        lesson.setCategoryId(category.getCategoryId());
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        BYFilecardText card = new BYFilecardText();
        card.setLessonId(lesson.getLessonId());
        card.setQuestion("What holds the DNA?");
        card.setAnswer("The nucleus");
        MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
        return lesson;
    }

    /**
     * The shape the OCR module takes: an array of one entry whose `content` map holds `source` and
     * `target`.
     */
    private static WritableArray vocabulary(String source, String target) {
        WritableMap content = Arguments.createMap();
        content.putString("source", source);
        content.putString("target", target);
        WritableMap entry = Arguments.createMap();
        entry.putMap("content", content);
        WritableArray list = Arguments.createArray();
        list.pushMap(entry);
        return list;
    }

    // ------------------------------------------------------------------ OCR, vocabulary list, dictionary

    @Test
    public void ocrWithoutTheScanRightShowsThePremiumNotice() throws Exception {
        home().step("drawer:ocr");
        assertTrue(app.texts().contains("This feature is only available for premium users."));
        assertTrue(app.current() instanceof BYHomePieChartActivity);
    }

    @Test
    public void ocrWithTheScanRightStartsTheOcrComponentWithItsProps() throws Exception {
        home("SCAN_TRANSLATE", "CREATE_VOCAB_CARDS").step("drawer:ocr");
        app.await(RNOCRActivity.class, 5000);
        // The first text names the component and bundle, then lists the props one per line in name
        // order. `lessonId=-1` here, since no lesson opened the screen.
        assertEquals("ocr\nasset: index_ocr.android.bundle\nisDicMode=false\nisIntegratedToExistingApp=true\nisVoclistMode=false\nlessonId=-1",
                app.texts().get(0));
    }

    @Test
    public void vocabularyListModeFromALessonCarriesTheLessonId() throws Exception {
        home("VOC_LIST", "CREATE_VOCAB_CARDS");
        BYLesson lesson = lessonWithCard("Spanish", "Unit 1");
        // the lesson screen's "scan vocabulary list" entry
        app.step("drawer:menu_catalog", "wait");
        JobsTestBase.tapRow(app, "Spanish");
        JobsTestBase.tapRow(app, "Unit 1");
        app.step("menu:scann_voc_list");
        app.await(RNOCRActivity.class, 5000);
        // Opened from a lesson, vocabulary list mode is on and the props carry that lesson's local
        // id.
        assertTrue(app.texts().get(0).endsWith("isVoclistMode=true\nlessonId=" + lesson.getLessonId()));
    }

    @Test
    public void dictionaryModeStartsTheOcrComponentInDictionaryMode() throws Exception {
        home("DICTIONARY", "CREATE_VOCAB_CARDS").step("drawer:dictionary");
        app.await(RNOCRActivity.class, 5000);
        assertTrue(app.texts().get(0).contains("\nisDicMode=true\n"));
    }

    @Test
    public void ocrHandlerListsCategoriesCreatesLessonsAndAddsVocabulary() throws Exception {
        home("SCAN_TRANSLATE", "CREATE_VOCAB_CARDS");
        BYLesson cells = lessonWithCard("Biology", "Cells");
        app.step("drawer:ocr");
        app.await(RNOCRActivity.class, 5000);
        // The module instance the screen's script would call, taken from the same React context.
        RNOCRHandler handler = react().getNativeModule(RNOCRHandler.class);

        Answer categories = new Answer();
        handler.getCategories(categories);
        // Categories come back as an array of maps, with the name under `value` and the lessons
        // nested under `lessons` in the same shape.
        ReadableMap biology = ((ReadableArray) categories.value).getMap(0);
        assertEquals("Biology", biology.getString("value"));
        assertEquals("Cells", biology.getArray("lessons").getMap(0).getString("value"));

        WritableArray lessonNames = Arguments.createArray();
        lessonNames.pushString("Unit 1");
        Answer created = new Answer();
        handler.createNewLessonsAndCategory("Spanish", -1, lessonNames, 0, vocabulary("la casa", "the house"), created);
        Answer added = new Answer();
        handler.addVocabulariesToMeltavex(cells.getLessonId(), cells.getCategoryId(), 0, "Cells", vocabulary("la célula", "the cell"), added);
        // Bridge maps carry numbers as doubles, so the returned lesson id is read with `getDouble`
        // and cast back to `long`.
        assertEquals(cells.getLessonId(), (long) ((ReadableMap) added.value).getMap("lesson").getDouble("lessonId"));

        // What the catalog lists: the new category with its lesson and card, and the added card.
        BYCategory spanish = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true, false).stream()
                .filter(c -> c.getName().equals("Spanish")).findFirst().get();
        BYLesson unit = MeltaVex2.dataManager().getLessonDAO().loadLessons(spanish, true).get(0);
        assertEquals("Unit 1", unit.getName());
        List<BYFilecard> unitCards = MeltaVex2.dataManager().getFilecardDAO().loadFilecards(unit);
        // A new card's question is the source text wrapped in a `vocab` span inside a paragraph,
        // with single-quoted attributes.
        assertEquals("<p><span class='vocab'>la casa</span></p>", ((BYFilecardText) unitCards.get(0)).getQuestion());
        List<BYFilecard> cellCards = MeltaVex2.dataManager().getFilecardDAO().loadFilecards(cells);
        // Cells holds its original card plus the one added through the module.
        assertEquals(2, cellCards.size());
    }

    // ------------------------------------------------------------------ learn coach

    /** A coach over the synced lesson with one one-off slot an hour from now, on the server. */
    private long coachWithSlot() throws Exception {
        // The lesson is synced first so it has a cloud id, because the coach refers to lessons by
        // cloud id.
        BYLesson lesson = lessonWithCard("Biology", "Cells");
        app.step("drawer:navmenu_synchronize");
        JobsTestBase.awaitSync(app);
        long cloudId = MeltaVex2.dataManager().getLessonDAO().loadLessonForId(lesson.getLessonId()).getCloudId();
        JsonObject coach = new JsonObject();
        coach.addProperty("uuid", "coach-1");
        coach.addProperty("name", "Biology coach");
        coach.addProperty("status", "ACTIVE");
        // 30 days is 30·24·3600·1000 = 2,592,000,000 ms, above the `int` maximum of 2,147,483,647,
        // hence the `L`.
        coach.addProperty("deadline", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        JsonArray lessonIds = new JsonArray();
        lessonIds.add(cloudId);
        coach.add("lessonIds", lessonIds);
        app.server().addLearnCoach(USER, coach);
        JsonObject slot = new JsonObject();
        slot.addProperty("uuid", "slot-1");
        slot.addProperty("status", "ACTIVE");
        // One hour is 3,600,000 ms, which fits an `int`. The value is returned so the alarm's
        // trigger time can be compared exactly.
        long start = System.currentTimeMillis() + 3600 * 1000;
        slot.addProperty("startTime", start);
        slot.addProperty("repeatWeekly", false);
        JsonObject slotCoach = new JsonObject();
        slotCoach.addProperty("uuid", "coach-1");
        // The slot reaches its coach only through the nested `uuid`, which must equal the coach's
        // "coach-1".
        slot.add("learnCoach", slotCoach);
        app.server().addLearnSlot(USER, slot);
        return start;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The learn coach screen asks its module to (re)schedule the reminders of its slots. */
    private void updateReminders() throws Exception {
        // The module is called directly, as the screen would. The six `wait` steps follow so the
        // scheduling has run before the alarms are read.
        react().getNativeModule(RNLearnCoachPackage.LearnCoachModule.class).updateLearnSlotReminders();
        for (int i = 0; i < 6; i++) {
            app.step("wait");
        }
    }

    @Test
    public void learnCoachSlotReminderFiresAndItsLearnActionStartsLearning() throws Exception {
        home("LEARNCOACH");
        long start = coachWithSlot();
        app.step("drawer:menu_learncoach");
        app.await(RNLearnCoachActivity.class, 5000);
        assertTrue(app.texts().get(0).startsWith("learncoach\n"));
        updateReminders();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The reminder is scheduled at the slot's start time itself, with no offset.
        assertEquals(start, alarm.getTriggerAtMs());
        // The alarm is fired by hand, and `settle` lets the app post the reminder before the
        // notifications are read.
        alarm.operation.send();
        app.settle();
        Notification reminder = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Biology coach", shadowOf(reminder).getContentTitle());
        // The notification's first action is the learn action. Idling the main looper lets the
        // activities it starts be recorded.
        reminder.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Home, the learn coach and, on top, learning with the coach's lessons (the learning screen
        // itself belongs to the learning screens' jobs, and its layout lacks views in this branch: not opened here).
        List<Intent> started = new java.util.ArrayList<>();
        // `getNextStartedActivity` removes one intent per call and returns null once none remain,
        // so this loop drains them all.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        assertTrue(started.stream().anyMatch(i -> i.getComponent().getClassName().equals(BYLearningActivity.class.getName())));
        // The coach's lesson holds one card, which the session is set up with.
        assertEquals(1, BYLearnController.getInstance().getInitialNumberOfFilecards());
    }

    @Test
    public void removedSlotsReminderIsCancelled() throws Exception {
        home("LEARNCOACH");
        coachWithSlot();
        app.step("drawer:menu_learncoach");
        app.await(RNLearnCoachActivity.class, 5000);
        updateReminders();
        // One alarm for the one slot.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Once the server no longer has `slot-1`, a fresh update must cancel its alarm and leave
        // none scheduled.
        app.server().removeLearnSlot(USER, "slot-1");
        updateReminders();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    // ------------------------------------------------------------------ game

    @Test
    public void gameEntryOpensTheGame() throws Exception {
        // With no features granted the game still opens, and its `nickname` prop is empty.
        home().step("drawer:menu_game");
        app.await(BrainBattleActivity.class, 5000);
        assertEquals("BrainBattle\nasset: indexBrainBattle.android.bundle\nnickname=", app.texts().get(0));
    }
}
