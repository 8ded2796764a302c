/*
 * Robolectric tests drive the app through its UI runner against a test server and check that
 * synced content survives a new login or arrives from the server. The first test adds a picture, a
 * favourite and learning results, synchronizes, then logs out and in again. It compares a
 * per-question snapshot from cardStates, the summed right answers in the learn history and the
 * decrypted picture bytes before and after. The second test publishes glossary entries, syncs,
 * then lists, filters and opens them. The third publishes one lesson of each multimedia kind and
 * opens each one from its row, checking the bytes each screen receives.
 */
package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLearnHistory;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.start.AppRunner;
import com.meltavex.meltavex2.ui.BYEpubActivity;
import com.meltavex.meltavex2.ui.BYGlossaryActivity;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity;
import com.meltavex.meltavex2.ui.BYMediaPlayActivity;
import com.meltavex.meltavex2.ui.BYWBTWebViewActivity;
import com.meltavex.meltavex2.ui.html.BYJavaScriptInterface;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync moves everything the DAOs offer; glossary entries and multimedia lessons
 * published at the server reach the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncedContentJobsTest extends JobsTestBase {

    /**
     * Content of the picture file, compared with what decryption returns after the new login; the
     * bytes only have to come back unchanged.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    /** Per card question: answer or number of choices or gaps, box in power learning, favourite, right and wrong answers here. */
    private Map<String, String> cardStates() {
        BYDataManager dm = MeltaVex2.dataManager();
        // Also sets the inherited category field to the first loaded category, so code that runs
        // after this call sees that category; get(0) throws if no category is loaded.
        category = dm.getCategoryDAO().loadCategories(true, false).get(0);
        // Card id to box map from the base class; a card with no entry shows as "box null" in its
        // state string.
        Map<Long, Integer> boxes = boxes(0);
        String device = BYInstallationIDUtil.getInstallationID(RuntimeEnvironment.getApplication());
        // Keyed by question, so equal snapshots compare entry by entry in sorted order; two cards
        // with the same question would collapse into one entry.
        Map<String, String> states = new TreeMap<>();
        for (BYLesson lesson : dm.getLessonDAO().loadLessons(category, false)) {
            for (BYFilecard card : dm.getFilecardDAO().loadFilecards(lesson)) {
                // Multiple-choice cards report their choice count, cloze cards their answer and
                // gap count, and every other card is cast to a text card (any other type would
                // throw ClassCastException). A cloze card with answer "X" and two input items
                // gives "X 2 gaps".
                String content = card instanceof BYFilecardMultipleChoice
                        ? dm.getFilecardDAO().loadChoices((BYFilecardMultipleChoice) card).size() + " choices"
                        : card instanceof BYFilecardCloze
                        ? ((BYFilecardCloze) card).getAnswer() + " " + dm.getFilecardDAO().loadClozeInputItems((BYFilecardCloze) card).size() + " gaps"
                        : ((BYFilecardText) card).getAnswer();
                // A text card with answer "A0" in box 2 reads "A0 box 2 favourite ..., right ...,
                // wrong ...", with the favourite value and the right and wrong counts of this
                // device filled in.
                states.put(card.getQuestion(), content + " box " + boxes.get(card.getFilecardId())
                        + " favourite " + dm.getFilecardUserDataDAO().loadFavouriteByCardId(card.getFilecardId())
                        + " right " + dm.getFilecardStatisticsDAO().loadFilecardStatistics(card, device).getRightAnsweredCount()
                        + " wrong " + dm.getFilecardStatisticsDAO().loadFilecardStatistics(card, device).getWrongAnsweredCount());
            }
        }
        return states;
    }

    /**
     * Sums the right-answer counts of all stored learn histories, which is 0 when there are none;
     * the test compares this total across the new login.
     */
    private static int rightAnswersInHistory() {
        int right = 0;
        for (BYLearnHistory history : MeltaVex2.dataManager().getLearnHistoryDAO().loadLearnHistories()) {
            right += history.getRightAnsweredCount();
        }
        return right;
    }

    /**
     * The snapshot is taken only after the sync, and only after checking that some card shows a
     * right answer, so the comparison after the new login cannot pass just because nothing was
     * learned.
     */
    @Test
    public void contentPictureFavouriteAndStatisticsComeBackAfterLoggingOutAndInAgain() throws Throwable {
        app = loginToHome(USER);
        putCards();
        // a picture on the first card, stored as the card editor stores one
        Files.write(new File(MeltaVex2.mediaDirectory, "cellpicture.png").toPath(), PICTURE);
        BYMediaManager.getInstance().generateEncryptedMedia("cellpicture.png");
        BYMedia picture = new BYMedia();
        picture.setFilename("cellpicture.png");
        // The picture hangs on the first card and the favourite on the second, so putCards must
        // leave at least two cards.
        picture.setFilecardId(cards.get(0).getFilecardId());
        picture.setOriginalName("");
        picture.setType(BYMediaDAO.MediaType.IMAGE.name());
        picture.setLastModified(System.currentTimeMillis());
        picture.setChanged(true);
        MeltaVex2.dataManager().getMediaDAO().saveMedia(picture);
        MeltaVex2.dataManager().getFilecardUserDataDAO().favouriteFilecard(cards.get(1).getFilecardId(), true);

        // learn a little: two cards in power learning, one known
        app.step("drawer:menu_catalog_lesson_learn");
        // Waits up to 5000 ms for the learn selection screen before the cards are learned.
        app.await(BYLearnSelectionActivity.class, 5000);
        learnTwoCards();
        app.step("drawer:navmenu_synchronize");
        awaitSync(app);
        Map<String, String> before = cardStates();
        int rightBefore = rightAnswersInHistory();
        // The substring "right 1" also matches higher counts such as "right 12"; any match proves
        // statistics were recorded before the snapshot.
        assertTrue(before.toString(), before.values().stream().anyMatch(state -> state.contains("right 1")));

        logOutAndInAgain("cellpicture.png");

        // After the new login, every card must show the same content, box, favourite and counts as
        // before.
        assertEquals(before, cardStates());
        assertEquals(rightBefore, rightAnswersInHistory());
        // The stored picture must decrypt back to exactly the bytes written at the start.
        assertArrayEquals(PICTURE, BYMediaManager.getInstance().generateDecryptedMediaBytes("cellpicture.png"));
    }

    /**
     * The first definition carries HTML markup, so the final check shows that the definition
     * reaches the WebView with its tags unchanged.
     */
    @Test
    public void publishedGlossaryListsSearchesAndShowsItsEntries() throws Exception {
        app = loginToHome(USER);
        app.server().addGlossaryEntry("Nucleus", "Holds the <b>DNA</b> of the cell", "English");
        app.server().addGlossaryEntry("Ribosome", "Builds proteins", "English");
        app.step("drawer:navmenu_synchronize");
        awaitSync(app);

        // home's drawer shows the glossary once home is back in front
        openCatalogFromDrawer();
        app.step("back");
        app.await(BYHomePieChartActivity.class, 5000);
        app.step("drawer:menu_glossary_navmenu");
        app.await(BYGlossaryActivity.class, 5000);
        frames(app);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Nucleus", "Ribosome")));

        // Lower-case "ribo" finds "Ribosome", so the search does not depend on letter case.
        app.step("type:search_src_text=ribo");
        frames(app);
        assertTrue(app.texts().contains("Ribosome"));
        assertFalse(app.texts().contains("Nucleus"));
        // A query with no match hides every entry and shows the "No results" text.
        app.step("type:search_src_text=mitochondrion");
        frames(app);
        assertFalse(app.texts().contains("Ribosome"));
        assertTrue(app.texts().contains("No results"));

        // Clearing the query brings the full list back, so the "Nucleus" row can be tapped.
        app.step("type:search_src_text=");
        frames(app);
        tapRow(app, "Nucleus");
        WebView definition = (WebView) app.find("wvDefinitionDetail");
        assertTrue(definition.isShown());
        // endsWith is used because the loaded data may carry content before the definition; only
        // its end is fixed.
        assertTrue(shadowOf(definition).getLastLoadDataWithBaseURL().data.endsWith("Holds the <b>DNA</b> of the cell"));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Publishes a lesson of the kind with a file of the content; returns the file. */
    private File publish(String kind, String name, String filename, byte[] content) throws Exception {
        // Written to the cache directory; a second call with the same file name overwrites the
        // earlier file.
        File file = new File(context().getCacheDir(), filename);
        Files.write(file.toPath(), content);
        app.server().publishMultimediaLesson(USER, kind, name, file);
        return file;
    }

    /**
     * Returns the media of the first lesson with this exact name, or throws AssertionError when no
     * lesson has it.
     */
    private BYMedia mediaOf(String lessonName) {
        for (BYLesson lesson : MeltaVex2.dataManager().getLessonDAO().loadLessons()) {
            if (lesson.getName().equals(lessonName)) {
                return MeltaVex2.dataManager().getMediaDAO().loadMedia(lesson);
            }
        }
        throw new AssertionError("no lesson " + lessonName);
    }

    @Test
    public void publishedMultimediaLessonsArriveAndOpenFromTheirRows() throws Exception {
        app = loginToHome(USER);
        // The four payloads are published as four lesson kinds; the test later matches each
        // screen's bytes against them.
        byte[] epub = MultimediaHelpLegalJobsTest.smallEpub();
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        byte[] sheet = "%PDF-1.4 cells".getBytes(StandardCharsets.UTF_8);
        byte[] training = "<html><body>Cell training</body></html>".getBytes(StandardCharsets.UTF_8);
        publish("EPUB", "Cells book", "cells.epub", epub);
        publish("VIDEO", "Cell video", "cells.mp4", video);
        publish("ATTACHMENT", "Cell sheet", "cells.pdf", sheet);
        publish("WBT", "Cell training", "index.html", training);
        app.step("drawer:navmenu_synchronize");
        awaitSync(app);

        openCatalogFromDrawer();
        // Multimedia lessons are reached through the "Media" row, and web-based trainings through
        // the "Trainings" row further down.
        tapRow(app, "Media");
        tapRow(app, "Cells book");
        BYEpubActivity book = app.await(BYEpubActivity.class, 10000);
        app.step("wait");
        WebView page = AppRunner.findOf(book.getWindow().getDecorView(), WebView.class);
        // The book activity itself is registered as the page's "Android" interface; getBase64
        // hands over the whole book, which must decode back to the published bytes.
        BYEpubActivity android = (BYEpubActivity) shadowOf(page).getJavascriptInterface("Android");
        assertArrayEquals(epub, Base64.decode(android.getBase64(), Base64.DEFAULT));
        app.step("back");

        tapRow(app, "Cell video");
        BYMediaPlayActivity player = app.await(BYMediaPlayActivity.class, 10000);
        app.step("wait");
        // The VideoView's path points to a file whose bytes must equal the published video.
        String path = shadowOf((android.widget.VideoView) player.findViewById(R.id.VideoView)).getVideoPath();
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
        app.step("back");

        tapRow(app, "Cell sheet");
        // The sheet opens outside the app through an ACTION_VIEW intent, so the last intent handed
        // over is checked, not a screen.
        Intent view = app.handedOver().get(app.handedOver().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File attachment = new File(MeltaVex2.fileSystemDirectory, mediaOf("Cell sheet").getFilename());
        // The intent's URI must be the FileProvider URI for the package's ".provider" authority
        // and the local attachment file, whose bytes equal the published sheet.
        assertEquals(androidx.core.content.FileProvider.getUriForFile(context(), context().getPackageName() + ".provider", attachment), view.getData());
        assertArrayEquals(sheet, Files.readAllBytes(attachment.toPath()));

        // No back step follows the sheet, because its row hands an intent out and does not open
        // one of the app's screens.
        tapRow(app, "Trainings");
        tapRow(app, "Cell training");
        BYWBTWebViewActivity wbt = app.await(BYWBTWebViewActivity.class, 10000);
        app.step("wait", "wait");
        WebView trainingPage = AppRunner.findOf(wbt.getWindow().getDecorView(), WebView.class);
        // The last URL loaded into the training page must serve exactly the published HTML.
        String src = shadowOf(trainingPage).getLastLoadedUrl();
        assertArrayEquals(training, new URL(src).openStream().readAllBytes());
        ((BYJavaScriptInterface) shadowOf(trainingPage).getJavascriptInterface("Interface")).setProgress("{\"cmi.core.lesson_location\":\"2\"}");
        // Progress set through the "Interface" bridge must reach the server after the sync, as
        // lesson data that contains the "lesson_location" key.
        app.step("wait");
        backHomeAndSync(app);
        assertTrue(app.server().getSyncedData(USER, "lesson").stream().anyMatch(d -> d.contains("lesson_location")));
    }
}
