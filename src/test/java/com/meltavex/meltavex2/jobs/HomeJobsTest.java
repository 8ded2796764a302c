/*
 * Starts the app through AppRunner for each test, creates an account by POSTing to the runner's
 * server, fills in the login screens and answers the privacy screen that the first sync leads to
 * until the pie-chart home screen is current. Tests then inspect home through its widgets: slices
 * reads each BYPieChartFragment's chart data as a space-separated string keyed by its page_number
 * argument, and picked reads the category picker's shown label. lessonWithCards writes categories,
 * lessons, cards and learn selections straight through the DAOs, either before login or before a
 * sync that is to carry them to the server. stop ends the runner after each test that started one.
 */
package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.start.AppRunner;
import com.meltavex.meltavex2.ui.BYConfigActivity;
import com.meltavex.meltavex2.ui.BYExitNotifier;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity;
import com.meltavex.meltavex2.ui.BYShopActivity;
import com.meltavex.meltavex2.ui.help.BYHelpActivity;
import com.meltavex.meltavex2.ui.legals.BYImprintActivity;
import com.meltavex.meltavex2.ui.legals.BYLegalNoticeActivity;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity;
import com.meltavex.meltavex2.ui.BYPieChartFragment;
import com.meltavex.meltavex2.ui.BYTodosActivity;
import com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences;
import com.meltavex.meltavex2.ui.privacy.BYPrivacySettingsActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Home: the pie charts and their picker, the drawer, privacy consent, the intro tour and
 * leaving the app. Each job starts the app from its launcher entry and logs in through the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class HomeJobsTest {

    /**
     * Set by loginToPrivacyScreen; stays null when a test fails before starting the app, which
     * stop allows for.
     */
    private AppRunner app;

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.stop();
        }
    }

    /** Starts the app, has an account at the server and logs in; the first sync ends on the privacy screen. */
    private void loginToPrivacyScreen() throws Exception {
        app = AppRunner.start();
        // The account is created on the server directly over HTTP so the login below has one to
        // use; the 200 check fails the test early if the server refused it.
        HttpURLConnection c = (HttpURLConnection) new URL(app.serverUrl() + "/User/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"user\":{\"username\":\"ann@mail.example\",\"password\":\"secret1\"}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        app.step("tap:btn_login", "tap:\"Lake School\"",
                "type:login_edit_email=ann@mail.example", "type:login_edit_password=secret1", "tap:onLoginButton");
        // The first sync can take long, hence the long timeout for the privacy screen.
        app.await(BYPrivacySettingsActivity.class, 20000);
        app.step("wait");
    }

    /**
     * Answers the privacy screen with the steps until home shows. When the first sync ends while
     * home resumes, home opens the screen twice (from onResume and from the 256 message), or the
     * message reaches the privacy screen as a "Synchronization finished" dialog whose OK opens home.
     */
    private BYHomePieChartActivity answerPrivacy(String... steps) throws Exception {
        // Up to four rounds, each confirming a dialog or answering the privacy screen; a round on
        // another screen with no dialog does nothing, and the await after the loop fails the test
        // if home never shows.
        for (int i = 0; i < 4 && !(app.current() instanceof BYHomePieChartActivity && app.dialog() == null); i++) {
            if (app.dialog() != null) {
                // Logs which screen the dialog covered and what it said, to make failures
                // traceable.
                System.out.println("[home] dialog over " + app.current().getClass().getSimpleName() + ": " + app.texts());
                app.step("tap:\"OK\"", "wait");
            } else if (app.current() instanceof BYPrivacySettingsActivity) {
                app.step(steps);
                app.step("wait");
            }
        }
        return app.await(BYHomePieChartActivity.class, 5000);
    }

    private BYHomePieChartActivity loginAndAcceptAll() throws Exception {
        loginToPrivacyScreen();
        return answerPrivacy("tap:consentToAllButton");
    }

    /** A category with one lesson of the given number of new cards, chosen for learning with each method. */
    private static void lessonWithCards(String name, int cards) throws Exception {
        BYCategory category = new BYCategory();
        category.setName(name);
        // Each entity is marked changed; the drawer test relies on such a lesson reaching the
        // server with a sync.
        category.setChanged(true);
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
        BYLesson lesson = new BYLesson();
        lesson.setName(name + " 1");
        // The lesson is linked through the id the category got when it was saved, so the category
        // has to be saved first; the cards likewise use the saved lesson's id.
        lesson.setCategoryId(category.getCategoryId());
        lesson.setChanged(true);
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        for (int i = 0; i < cards; i++) {
            BYFilecardText card = new BYFilecardText();
            card.setLessonId(lesson.getLessonId());
            card.setQuestion("Q" + i);
            card.setAnswer("A" + i);
            card.setChanged(true);
            card.setLastModified(System.currentTimeMillis());
            MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
        }
        // Learn methods 0 and 1 each get this lesson as their only selected lesson; no other
        // method's selection is touched.
        for (int method = 0; method < 2; method++) {
            BYLearnSelection selection = MeltaVex2.dataManager().getLearnSelectionDAO().loadLearnSelection(category, method);
            selection.setLessonIds(Collections.singletonList(lesson.getLessonId()));
            MeltaVex2.dataManager().getLearnSelectionDAO().updateLearnSelection(selection);
        }
    }

    private String picked() {
        NumberPicker picker = (NumberPicker) app.find("np_categories");
        // Index 0 shows "All categories" in the tests below.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    /** Slices of each learn method's chart (unseen, then boxes 1 to 6), by method id. */
    private Map<Integer, String> slices() {
        Map<Integer, String> slices = new HashMap<>();
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // Only fragments with a created view have a chart to read, so pages not yet built are
            // left out of the map.
            if (fragment instanceof BYPieChartFragment && fragment.getView() != null) {
                PieDataSet set = ((PieChart) fragment.getView().findViewById(R.id.chart)).getData().getDataSet();
                StringBuilder values = new StringBuilder();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    // Values are cast to int and joined by single spaces; for example 5 unseen
                    // cards give "5 0 0 0 0 0 0".
                    values.append(i == 0 ? "" : " ").append((int) set.getEntryForIndex(i).getValue());
                }
                slices.put(fragment.getArguments().getInt("page_number"), values.toString());
            }
        }
        return slices;
    }

    @Test
    public void homeChartShowsUnseenAndBoxCountsPerLearnMethodAndFollowsThePicker() throws Exception {
        // Created before login, so home starts with 2 + 3 = 5 new cards across both categories.
        lessonWithCards("Biology", 2);
        lessonWithCards("History", 3);
        loginAndAcceptAll();
        app.step("wait");
        assertEquals("All categories", picked());
        // Power and long-term hold the selected lessons; the exam has none and shows the empty ring.
        assertEquals("5 0 0 0 0 0 0", slices().get(0));
        assertEquals("5 0 0 0 0 0 0", slices().get(1));
        // Tapping the tab brings page 2 in, so its fragment has a view and shows up in slices.
        app.step("tap:\"Long-term\"", "wait");
        assertEquals("0 1 1 1 1 1", slices().get(2));

        // Picker value 1 is Biology and 2 is History, and the counts follow: 2 for Biology, 3 for
        // History.
        app.step("pick:np_categories=1", "wait");
        assertEquals("Biology", picked());
        assertEquals("2 0 0 0 0 0 0", slices().get(0));
        assertEquals("2 0 0 0 0 0 0", slices().get(1));
        // each page, also the one made after the first update, holds the picked category
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BYPieChartFragment) {
                Object shown = fragment.getArguments().getSerializable("categoryOrLesson");
                // A value that is not a category is compared as it is, so a mismatch shows what
                // the page held.
                assertEquals("Biology", shown instanceof BYCategory ? ((BYCategory) shown).getName() : shown);
            }
        }

        app.step("pick:np_categories=2", "wait");
        assertEquals("History", picked());
        assertEquals("3 0 0 0 0 0 0", slices().get(0));

        app.step("pick:np_categories=0", "wait");
        // Going back to value 0 restores the combined 5.
        assertEquals("5 0 0 0 0 0 0", slices().get(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void drawerEntriesOpenTheirScreensAndSyncSyncs() throws Exception {
        loginAndAcceptAll();
        // The intro tour is cancelled first so it does not cover the drawer.
        app.step("wait", "tap:intro_fab_cancel");
        // A LinkedHashMap keeps the entries in this order.
        Map<String, Class<?>> entries = new LinkedHashMap<>();
        entries.put("Learn", BYLearnSelectionActivity.class);
        entries.put("Statistics", BYStatisticsActivity.class);
        entries.put("To do", BYTodosActivity.class);
        entries.put("Products", BYShopActivity.class);
        entries.put("Settings", BYConfigActivity.class);
        entries.put("Help", BYHelpActivity.class);
        entries.put("Legal notice", BYLegalNoticeActivity.class);
        entries.put("Imprint", BYImprintActivity.class);
        for (Map.Entry<String, Class<?>> entry : entries.entrySet()) {
            // Each round opens the drawer with the home button and taps the entry by its label.
            app.step("menu:android:id/home", "wait", "tap:\"" + entry.getKey() + "\"", "wait");
            assertEquals(entry.getKey(), entry.getValue(), app.current().getClass());
            // Up to three back steps or dialog confirmations lead back to home before the next
            // entry.
            for (int i = 0; i < 3 && !(app.current() instanceof BYHomePieChartActivity); i++) {
                app.step(app.dialog() != null ? "tap:\"OK\"" : "back", "wait");
            }
        }

        // a lesson made on the device reaches the server with the sync from the drawer
        lessonWithCards("Biology", 2);
        app.step("menu:android:id/home", "wait", "tap:\"Synchronize\"", "wait");
        // Polls up to 20 waits until the picker has a second value, that is, until the sync has
        // brought the category to home.
        for (int i = 0; i < 20 && ((NumberPicker) app.find("np_categories")).getMaxValue() == 0; i++) {
            app.step("wait");
        }
        // after the sync the picker offers the new category, and the lesson has its cloud id
        assertEquals("Biology", ((NumberPicker) app.find("np_categories")).getDisplayedValues()[1]);
        // With one category and one lesson on the device, the first of each is the new Biology
        // lesson, which has to carry a positive cloud id after the sync.
        BYLesson lesson = MeltaVex2.dataManager().getLessonDAO()
                .loadLessons(MeltaVex2.dataManager().getCategoryDAO().loadCategories(true, false).get(0), false).get(0);
        assertTrue(lesson.getCloudId() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void privacyConsentIsKeptAndReopensFromSettings() throws Exception {
        loginToPrivacyScreen();
        // a selection: without crash reports
        answerPrivacy("tap:\"Crash reports\"", "tap:consentToSelectionButton");
        BYFirebasePreferences preferences = BYFirebasePreferences.getInstance(MeltaVex2.applicationContext);
        // The choice is kept: the screen counts as shown and crash collection is off.
        assertTrue(preferences.isPrivacySettingsAlreadyShown());
        assertFalse(preferences.isCrashlyticsCollectionEnabled());

        // not asked again on the next start; the settings reopen it with the stored choice
        app.launch();
        app.await(BYHomePieChartActivity.class, 5000);
        app.step("menu:android:id/home", "wait", "tap:\"Settings\"", "wait", "tap:\"Privacy settings\"");
        app.await(BYPrivacySettingsActivity.class, 5000);
        // The stored choice is shown again: the crash reports box starts unticked.
        assertFalse(((CheckBox) app.find("\"Crash reports\"")).isChecked());
        // a ticked row that is bound again (as after scrolling) keeps the tick
        app.step("tap:\"Crash reports\"");
        ((RecyclerView) app.find("list_view_privacy_settings")).getAdapter().notifyDataSetChanged();
        app.step("wait");
        // After every row is bound again, the tick just set has to survive.
        assertTrue(((CheckBox) app.find("\"Crash reports\"")).isChecked());
        app.step("tap:consentToAllButton");
        app.await(BYConfigActivity.class, 5000);
        // Consent to all from settings returns to the config screen and turns on crash collection,
        // messaging and Firebase Messaging auto-init.
        assertTrue(preferences.isCrashlyticsCollectionEnabled());
        assertTrue(preferences.isFirebaseMessagingEnabled());
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());

        // Deny all turns crash collection off again.
        app.step("tap:\"Privacy settings\"", "tap:denyAllButton");
        app.await(BYConfigActivity.class, 5000);
        assertFalse(preferences.isCrashlyticsCollectionEnabled());
    }

    @Test
    public void introTourStepsThroughOnTheFirstHomeVisitOnly() throws Exception {
        loginAndAcceptAll();
        // The tour texts come from resources, so the test follows the current strings.
        String picker = app.current().getString(R.string.intro_home_picker);
        app.step("wait");
        // The first step only shows once home has settled, hence the wait.
        app.awaitText(picker, 5000);
        // Tapping a step's text moves the tour on to the next step.
        app.step("tap:\"" + picker + "\"");
        app.awaitText(app.current().getString(R.string.intro_home_chart), 1000);
        app.step("tap:\"" + app.current().getString(R.string.intro_home_chart) + "\"");
        app.awaitText(app.current().getString(R.string.intro_home_catalog), 1000);
        // ended here (the catalog's own steps come with the catalog screens)
        app.step("tap:intro_fab_cancel");

        app.await(BYHomePieChartActivity.class, 5000);
        app.step("wait");
        // After the cancel, the first step's text is gone from home.
        assertFalse(app.texts().contains(picker));
        // back on home from another screen: the tour does not start again
        app.step("menu:android:id/home", "wait", "tap:\"To do\"", "wait", "back", "wait");
        app.await(BYHomePieChartActivity.class, 5000);
        assertFalse(app.texts().contains(picker));
    }

    @Test
    public void backTwiceOnHomeExitsWithTheNotice() throws Exception {
        BYHomePieChartActivity home = loginAndAcceptAll();
        // The first back only shows the notice and leaves home running; the second finishes home
        // and sets the exit notifier's flag.
        app.step("wait", "back");
        assertEquals("Press back again to leave the app.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        app.step("back");
        assertTrue(home.isFinishing());
        assertTrue(BYExitNotifier.getInstance().isExitting());
    }
}
