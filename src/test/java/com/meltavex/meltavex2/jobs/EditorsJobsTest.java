/*
 * Drives the card editors end to end from a lesson that openLesson has opened in the catalog:
 * cards are created or edited through menu steps and through the editor page's script interface,
 * then checked both in storage (cards() and the DAOs) and in the HTML loaded into the editor and
 * preview WebViews. write hands content to a field by opening it, sending the save action and
 * calling setHTML on the interface returned by page(), so page() only works while the full-screen
 * editor is showing. preview clicks a list row found by its text and joins the data last loaded
 * into every PreviewWebView. The media test also decrypts stored files with CryptoManager and
 * compares them with the bytes it supplied.
 */
package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.presentation.PreviewWebView;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.ui.filecards.BYAbstractWebViewFormActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The card editors (text, multiple choice, vocab) and their media, from the catalog:
 * category, lesson, new card / edit card. Robolectric's WebView runs no JavaScript: the editor
 * page's part is played by calling its FilecardJavaScriptInterface as the page's script does, and
 * the HTML the app loads into the editor and the preview is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsJobsTest extends JobsTestBase {

    /** The returning user has no cards yet. */
    @Override
    void putCards() {
    }

    /** Opens the catalog from the drawer, creates a category and a lesson and opens it. */
    @Before
    public void openLesson() throws Exception {
        openApp();
        openCatalogFromDrawer();
        // The order matters: each row has to exist before it is tapped, and tapping "French" opens
        // the lesson that every test adds its cards to.
        create(app, "create_category", "Languages");
        tapRow(app, "Languages");
        create(app, "create_lesson", "French");
        tapRow(app, "French");
    }

    /** The editor page's script interface, as the page's script reaches it. */
    private BYAbstractWebViewFormActivity<?>.FilecardJavaScriptInterface page() {
        // Robolectric's WebView shadow keeps the objects registered under a name, so this returns
        // the object the page's script would call; the cast assumes the full-screen editor
        // registered its own inner interface class.
        return (BYAbstractWebViewFormActivity<?>.FilecardJavaScriptInterface)
                shadowOf((WebView) app.find("webviewFullScreenEditor")).getJavascriptInterface("FilecardJavaScriptInterface");
    }

    /** Taps a field, writes the HTML in the editor page and leaves the page with the save button. */
    private void write(View field, String html) throws Exception {
        // The click brings up the full-screen editor that page() reads from; setHTML follows the
        // save step, the way the page answers that action with its content, and settle then runs
        // the work the app queued in response.
        field.performClick();
        app.step("menu:action_save_filecard");
        page().setHTML(html);
        app.settle();
    }

    /**
     * Looks the field up by its id name and delegates to the View overload.
     */
    private void write(String field, String html) throws Exception {
        write(app.find(field), html);
    }

    private static String loaded(View webView) {
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so this is the
        // full HTML the app last gave that WebView in that way.
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the card row that shows the text, which opens the preview, and returns the preview's HTML. */
    private String preview(String text) throws Exception {
        // Matching is by substring and the first hit in depth-first order wins, so "Hund" would
        // also match a row whose text contains "Hundred".
        View row = findContaining(app.root(), text);
        // The matched TextView usually has no click listener itself, so the walk climbs parents
        // until it reaches the view that handles the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // the preview pane slides in, frame by frame
        app.step("wait");
        // The detail pane may hold several PreviewWebViews; their HTML is joined in tree order so
        // callers can search all of it with contains.
        List<View> pages = new ArrayList<>();
        collect(app.find("detailContainer"), PreviewWebView.class, pages);
        StringBuilder html = new StringBuilder();
        for (View page : pages) {
            html.append(loaded(page));
        }
        return html.toString();
    }

    private static View findContaining(View view, String text) {
        // Depth-first, pre-order search that returns the first TextView, subclasses such as
        // buttons included, whose text contains the string, or null if none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // A matching view is added and not searched further, so a match nested inside another
        // match is not collected.
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private void newCard(String kind) throws Exception {
        // The kind is wrapped in quotes, the form the step strings here use to tap by visible text
        // rather than by id name.
        app.step("menu:create_filecard", "tap:\"" + kind + "\"");
    }

    /** A multiple-choice card with the question and three answers, the second one right. */
    private void writeMultipleChoice(String question, String... answers) throws Exception {
        write("webviewQuestion", question);
        ViewGroup rows = (ViewGroup) app.find("multipleChoiceLinearLayout_editor");
        // Each tap on the next-answer button is expected to add one answer row; taps repeat until
        // there is at least one row per answer.
        while (rows.getChildCount() < answers.length) {
            app.step("tap:nextMultipleChoiceButton_editor");
        }
        for (int i = 0; i < answers.length; i++) {
            // Answer i goes into row i through the same open-field, save, setHTML path as the
            // question.
            write(rows.getChildAt(i).findViewById(R.id.webviewAnswerMultipleChoice_editor), answers[i]);
        }
    }

    /** Creates a text, a multiple-choice (second answer right) and a vocab card through the editors. */
    private void createThreeCards() throws Exception {
        newCard("Text card");
        // the editor page (fields and toolbar) with the app's style sheet
        String editorPage = loaded(app.find("webviewFullScreenEditor"));
        // Both markers have to be present in the HTML given to the full-screen editor: the editor
        // element and the CKEDITOR.addCss call that injects the style sheet.
        assertTrue(editorPage.contains("id=\"editor\"") && editorPage.contains("CKEDITOR.addCss('"));
        write("webviewQuestion", "<p>Hund</p>");
        write("webviewAnswer", "<p>dog</p>");
        // After the editor page is left, the question field's own WebView is reloaded with the
        // written HTML.
        assertTrue(loaded(app.find("webviewQuestion")).contains("<p>Hund</p>"));
        // This save comes with no field editor open and stores the card; the saves inside write
        // only leave the editor page.
        app.step("menu:action_save_filecard");

        newCard("Multiple choice");
        writeMultipleChoice("<p>Capital of France?</p>", "<p>Lyon</p>", "<p>Paris</p>", "<p>Nice</p>");
        ((ViewGroup) app.find("multipleChoiceLinearLayout_editor")).getChildAt(1)
                .findViewById(R.id.listitem_multiplechoice_selected_editor).performClick();
        // Row index 1, Paris, has been ticked as the right answer before the card is saved.
        app.step("menu:action_save_filecard");

        newCard("Vocabulary card");
        write("webviewQuestion", "<div class=\"vocab_outer\"><p>Katze</p></div>");
        write("webviewAnswer", "<div class=\"vocab_outer\"><p>cat</p></div>");
        app.step("menu:action_save_filecard");
        frames(app);
    }

    @Test
    public void createTextMultipleChoiceAndVocabCards() throws Exception {
        createThreeCards();

        List<BYFilecard> cards = cards();
        // The index checks below rely on cards() listing the lesson's cards in creation order:
        // text, multiple choice, vocab.
        assertEquals(3, cards.size());
        BYFilecardText text = (BYFilecardText) cards.get(0);
        // Question and answer are joined with "/" so that one assertion compares both stored HTML
        // strings.
        assertEquals("<p>Hund</p>/<p>dog</p>", text.getQuestion() + "/" + text.getAnswer());
        // Choices are stored apart from the card and loaded through the filecard DAO; only index 1
        // may be right, matching the tick on the second row.
        List<BYChoice> choices = MeltaVex2.dataManager().getFilecardDAO().loadChoices((BYFilecardMultipleChoice) cards.get(1));
        assertEquals(3, choices.size());
        assertTrue(choices.get(1).isRight() && !choices.get(0).isRight() && !choices.get(2).isRight());
        assertTrue(((BYFilecardText) cards.get(2)).isVocabCard());
        // the lesson lists the three cards by their question
        List<String> rows = new ArrayList<>();
        for (String shown : app.texts()) {
            // Each shown text is trimmed so that surrounding whitespace does not defeat the exact
            // match in containsAll.
            rows.add(shown.trim());
        }
        // The list is the failure message, so a failure shows every text on screen.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Hund", "Capital of France?", "Katze")));

        String textPreview = preview("Hund");
        assertTrue(textPreview.contains("<p>Hund</p>") && textPreview.contains("<p>dog</p>"));
        String mcPreview = preview("Capital of France?");
        // The multiple-choice preview has to contain all three answers, not only the right one.
        assertTrue(mcPreview.contains("Paris") && mcPreview.contains("Lyon") && mcPreview.contains("Nice"));
        String vocabPreview = preview("Katze");
        assertTrue(vocabPreview.contains("Katze") && vocabPreview.contains("cat"));
    }

    @Test
    public void editEachKindOfCard() throws Exception {
        createThreeCards();

        // Opening the preview shows the card's detail, which is where the edit menu action is
        // offered.
        preview("Hund");
        app.step("menu:edit_filecard_item");
        // The edit form opens with the stored answer already loaded into its field.
        assertTrue(loaded(app.find("webviewAnswer")).contains("<p>dog</p>"));
        write("webviewAnswer", "<p>hound</p>");
        app.step("menu:action_save_filecard");
        frames(app);
        assertTrue(preview("Hund").contains("<p>hound</p>"));

        preview("Capital of France?");
        app.step("menu:edit_filecard_item");
        ViewGroup rows = (ViewGroup) app.find("multipleChoiceLinearLayout_editor");
        // The edit form rebuilds one row per stored choice, so rewriting row 2 turns Nice into
        // Marseille without adding or removing a choice.
        assertEquals(3, rows.getChildCount());
        write(rows.getChildAt(2).findViewById(R.id.webviewAnswerMultipleChoice_editor), "<p>Marseille</p>");
        app.step("menu:action_save_filecard");
        frames(app);
        String mcPreview = preview("Capital of France?");
        assertTrue(mcPreview.contains("Marseille") && !mcPreview.contains("Nice"));

        preview("Katze");
        app.step("menu:edit_filecard_item");
        write("webviewAnswer", "<div class=\"vocab_outer\"><p>tomcat</p></div>");
        app.step("menu:action_save_filecard");
        frames(app);
        assertTrue(preview("Katze").contains("tomcat"));

        List<BYFilecard> cards = cards();
        // Still three cards: each edit has to change its card in place rather than add a new one.
        assertEquals(3, cards.size());
        assertEquals("<p>hound</p>", ((BYFilecardText) cards.get(0)).getAnswer());
        List<BYChoice> choices = MeltaVex2.dataManager().getFilecardDAO().loadChoices((BYFilecardMultipleChoice) cards.get(1));
        assertEquals(3, choices.size());
        assertEquals("<p>Marseille</p>", choices.get(2).getAnswer());
        // The expected answer is the inner paragraph only, without the vocab_outer div that was
        // written, so the wrapper is not part of what is stored.
        assertEquals("<p>tomcat</p>", ((BYFilecardText) cards.get(2)).getAnswer());
    }

    @Test
    public void savingAnEmptyCardShowsItsErrorAndSavesNothing() throws Exception {
        newCard("Text card");
        // Saving straight after opening, with no field written, has to show the empty-card error
        // instead of storing anything.
        app.step("menu:action_save_filecard");

        assertTrue(app.texts().toString(), app.texts().contains(app.current().getString(R.string.error_empty_filecard)));
        app.step("tap:\"OK\"");
        // After OK the form is still the current screen and the database still holds no cards.
        assertTrue(app.current() instanceof BYAbstractWebViewFormActivity);
        assertTrue(cards().isEmpty());
    }

    @Test
    public void multipleChoiceEditorAfterTheEmptyCardError() throws Exception {
        newCard("Multiple choice");
        // First pass: raise the error, dismiss it and go back, which has to leave the editor
        // activity.
        app.step("menu:action_save_filecard", "tap:\"OK\"", "back");
        assertFalse(app.current() instanceof BYAbstractWebViewFormActivity);

        newCard("Multiple choice");
        // Second pass on a new editor: after the same error the answer rows still have to work, so
        // one question and one answer are saved and exactly one choice is stored.
        app.step("menu:action_save_filecard", "tap:\"OK\"");
        writeMultipleChoice("<p>Capital of France?</p>", "<p>Paris</p>");
        app.step("menu:action_save_filecard");
        assertEquals(1, MeltaVex2.dataManager().getFilecardDAO().loadChoices((BYFilecardMultipleChoice) cards().get(0)).size());
    }

    @Test
    public void premiumFormattingShowsThePremiumNoteToABasicUser() throws Exception {
        newCard("Text card");
        // Opening the question field loads the full-screen editor page so its HTML can be
        // inspected.
        app.find("webviewQuestion").performClick();
        frames(app);
        // the page's formatting buttons are for paying users; the app locks them for this user
        String editorPage = loaded(app.find("webviewFullScreenEditor"));
        assertTrue(editorPage.contains("class=\"premium\"") && editorPage.contains("FilecardJavaScriptInterface.showDialogNotPremium()"));
        // Precondition for the locked buttons: the user of this run lacks the mobile formatting
        // right.
        assertTrue(!com.meltavex.meltavex2.authorization.BYAuthorityManager.getInstance()
                .hasUserRightOf(com.meltavex.meltavex2.model.BYFeatureType.MOBILEFORMATTING));

        // a tap on the locked bold button
        page().showDialogNotPremium();
        // settle runs the work the interface call queued, so the dialog's texts can be read.
        app.settle();

        assertTrue(app.texts().containsAll(java.util.Arrays.asList(
                app.current().getString(R.string.filecardformatting_only_for_premium), app.current().getString(R.string.purchase_now))));
    }

    /** The one file in the media directory that ends so, and not yet in the list. */
    private static String newMedia(String ending, List<String> known) {
        // The directory listing has no fixed order, so known holds the names already claimed and
        // each call returns a file not seen before; with one new capture per call this is the file
        // that capture made, and the error lists the directory when none is found.
        for (String name : MeltaVex2.mediaDirectory.list()) {
            if (name.endsWith(ending) && !known.contains(name)) {
                known.add(name);
                return name;
            }
        }
        throw new AssertionError("no new " + ending + " in " + java.util.Arrays.toString(MeltaVex2.mediaDirectory.list()));
    }

    private static byte[] bytes(java.io.File file) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    @Test
    public void addImageVideoAndAudioRecordingToACard() throws Exception {
        // the person allows camera, media and microphone (the runner's device has a camera app)
        org.robolectric.shadows.ShadowApplication device = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        device.grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.RECORD_AUDIO);
        // A real 40 by 30 JPEG gives the image path decodable data; video and audio get plain text
        // bytes, since later checks compare bytes only.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] photo = jpeg.toByteArray();
        byte[] movie = "a short video the run made".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] sound = "a short recording the run made".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Holds the media names already claimed, so newMedia picks up each capture's file once.
        List<String> media = new ArrayList<>();

        newCard("Text card");
        // The question is typed so the card gets a row showing Hund for the later preview lookup.
        app.step("type:webviewQuestion=Hund");
        app.find("webviewQuestion").performClick();
        app.settle();
        page().jsOpenCameraOrGallery(); // the page's picture button
        // The check is on the action of the intent that app.camera returns: still-image capture
        // here and video capture for the next button.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, app.camera(photo).getAction());
        String image = newMedia(".jpg", media);
        page().jsOpenVideoRecorder(); // the page's video button
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, app.camera(movie).getAction());
        String video = newMedia(".mp4", media);
        page().jsOpenAudioRecorder(); // the page's microphone button
        app.settle();
        // the recorder dialog: record, the microphone fills the recorder's file, stop, save
        androidx.fragment.app.DialogFragment recorder = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof com.meltavex.meltavex2.ui.BYRecordAudioFragment).findFirst().get();
        View record = recorder.getDialog().findViewById(R.id.recording_button);
        record.performClick();
        // The recorder field is read by reflection to reach the MediaRecorder; its shadow writes
        // no audio, so the sound bytes are written to its output path between the start and stop
        // clicks.
        java.lang.reflect.Field field = recorder.getClass().getDeclaredField("recorder");
        field.setAccessible(true);
        String recording = shadowOf((android.media.MediaRecorder) field.get(recorder)).getOutputPath();
        java.nio.file.Files.write(new java.io.File(recording).toPath(), sound);
        record.performClick();
        app.step("tap:\"Save\"");
        String audio = newMedia(".m4a", media);

        // the editor is left: its page hands the text and the three elements inserted to the app
        app.step("back");
        write("webviewAnswer", "<p>dog</p>");
        // Maps each media file name to the bytes it was made from, for the checks after saving.
        java.util.Map<String, byte[]> plain = new java.util.HashMap<>();
        plain.put(image, photo);
        plain.put(video, movie);
        plain.put(audio, sound);
        app.step("menu:action_save_filecard");
        frames(app);

        BYFilecard card = cards().get(0);
        List<com.meltavex.meltavex2.model.BYMedia> rows = MeltaVex2.dataManager().getMediaDAO().loadMedias(card);
        // One media row per inserted element has to be linked to the card.
        assertEquals(3, rows.size());
        String html = preview("Hund");
        for (com.meltavex.meltavex2.model.BYMedia row : rows) {
            byte[] original = plain.get(row.getFilename());
            // stored encrypted, as CryptoManager writes it
            java.io.File stored = new java.io.File(MeltaVex2.fileSystemDirectory,
                    row.getFilename() + com.meltavex.meltavex2.persistence.dao.BYMediaDAO.getExtensionFromMedia(row.getFilename(), row.getFilename()));
            // The stored name is the media name plus the extension getExtensionFromMedia returns;
            // the content has to differ from the input bytes and decrypt back to them exactly.
            assertTrue(!java.util.Arrays.equals(original, bytes(stored)));
            try (java.io.InputStream in = com.meltavex.meltavex2.crypto.CryptoManager.getInstance()
                    .createDecryptInputStream(new java.io.FileInputStream(stored))) {
                assertTrue(java.util.Arrays.equals(original, org.apache.commons.io.IOUtils.toByteArray(in)));
            }
            // the preview shows or plays it from its decrypted copy beside the page
            assertTrue(html.contains("src=\"" + row.getFilename() + "\""));
            // The preview's copy lies in the current activity's cache directory under the media
            // name, the same name the src attribute uses.
            assertTrue(java.util.Arrays.equals(original, bytes(new java.io.File(app.current().getCacheDir(), row.getFilename()))));
        }
        assertTrue(html.contains("<img") && html.contains("<video") && html.contains("<audio"));
    }

    @Test
    public void turningTheScreenWithTheRecorderOpenKeepsTheEditor() throws Exception {
        // The microphone permission is all that opening the recorder needs.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        newCard("Text card");
        app.find("webviewQuestion").performClick();
        app.settle();
        page().jsOpenAudioRecorder();
        app.settle();
        android.app.Activity editor = app.current();
        // recreate() runs the same destroy-and-create cycle as a configuration change such as
        // turning the screen.
        editor.recreate();
        app.settle();
        // the editor comes back; the recorder, which lost its recording, is closed
        assertTrue(app.current() instanceof com.meltavex.meltavex2.ui.filecards.BYTextFilecardWebViewFormActivity);
        // A new activity instance that is not finishing shows the editor came back rather than
        // being closed.
        assertTrue(app.current() != editor && !app.current().isFinishing());
        assertFalse(((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof com.meltavex.meltavex2.ui.BYRecordAudioFragment));
    }
}
