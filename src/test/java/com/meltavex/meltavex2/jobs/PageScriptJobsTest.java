/*
 * Drives the app through the step language of the inherited runner `app` and checks what the
 * editor, learning, training and shop screens do once their page scripts have run. Each test first
 * logs in with `loginToHome` or `openNewLesson`, which sets `app`, and the helpers below rely on
 * it being set. Cards are built in the editors, synced, then learned in an exam. The HTML last
 * handed to a learning web view is read back through Robolectric's shadow and parsed with Jsoup,
 * and the session statistics are read as a "seen/right/wrong" string.
 */
package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.meltavex.meltavex2.ui.BYSubscriptionShopActivity;
import com.meltavex.meltavex2.ui.BYWBTWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs that wait for a page's script, which the runner's page stands in for: a
 * picture in a card, the vocable's mark, choices and gaps while learning, a training's page load;
 * and the subscription shop without a store.
 */
@RunWith(RobolectricTestRunner.class)
public class PageScriptJobsTest extends JobsTestBase {

    /** A returning user with no cards, in the new lesson Planets of the new category Space. */
    private void openNewLesson() throws Exception {
        // `app` is replaced here, so the helpers `exam`, `question` and `tick` work on this runner
        // only after this call.
        app = loginToHome(USER);
        openCatalogFromDrawer();
        create(app, "create_category", "Space");
        tapRow(app, "Space");
        // The lesson is created while the category is open, and tapping it leaves its screen up,
        // which is where the tests' `menu:create_filecard` steps apply.
        create(app, "create_lesson", "Planets");
        tapRow(app, "Planets");
    }

    /** Starts an exam of the lesson in the category. */
    private void exam(String category, String lesson) throws Exception {
        // The exam starts from the drawer each time, so a second exam needs the learn selection
        // screen reached again first.
        app.step("drawer:menu_catalog_lesson_learn");
        app.await(BYLearnSelectionActivity.class, 5000);
        tab("Exam");
        // The `wait` sits between picking the category and tapping the lesson, so the lesson list
        // can follow the spinner's choice.
        app.step("pick:category_spinner=" + category, "wait", "tap:\"" + lesson + "\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
    }

    /** The question page's learning content. */
    private Document question() {
        // The shadow records the data last passed to `loadDataWithBaseURL`, so the markup is
        // inspected as handed to the page, not as its script changed it.
        return Jsoup.parse(shadowOf((WebView) app.find("learning_question_webview")).getLastLoadDataWithBaseURL().data);
    }

    /**
     * The answer web view's last loaded HTML, where the marking of a submitted answer is checked.
     */
    private Document answerPage() {
        return Jsoup.parse(shadowOf((WebView) app.find("learning_answer_webview")).getLastLoadDataWithBaseURL().data);
    }

    /** Seen, right and wrong of the session's statistics. */
    private String sessionCounts() throws Exception {
        // `texts()` is a flat list of the screen's texts, so each count is the text right after
        // its label. For example, two cards with one right and one wrong give "2/1/1".
        app.awaitText("How did this session go?", 2000);
        List<String> texts = app.texts();
        return texts.get(texts.indexOf("Seen") + 1) + "/" + texts.get(texts.indexOf("Right") + 1) + "/" + texts.get(texts.indexOf("Wrong") + 1);
    }

    /** Ticks the choice with the text (the page shows the choices in an order of its own). */
    private void tick(String choice) throws Exception {
        // Labels are read in the page's own order, and the `tick` step is 1-based. If the page
        // shows Venus then Mars, ticking "Mars" sends `tick:2`.
        List<String> labels = question().select("label.choice").eachText();
        app.step("tick:" + (labels.indexOf(choice) + 1), "tap:learning_answer_button");
    }

    /**
     * Takes a picture into a text card through the page's camera bridge, then checks that the
     * media row, the card HTML and the decrypted bytes survive a sync and a new login.
     */
    @Test
    public void aCameraPictureIsSavedWithItsCardAndComesBackAfterLoggingOutAndIn() throws Exception {
        openNewLesson();
        // A real 40×30 JPEG at quality 90 is written to the cache dir, so the `camera:` step has a
        // decodable file to return.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), jpeg.toByteArray());

        // Focusing the question editor comes before `press:jsOpenCameraOrGallery`, so the picture
        // lands in the question. `back` leaves the picker before the answer is typed.
        app.step("menu:create_filecard", "tap:\"Text card\"", "type:webviewQuestion=Sun", "tap:webviewQuestion",
                "press:jsOpenCameraOrGallery", "camera:" + photo, "back", "type:webviewAnswer=Sonne", "menu:action_save_filecard");
        frames(app);

        List<BYMedia> media = MeltaVex2.dataManager().getMediaDAO().loadMedias(cards().get(0));
        assertEquals(1, media.size());
        String name = media.get(0).getFilename();
        // The media's filename must appear as the `src` of the question HTML, which ties the
        // stored file to this card.
        assertTrue(((BYFilecardText) cards().get(0)).getQuestion().contains("src=\"" + name + "\""));
        assertTrue(app.pages().toString(), app.pages().contains("Text card Sun [picture " + name + "] Sonne"));
        // The decrypted bytes are kept from before logout, so the media restored after logging in
        // again can be compared byte for byte.
        byte[] stored = BYMediaManager.getInstance().generateDecryptedMediaBytes(name);

        // The card and its media are synced before logging out. Otherwise there would be nothing
        // to restore.
        backHomeAndSync(app);
        logOutAndInAgain(name);
        assertEquals(1, cards().size());
        assertArrayEquals(stored, BYMediaManager.getInstance().generateDecryptedMediaBytes(name));
    }

    /**
     * Marks one word of each vocabulary answer in the editor, then answers one card right and one
     * wrong by typing, and expects the marked word to be what is checked.
     */
    @Test
    public void vocablesMarkedInTheEditorCheckTypedExamAnswers() throws Exception {
        openNewLesson();
        app.step("menu:create_filecard", "tap:\"Vocabulary card\"", "type:webviewQuestion=Mond", "type:webviewAnswer=the moon",
                "mark:webviewAnswer=moon", "menu:action_save_filecard");
        frames(app);
        app.step("menu:create_filecard", "tap:\"Vocabulary card\"", "type:webviewQuestion=Sonne", "type:webviewAnswer=the sun",
                "mark:webviewAnswer=sun", "menu:action_save_filecard");
        frames(app);
        // The marked word is saved wrapped in a `span.vocab`. `cards().get(0)` is the first card
        // created, "Mond".
        assertEquals("<p>the <span class=\"vocab\">moon</span></p>", ((BYFilecardText) cards().get(0)).getAnswer());

        backHomeAndSync(app);
        exam("Space", "Planets");
        app.step("type:learning_vocab_edit_text=moon", "tap:learning_vocab_submit_button", "tap:\"Continue\"");
        // "son" against the marked "sun" is the wrong answer, so the answer page shows an
        // `ins`/`del` diff.
        app.step("type:learning_vocab_edit_text=son", "tap:learning_vocab_submit_button");
        // the diff of the typed and the right answer
        assertFalse(answerPage().select("ins, del").isEmpty());
        app.step("tap:\"Continue\"");
        assertEquals("2/1/1", sessionCounts());
    }

    /**
     * Runs two multiple-choice cards and two server-published cloze cards through exams, one right
     * and one wrong each time.
     */
    @Test
    public void multipleChoiceAndClozeAnswersCountInTheExam() throws Exception {
        openNewLesson();
        String[][] choices = {{"Red planet?", "Mars", "Venus"}, {"Largest planet?", "Jupiter", "Mercury"}};
        for (String[] card : choices) {
            // Tapping the first selection item marks the first answer (Mars, Jupiter) as the right
            // one, so ticking "Mercury" below is wrong.
            app.step("menu:create_filecard", "tap:\"Multiple choice\"", "type:webviewQuestion=" + card[0], "tap:nextMultipleChoiceButton_editor",
                    "type:webviewAnswerMultipleChoice_editor#1=" + card[1], "type:webviewAnswerMultipleChoice_editor#2=" + card[2],
                    "tap:listitem_multiplechoice_selected_editor#1", "menu:action_save_filecard");
            frames(app);
        }
        backHomeAndSync(app);
        exam("Space", "Planets");
        tick("Mars");
        app.step("tap:\"Continue\"");
        tick("Mercury");
        app.step("tap:\"Continue\"");
        assertEquals("2/1/1", sessionCounts());
        // Voting and `End` close the first exam and return to learn selection, which `exam` needs
        // before the cloze exam.
        app.step("tap:voting_neutral").awaitText("Exam finished", 2000).step("tap:\"End\"");
        app.await(BYLearnSelectionActivity.class, 5000);

        // cloze cards come from the server only
        app.server().publishClozeCard(USER, "Geography", "Capitals", "Fill in", "Paris is in {{France}}, Rome in {{Italy}}.");
        // Each `{{...}}` is one gap, filled 1-based by the `gap:` steps below.
        app.server().publishClozeCard(USER, "Geography", "Capitals", "Fill in", "Berlin is in {{Germany}}, Vienna in {{Austria}}.");
        backHomeAndSync(app);
        exam("Geography", "Capitals");
        app.step("gap:1=France", "gap:2=Italy", "tap:learning_answer_button", "tap:\"Continue\"");
        // With one gap wrong, the whole card counts wrong, and the page marks Germany as right and
        // Hungary as wrong.
        app.step("gap:1=Germany", "gap:2=Hungary", "tap:learning_answer_button");
        assertEquals("[Germany]/[Hungary]", answerPage().select(".correctAnswer").eachText() + "/" + answerPage().select(".wrongAnswer").eachText());
        app.step("tap:\"Continue\"");
        assertEquals("2/1/1", sessionCounts());
    }

    /**
     * Publishes a one-page training, opens it, sets progress through the page's bridge, and checks
     * that progress and the passed flag come back after logging in again.
     */
    @Test
    public void aPublishedTrainingLoadsAndItsProgressComesBackAfterLoggingOutAndIn() throws Exception {
        app = loginToHome(USER);
        File training = new File(RuntimeEnvironment.getApplication().getCacheDir(), "index.html");
        Files.write(training.toPath(), "<html><body>Cell training</body></html>".getBytes(StandardCharsets.UTF_8));
        // The training file is uploaded under the type "WBT" and reached below via Media, then
        // Trainings.
        app.server().publishMultimediaLesson(USER, "WBT", "Cell training", training);
        app.step("drawer:navmenu_synchronize");
        awaitSync(app);
        openCatalogFromDrawer();
        tapRow(app, "Media");
        tapRow(app, "Trainings");
        tapRow(app, "Cell training");
        app.await(BYWBTWebViewActivity.class, 10000);
        app.step("wait");

        // the host page is loaded and the loading dialog is gone
        assertTrue(shadowOf((WebView) app.find("info_webview")).getLastLoadDataWithBaseURL().data.contains("window.API"));
        assertFalse(app.texts().contains(app.current().getString(R.string.loading_wbt)));
        // Progress is passed as the JSON string the training would store, and is compared verbatim
        // after re-login.
        app.step("press:setProgress={\"cmi.core.lesson_status\":\"passed\"}", "press:markLessonAsPassed", "wait");

        backHomeAndSync(app);
        logOutAndInAgain();
        // The lesson is found by name, and the test returns on the first match. With no match the
        // loop ends in the `AssertionError` below.
        for (BYLesson lesson : MeltaVex2.dataManager().getLessonDAO().loadLessons()) {
            if (lesson.getName().equals("Cell training")) {
                assertEquals("{\"cmi.core.lesson_status\":\"passed\"}/true", lesson.getProgress() + "/" + lesson.isPassed());
                return;
            }
        }
        throw new AssertionError("no training");
    }

    /**
     * Opens the subscription shop from the OCR entry and checks that all three options stay
     * disabled while no store answers.
     */
    @Test
    public void theSubscriptionShopsOptionsWaitForTheStore() throws Exception {
        app = loginToHome(USER);
        app.step("drawer:ocr", "tap:\"Purchase now\"");
        app.await(BYSubscriptionShopActivity.class, 5000);
        for (String option : new String[]{"btn_option1", "btn_option2", "btn_option3"}) {
            assertFalse(app.find(option).isEnabled());
        }
        // Tapping a disabled option must leave the shop open.
        app.step("tap:btn_option1");
        assertTrue(app.current() instanceof BYSubscriptionShopActivity);
    }
}
