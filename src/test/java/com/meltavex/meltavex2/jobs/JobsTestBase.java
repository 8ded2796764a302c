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
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.ui.BYLoginActivity;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowDialog;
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

import java.io.File;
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

import com.google.gson.JsonParser;

import standin.StandInGrants;

/**
 * What the job tests share: the app started from its launcher entry with a returning user and a
 * lesson of text, multiple-choice, cloze and vocab cards (registered at the stand-in and put in
 * place through the DAOs), and the learner's moves on the learning screen.
 */
public abstract class JobsTestBase {


    static final String USER = "ann@mail.example";
    static final String PASSWORD = "secret1";

    AppRunner app;
    BYCategory category;
    BYFilecardMultipleChoice mc;
    final List<BYFilecard> cards = new ArrayList<>();

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Starts the app and logs in on the welcome screen with an account the server holds, granted the
     * given features, up to the synced home screen. The privacy choice counts as made before (saving
     * it needs Firebase, which is not set up here). The school picker (ENABLE_SERVER_CONFIG) opens
     * over the login form and the stand-in lists no school, so the form's login command is sent as
     * its startLogin does once a school is chosen.
     */
    static AppRunner loginToHome(String user, String... features) throws Exception {
        AppRunner app = AppRunner.start();
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch registered = new CountDownLatch(1);
        new BYRegistrationService(context).registerAsynchronous((r, m) -> registered.countDown(), user, "secret1", false, false);
        assertTrue(registered.await(20, TimeUnit.SECONDS));
        for (String feature : features) {
            StandInGrants.grantFeature(app.server(), user, feature);
        }
        logIn(app, user);
        return app;
    }

    /** Logs in on the welcome screen shown, up to the synced home screen (as {@link #loginToHome}). */
    static void logIn(AppRunner app, String user) throws Exception {
        BYFirebasePreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacySettingsAlreadyShown(true);
        app.step("tap:btn_login");
        ShadowDialog.getLatestDialog().dismiss();
        app.step("type:login_edit_email=" + user, "type:login_edit_password=secret1");
        ((BYLoginActivity) app.current()).startLogin();
        app.await(BYHomePieChartActivity.class, 20000);
        awaitSync(app);
    }

    /**
     * From home: logs out in the settings, then logs in again on the same server, as on another
     * install, which holds none of the named media files.
     */
    void logOutAndInAgain(String... mediaFiles) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        app.step("nav:menu_settings");
        app.step("tap:\"" + context.getString(R.string.logout) + "\"");
        app.awaitText(context.getString(R.string.confirm_logout), 5000).step("tap:\"" + context.getString(R.string.dialog_continue) + "\"");
        app.await(BYChooseLoginActivity.class, 10000);
        for (String file : mediaFiles) {
            assertTrue(new File(MeltaVex2.fileSystemDirectory, file + BYMediaDAO.getExtensionFromMedia(file, file)).delete());
        }
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(BYRESTConnector.SERVER_URL_KEY, app.serverUrl()).commit();
        logIn(app, USER);
    }

    /** Goes back screen by screen up to home and syncs from the drawer. */
    static void backHomeAndSync(AppRunner app) throws Exception {
        for (int i = 0; i < 6 && !(app.current() instanceof BYHomePieChartActivity); i++) {
            app.step("back", "wait");
        }
        app.step("drawer:navmenu_synchronize");
        awaitSync(app);
    }

    static List<BYFilecard> cards() {
        return MeltaVex2.dataManager().getFilecardDAO().loadFilecards();
    }

    /** Lets the app run until no sync or login is running (at most 30 seconds). */
    static void awaitSync(AppRunner app) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        do {
            app.step("wait");
        } while ((BYSynchronizerService.isSyncing() || BYSynchronizerService.isLoggingIn()) && System.currentTimeMillis() < end);
    }

    // ------------------------------------------------------------------ catalog steps

    /** Lets the main looper's clock run on, so pending frames (layout, animations) and delayed posts run. */
    static void frames(AppRunner app) throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            app.settle();
        }
    }

    /** Taps the list row that shows the text (the row, not the text, takes the tap). */
    static void tapRow(AppRunner app, String text) throws Exception {
        View view = app.find("\"" + text + "\"");
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        frames(app);
    }

    /** Creates a category or lesson (menu item create_category or create_lesson) through its name dialog. */
    static void create(AppRunner app, String menuItem, String name) throws Exception {
        app.step("menu:" + menuItem, "type:dialogNameEt=" + name, "tap:\"Save\"");
        frames(app);
    }

    /** Opens the catalog from the drawer and ends the intro tour it starts. */
    void openCatalogFromDrawer() throws Exception {
        app.step("drawer:menu_catalog", "wait");
        if (app.texts().contains("These are your categories. Tap to open the first one.")) {
            app.step("tap:intro_fab_cancel", "wait");
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The learner has been at it for some minutes: the running session's start moves back. */
    void learnedFor(int minutes) throws Exception {
        Field start = BYLearnSession.class.getDeclaredField("startTime");
        start.setAccessible(true);
        BYLearnSession session = BYLearnController.getInstance().getSession();
        start.setLong(session, start.getLong(session) - minutes * 60_000L);
    }

    /** Picks a learn method tab; the pager scrolls to its page. */
    void tab(String title) throws Exception {
        app.step("tap:\"" + title + "\"");
        pass(1);
    }

    /** Lets the time pass on the app's clock: animations run out, durations grow. */
    void pass(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // The screen is drawn, so scrolling views take their new positions.
        View root = app.root();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        app.settle();
    }

    /** Starts the app with a returning user and a lesson of text, multiple-choice, cloze and vocab cards; home has synced. */
    void openApp() throws Exception {
        app = AppRunner.start();
        post("/User/", "{\"user\":{\"username\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}}");
        BYUser user = new BYUser();
        user.setUsername(USER);
        user.setPassword(PASSWORD);
        user.setAcceptedLegalVersion(1);
        user.setCloudId(JsonParser.parseString(get("/User/UserID?username=" + USER)).getAsJsonObject().get("userID").getAsString());
        MeltaVex2.dataManager().getUserDAO().saveUser(user);
        // The privacy consent screen (a job of the home screen) is taken as answered before.
        BYFirebasePreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacySettingsAlreadyShown(true);
        putCards();
        // Home syncs on its start; its end (code 256) is awaited so no late dialog covers the next screens.
        List<Integer> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getIntExtra("INTENT_MSG_KEY", -1));
            }
        }, new IntentFilter("updateBroadcast"));
        app.launch();
        app.await(BYHomePieChartActivity.class, 30000);
        for (int i = 0; i < 100 && !codes.contains(256); i++) {
            app.step("wait");
        }
    }

    void openLearnSelection() throws Exception {
        openApp();
        app.step("drawer:menu_catalog_lesson_learn");
        app.await(BYLearnSelectionActivity.class, 5000);
        app.awaitText("Cells", 5000);
    }

    /** On the learn selection screen: learns two cards of "Cells" in power learning (the first known), then back to home. */
    void learnTwoCards() throws Exception {
        app.step("tap:\"Cells\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        answer(true);
        answer(false);
        app.step("back").awaitText("How did this session go?", 2000).step("tap:voting_neutral");
        app.await(BYLearnSelectionActivity.class, 5000);
        app.step("back");
        app.await(BYHomePieChartActivity.class, 5000);
    }

    void putCards() throws Exception {
        BYDataManager dm = MeltaVex2.dataManager();
        category = new BYCategory();
        category.setName("Biology");
        dm.getCategoryDAO().saveCategory(category);
        BYLesson lesson = new BYLesson();
        lesson.setName("Cells");
        lesson.setCategoryId(category.getCategoryId());
        dm.getLessonDAO().saveLesson(lesson);
        BYFilecardText text = new BYFilecardText();
        text.setQuestion("What is a cell?");
        text.setAnswer("The unit of life");
        text.setCrib("Think of bricks");
        mc = new BYFilecardMultipleChoice();
        mc.setQuestion("Which is an organelle?");
        for (String answer : new String[]{"Nucleus", "Atom"}) {
            BYChoice choice = new BYChoice();
            choice.setAnswer(answer);
            choice.setRight(answer.equals("Nucleus"));
            mc.addChoice(choice);
        }
        BYFilecardCloze cloze = new BYFilecardCloze();
        cloze.setQuestion("Fill in");
        cloze.setAnswer("Cells have a {{g1}}.");
        BYClozeInputItem gap = new BYClozeInputItem();
        gap.setUuid("g1");
        gap.setAnswer("membrane");
        Map<String, BYClozeInputItem> gaps = new HashMap<>();
        gaps.put("g1", gap);
        cloze.setClozedMap(gaps);
        BYFilecardText vocab = new BYFilecardText();
        vocab.setQuestion("Zelle");
        vocab.setAnswer("<span class=\"vocab\">cell</span>");
        vocab.setVocabCard(true);
        for (BYFilecard card : new BYFilecard[]{text, mc, cloze, vocab}) {
            card.setLessonId(lesson.getLessonId());
            card.setOrderId(cards.size());
            dm.getFilecardDAO().insertNewFilecard(card);
            cards.add(card);
        }
    }

    /**
     * Answers the card on screen: vocab by typing, others with the answer button (the crib first
     * when the card has one); in a multiple-choice page the right choice is ticked, or
     * none; a cloze page's gap is filled right or wrong. The runner's page answers the app's calls.
     */
    String answer(boolean known) throws Exception {
        Activity activity = app.current();
        if (activity.findViewById(R.id.learning_vocab_input_view).isShown()) {
            app.step("type:learning_vocab_edit_text=" + (known ? "cell" : "dog"), "tap:learning_vocab_submit_button");
            app.step("tap:\"Continue\"");
            return "vocab";
        }
        org.jsoup.nodes.Document page = org.jsoup.Jsoup.parse(shadowOf((WebView) activity.findViewById(R.id.learning_question_webview)).getLastLoadDataWithBaseURL().data);
        boolean choices = !page.select("input.choiceInput").isEmpty();
        boolean cloze = !page.select(".gap").isEmpty();
        if (app.find("learning_crib_button").isShown()) {
            app.step("tap:learning_crib_button").awaitText("Crib", 2000).step("tap:\"OK\"");
        }
        if (choices && known) {
            // the choices come in their own order on the page
            app.step("tick:" + (page.select("input.choiceInput").eachAttr("value").indexOf(String.valueOf(rightChoiceId())) + 1));
        } else if (cloze) {
            app.step("gap:1=" + (known ? "membrane" : "wall"));
        }
        app.step("tap:learning_answer_button");
        if (!choices && !cloze) {
            app.step(known ? "tap:learning_known_button" : "tap:learning_notknown_button");
            return "text";
        }
        app.step("tap:\"Continue\"");
        return choices ? "mc" : "cloze";
    }

    long rightChoiceId() {
        for (BYChoice choice : MeltaVex2.dataManager().getFilecardDAO().loadChoices(mc)) {
            if (choice.isRight()) {
                return choice.getChoiceId();
            }
        }
        throw new AssertionError("no right choice");
    }

    Map<Long, Integer> boxes(int learnMethodId) {
        Map<Long, Integer> boxes = new HashMap<>();
        for (BYFilecardRepresentation r : MeltaVex2.dataManager().getFilecardLearnMethodDAO().loadFilecardRepresentations(category, learnMethodId, null)) {
            boxes.put(r.getFilecardId(), r.getBox());
        }
        return boxes;
    }

    String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.serverUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    void post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.serverUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
