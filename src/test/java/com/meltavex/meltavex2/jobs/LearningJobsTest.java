/*
 * Drives the learning jobs through the screens with the inherited JobsTestBase helpers. Each test
 * calls openLearnSelection, which starts the app with the four-card "Cells" lesson and opens the
 * learn selection, and then learns with answer(). It then checks what was stored: settings,
 * per-method box numbers, session statistics, the server's survey flag and the home pie charts.
 * The tests share only the inherited fields (app, category, mc, cards), which openApp fills anew
 * for each test; the inherited @After stops the runner. The chart and sum helpers reduce a view
 * tree or a box map to a value that can be compared.
 */
package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.model.BYLearnSession;
import com.meltavex.meltavex2.survey.BYSurveyAgeActivity;
import com.meltavex.meltavex2.survey.BYSurveyChooseItemsActivity;
import com.meltavex.meltavex2.survey.BYSurveyDone;
import com.meltavex.meltavex2.survey.BYSurveyMainActivity;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.start.AppRunner;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import com.google.gson.JsonParser;

/**
 * Learning: each job from the app's start, through the drawer and the learning screens.
 * The user account is registered at the stand-in and stored as a returning user, and the lesson's
 * cards are put in place through the DAOs; the app then starts from its launcher entry.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest extends JobsTestBase {

    @Test
    public void chooseWhatToLearn() throws Exception {
        openLearnSelection();
        // Nothing is selected yet, so starting is refused with a dialog that has to be closed
        // before the menu can be used.
        app.step("tap:btn_start_learning");
        app.awaitText("No lessons selected", 2000).step("tap:\"OK\"");

        // The favourite filter is toggled on and then off. The button text is checked after each
        // toggle, and the count stays zero in both states because no lesson has been picked yet.
        app.step("menu:menu_favourite").awaitText("Learn 0 @ cards", 2000);
        app.step("menu:menu_favourite").awaitText("Learn 0 cards", 2000);
        app.step("menu:menu_learning_twisted");
        // The twist option is checked in the settings DAO rather than on screen, so the assertion
        // does not depend on how the menu shows its state.
        assertEquals(Integer.valueOf(0), MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("twist_question_answer"));

        tab("Exam");
        // Picking the lesson counts all four cards that putCards stored.
        app.step("tap:\"Cells\"").awaitText("Learn 4 cards", 2000);
        app.step("tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        // The Exam tab's choice is persisted as the current learn engine. It is read back only
        // after the learning screen is open, that is, after the start has used it.
        assertEquals(Integer.valueOf(2), MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine"));
    }

    @Test
    public void learnWithEachMethod() throws Exception {
        openLearnSelection();
        app.step("back");
        app.await(BYHomePieChartActivity.class, 2000);
        // Snapshot of the pie slices before any learning. It is compared with the snapshot taken
        // at the end of the test.
        List<Float> chartBefore = chart(app.root(), new ArrayList<>());
        app.step("drawer:menu_catalog_lesson_learn").awaitText("Cells", 5000);

        // Power: each known card moves one box up.
        app.step("tap:\"Cells\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        answer(true);
        answer(true);
        // Power learning's boxes (method id 0): the four cards start at 1 each, giving 4, and the
        // two known answers add one box each, giving 4 + 2 = 6.
        assertEquals(4 + 2, sum(boxes(0)));
        app.step("back").awaitText("How did this session go?", 2000).step("tap:voting_neutral");
        app.await(BYLearnSelectionActivity.class, 5000);

        // Long-term memory: the due cards once each; known ones wait in the next box.
        tab("Long-term");
        app.step("tap:\"Cells\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        List<String> kinds = new ArrayList<>();
        // The loop stops at the vote prompt. The cap of 8 answers ends a session that never
        // finishes, and the size check below then fails. Only the second answer (size 1) is given
        // wrong.
        while (!app.texts().contains("How did this session go?") && kinds.size() < 8) {
            kinds.add(answer(kinds.size() != 1));
        }
        // Exactly four answers means each due card came once and the wrong one was not asked
        // again.
        assertEquals(4, kinds.size());
        assertTrue(app.texts().contains("You have learned all cards due today."));
        // Long-term boxes are kept apart from power learning's (method id 1): three known cards in
        // box 2 and the wrong one in box 1 give 3 * 2 + 1 = 7.
        assertEquals(3 * 2 + 1, sum(boxes(1)));
        app.step("tap:voting_positive");
        app.await(BYLearnSelectionActivity.class, 5000);

        // Exam: the cards in lesson order, each kind of card.
        tab("Exam");
        app.step("tap:\"Cells\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        kinds.clear();
        // Only the third card is answered wrong, and the kinds show that exam follows putCards'
        // order: text, mc, cloze, vocab.
        for (int i = 0; i < 4; i++) {
            kinds.add(answer(i != 2));
        }
        assertEquals(List.of("text", "mc", "cloze", "vocab"), kinds);
        app.awaitText("How did this session go?", 2000).step("tap:voting_positive");
        // After the vote, exam mode shows its own end dialog, which leads back to the selection.
        app.awaitText("Exam finished", 2000).step("tap:\"End\"");
        app.await(BYLearnSelectionActivity.class, 5000);

        app.step("back");
        app.await(BYHomePieChartActivity.class, 5000);
        List<Float> chartAfter = chart(app.root(), new ArrayList<>());
        // Any learned session has to change at least one slice value on home.
        assertNotEquals(chartBefore, chartAfter);
    }

    /** The slices of the home's pie charts. */
    static List<Float> chart(View view, List<Float> slices) {
        // Walks the view tree depth first, appending every entry value of each pie chart that has
        // data. Charts without data are skipped. The same list is filled and returned, so callers
        // pass an empty one.
        if (view instanceof PieChart && ((PieChart) view).getData() != null) {
            PieDataSet set = ((PieChart) view).getData().getDataSet();
            for (int i = 0; i < set.getEntryCount(); i++) {
                slices.add(set.getEntryForIndex(i).getValue());
            }
        }
        // Any view group is searched as well, so charts nested at any depth are found in layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                chart(((ViewGroup) view).getChildAt(i), slices);
            }
        }
        return slices;
    }

    /**
     * Adds up the box numbers of all cards in the map. An empty map gives 0.
     */
    int sum(Map<Long, Integer> boxes) {
        int sum = 0;
        for (int box : boxes.values()) {
            sum += box;
        }
        return sum;
    }

    @Test
    public void endOfSessionStatisticsVotingAndRating() throws Exception {
        openLearnSelection();
        app.step("tap:\"Cells\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        answer(true);
        // After more than three minutes of learning the next card brings the rating prompt.
        learnedFor(4);
        answer(false);
        // "Later" closes the prompt and the session keeps running.
        app.awaitText("Would you rate us in the store?", 2000).step("tap:\"Later\"");

        app.step("back").awaitText("How did this session go?", 2000);
        List<String> texts = app.texts();
        // Each statistic is read as the text that follows its label in app.texts(). This relies on
        // the label coming directly before its value in the screen's text order.
        assertEquals("2", texts.get(texts.indexOf("Seen") + 1));
        assertEquals("1", texts.get(texts.indexOf("Right") + 1));
        assertEquals("1", texts.get(texts.indexOf("Wrong") + 1));
        app.step("tap:voting_very_positive");
        app.await(BYLearnSelectionActivity.class, 5000);
        // moveToLast takes the last row of the statistics table, which is where the check expects
        // this session's rating. The very positive vote is stored there as 5.
        try (Cursor c = MeltaVex2.dataManager().getDatabase().rawQuery("SELECT rating FROM by_learn_session_statistic", null)) {
            assertTrue(c.moveToLast());
            assertEquals(5, c.getInt(0));
        }
    }

    @Test
    public void userSurvey() throws Exception {
        // A user of two hours (a condition of the survey).
        RuntimeEnvironment.getApplication().getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putLong("fullUsageTime", 2 * 60 * 60 * 1000L).putBoolean("app_rated_on_store", true).commit();
        openLearnSelection();
        app.step("tap:\"Cells\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        learnedFor(4);
        answer(true);
        app.await(BYSurveyMainActivity.class, 5000);
        app.step("tap:start_button");
        app.await(BYSurveyAgeActivity.class, 5000);
        // The learner drags the age bar.
        SeekBar age = (SeekBar) app.find("seekBar");
        // setProgress on its own is not a touch, so the drag's start and stop are passed to the
        // screen's own listener, taken from Robolectric's shadow, around it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(age).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(age);
        age.setProgress(10);
        drag.onStopTrackingTouch(age);
        app.step("tap:next_button");
        app.await(BYSurveyChooseItemsActivity.class, 5000);
        // Tapping the group entry brings up its items, which is why "languages" is awaited only
        // after that tap.
        app.awaitText("subjects", 5000).step("tap:\"subjects\"");
        app.awaitText("languages", 2000).step("tap:\"languages\"", "tap:\"sciences\"", "tap:submit_button");
        app.await(BYSurveyDone.class, 5000);
        app.step("tap:done_button");
        app.await(BYLearningActivity.class, 5000);
        // The server is asked directly, with basic auth as the stored user, under that user's
        // cloud id.
        assertEquals("true", get("/User/" + MeltaVex2.dataManager().getUserDAO().loadUser().getCloudId() + "/UserSurvey/hasUserSurvey"));

        // A new session: the server holds the survey, so it is not offered again.
        app.step("back").awaitText("How did this session go?", 2000).step("tap:voting_neutral");
        app.await(BYLearnSelectionActivity.class, 5000);
        // "Cells" stays selected after the session, so learning can be started without picking it
        // again.
        app.step("tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        learnedFor(4);
        answer(true);
        // Still on the learning screen after the next answer, so no survey screen was opened.
        assertTrue(app.current() instanceof BYLearningActivity);
    }

}
