/*
 * Tests the multimedia lessons, help pages, legal notice and imprint, each after a fresh login
 * through JobsTestBase.loginToHome rather than by extending the base. Media lessons are written
 * straight into the DAOs and file directories by mediaLesson and then opened by tapping catalog
 * rows. Results are checked through Robolectric's WebView and VideoView shadows, the intents the
 * runner records as handed over, the DAOs, bundled assets and the server's stored data. Shared
 * state is only the app field, which home() sets and @After stops.
 */
package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYEpubConfig;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.start.AppRunner;
import com.meltavex.meltavex2.ui.BYBusinessTermsActivity;
import com.meltavex.meltavex2.ui.BYEpubActivity;
import com.meltavex.meltavex2.ui.BYMediaPlayActivity;
import com.meltavex.meltavex2.ui.BYWBTWebViewActivity;
import com.meltavex.meltavex2.ui.help.BYHelpActivity;
import com.meltavex.meltavex2.ui.help.BYLocalHelpDocumentActivity;
import com.meltavex.meltavex2.ui.html.BYJavaScriptInterface;
import com.meltavex.meltavex2.ui.legals.BYImprintActivity;
import com.meltavex.meltavex2.ui.legals.BYLegalNoticeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Multimedia lessons, help, legal notice and imprint, each reached from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class MultimediaHelpLegalJobsTest {

    /**
     * loginToHome registers this account with the server in each test before logging it in.
     */
    private static final String USER = "mia@example.org";

    /**
     * Null until home() runs, so stop() skips any test that never started the app.
     */
    private AppRunner app;

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.stop();
        }
    }

    /** Starts the app and logs in through the welcome screen, up to the synced home screen. */
    private AppRunner home() throws Exception {
        // No extra features are granted to the account.
        app = JobsTestBase.loginToHome(USER);
        return app;
    }

    /**
     * Builds the content URI through the app's FileProvider authority (package name +
     * ".provider"). Tests compare handed-over intent data with it, so it has to match what the app
     * itself produces.
     */
    private static Uri shared(File file) {
        Context context = RuntimeEnvironment.getApplication();
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private static WebView webView(Activity activity) {
        // Returns the first WebView found under the activity's decor view.
        return AppRunner.findOf(activity.getWindow().getDecorView(), WebView.class);
    }

    // ------------------------------------------------------------------ multimedia lessons

    /** A category "Media" with a multimedia lesson whose media file is stored as a sync stores it. */
    private static BYLesson mediaLesson(String name, String type, String filename, byte[] content, boolean encrypted) throws Throwable {
        // The "Media" category is looked up by name and created only if missing. A test that adds
        // several lessons therefore keeps them in one category, and the catalog shows a single
        // "Media" row.
        BYCategory category = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true, false).stream()
                .filter(c -> "Media".equals(c.getName())).findFirst().orElse(null);
        if (category == null) {
            category = new BYCategory();
            category.setName("Media");
            MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
        }
        BYLesson lesson = new BYLesson();
        lesson.setName(name);
        lesson.setCategoryId(category.getCategoryId());
        // The lesson is marked multimedia and named after its file. The BYMedia row below links to
        // the lesson through the id read after saving it.
        lesson.setMultimedia(true);
        lesson.setMediaName(filename);
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        BYMedia media = new BYMedia();
        media.setFilename(filename);
        media.setType(type);
        media.setLessonId(lesson.getLessonId());
        MeltaVex2.dataManager().getMediaDAO().saveMedia(media);
        // With encryption, the plain bytes go into mediaDirectory and generateEncryptedMedia is
        // called on that filename. Without it, the file is written directly into
        // fileSystemDirectory, where the attachment test expects it.
        if (encrypted) {
            Files.write(new File(MeltaVex2.mediaDirectory, filename).toPath(), content);
            BYMediaManager.getInstance().generateEncryptedMedia(filename);
        } else {
            Files.write(new File(MeltaVex2.fileSystemDirectory, filename).toPath(), content);
        }
        return lesson;
    }

    /** Opens the lesson from its row in the catalog: drawer, catalog, its category, its parent lesson if it has one. */
    private void openAsCatalogRow(BYLesson lesson) throws Exception {
        // The wait lets the catalog load before its rows are searched.
        app.step("drawer:menu_catalog", "wait");
        JobsTestBase.tapRow(app, "Media");
        // A parent id of 0 means the lesson has no parent. Otherwise the parent's row is tapped
        // first to reach the list that shows the lesson.
        if (lesson.getParentLessonId() != 0) {
            JobsTestBase.tapRow(app, MeltaVex2.dataManager().getLessonDAO().loadLessonForId(lesson.getParentLessonId()).getName());
        }
        JobsTestBase.tapRow(app, lesson.getName());
    }

    static byte[] smallEpub() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Builds a minimal two-page book in memory: the mimetype entry, a container that points at
        // book.opf, and a package whose spine lists p1 then p2. The entries are written in array
        // order.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[][] entries = {
                    {"mimetype", "application/epub+zip"},
                    {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"book.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                    {"book.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">cells</dc:identifier><dc:title>Cells</dc:title><dc:language>en</dc:language></metadata><manifest><item id=\"p1\" href=\"p1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"p2\" href=\"p2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"p1\"/><itemref idref=\"p2\"/></spine></package>"},
                    {"p1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Page one</p></body></html>"},
                    {"p2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Page two</p></body></html>"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // The try block has closed the zip stream at this point, so the archive is complete when
        // its bytes are taken.
        return bytes.toByteArray();
    }

    @Test
    public void epubLessonOpensSavesThePageTurnAndReturnsToIt() throws Throwable {
        home();
        byte[] epub = smallEpub();
        BYLesson lesson = mediaLesson("Cells book", BYMedia.MEDIA_TYPE_KEY_EPUB, "cellsbook.epub", epub, true);
        openAsCatalogRow(lesson);
        BYEpubActivity epubScreen = app.await(BYEpubActivity.class, 10000);
        app.step("wait");
        WebView view = webView(epubScreen);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        // The reader page is loaded with epubDirectory as its base URL.
        assertEquals(BYEpubActivity.epubDirectory, page.baseUrl);
        // The activity itself is registered as the "Android" JavaScript interface, so the test
        // calls its methods the way the page would.
        BYEpubActivity android = (BYEpubActivity) shadowOf(view).getJavascriptInterface("Android");
        // The page reads the book through the interface and reports the position after a page turn.
        assertArrayEquals(epub, Base64.decode(android.getBase64(), Base64.DEFAULT));
        // A page-turn report is stored under the POSITION key of this lesson's media id in the
        // epub config DAO.
        android.getCfiPositionCallback("epubcfi(/6/4!/4/2/1:0)");
        long mediaId = MeltaVex2.dataManager().getMediaDAO().loadMedia(lesson).getMediaId();
        assertEquals("epubcfi(/6/4!/4/2/1:0)", MeltaVex2.dataManager().getEpubConfigDAO()
                .loadEpubConfigByMediaIdAndConfigKey(mediaId, BYEpubConfig.BYEpubConfigKey.POSITION).getConfigValue());

        // back on the catalog's lesson list, the row opens the book again
        app.step("back");
        JobsTestBase.tapRow(app, lesson.getName());
        BYEpubActivity reopened = app.await(BYEpubActivity.class, 10000);
        app.step("wait");
        WebView again = webView(reopened);
        // Robolectric loads no page, so the page-finished callback is invoked by hand. The
        // activity then asks the page to jump to the saved position.
        shadowOf(again).getWebViewClient().onPageFinished(again, BYEpubActivity.epubDirectory);
        assertEquals("gotoCfiPosition('epubcfi(/6/4!/4/2/1:0)');", shadowOf(again).getLastEvaluatedJavascript());
    }

    @Test
    public void videoLessonOpensItsPlayerWithTheVideo() throws Throwable {
        home();
        // The video is stored encrypted from a few raw bytes.
        BYLesson lesson = mediaLesson("Cell video", BYMedia.MEDIA_TYPE_KEY_STREAMINGVIDEO, "cellvideo.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, true);
        openAsCatalogRow(lesson);
        BYMediaPlayActivity player = app.await(BYMediaPlayActivity.class, 10000);
        app.step("wait");
        android.widget.VideoView video = player.findViewById(com.meltavex.meltavex2.R.id.VideoView);
        String path = shadowOf(video).getVideoPath();
        // The player gets a file named after the media in the app's cache directory, and its bytes
        // equal the plain content.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cellvideo.mp4").getPath(), path);
        assertArrayEquals(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void attachmentLessonHandsItsFileToAViewer() throws Throwable {
        home();
        BYLesson lesson = mediaLesson("Cell sheet", BYMedia.MEDIA_TYPE_KEY_ATTACHMENT, "cellsheet.pdf", "%PDF-1.4 cells".getBytes(StandardCharsets.UTF_8), false);
        openAsCatalogRow(lesson);
        // The newest handed-over intent is the attachment's view request. It carries a read grant
        // and the FileProvider URI of the unencrypted file.
        Intent view = app.handedOver().get(app.handedOver().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(shared(new File(MeltaVex2.fileSystemDirectory, "cellsheet.pdf")), view.getData());
    }

    @Test
    public void webBasedTrainingOpensItsPageAndStoresAndSyncsProgress() throws Throwable {
        home();
        // The parent course is saved after mediaLesson so it can take the "Media" category id.
        // Updating the training with its parent makes the catalog path pass through the course's
        // row.
        BYLesson course = new BYLesson();
        course.setName("Cell course");
        BYLesson training = mediaLesson("Cell training", BYMedia.MEDIA_TYPE_EXTERNAL_WBT, "celltraining", new byte[0], false);
        course.setCategoryId(training.getCategoryId());
        MeltaVex2.dataManager().getLessonDAO().saveLesson(course);
        training.setParentLessonId(course.getLessonId());
        MeltaVex2.dataManager().getLessonDAO().updateLesson(training);
        BYMedia media = MeltaVex2.dataManager().getMediaDAO().loadMedia(training);
        // The training's source points at the test server's port on the loopback address.
        String src = "http://127.0.0.1:" + Uri.parse(app.serverUrl()).getPort() + "/wbt/cells/index.html";
        media.setSrc(src);
        MeltaVex2.dataManager().getMediaDAO().updateMedia(media);

        openAsCatalogRow(training);
        BYWBTWebViewActivity wbt = app.await(BYWBTWebViewActivity.class, 10000);
        app.step("wait", "wait");
        WebView view = webView(wbt);
        assertEquals(src, shadowOf(view).getLastLoadedUrl());
        // The training reports its progress through the page's interface.
        ((BYJavaScriptInterface) shadowOf(view).getJavascriptInterface("Interface")).setProgress("{\"cmi.core.lesson_location\":\"3\"}");
        app.step("wait");
        assertEquals("{\"cmi.core.lesson_location\":\"3\"}",
                MeltaVex2.dataManager().getLessonDAO().loadLessonForId(training.getLessonId()).getProgress());

        JobsTestBase.backHomeAndSync(app);
        // After syncing from home, at least one lesson record the server holds for the user
        // contains the progress key.
        assertTrue(app.server().getSyncedData(USER, "lesson").stream().anyMatch(d -> d.contains("lesson_location")));
    }

    // ------------------------------------------------------------------ help

    private void openHelp() throws Exception {
        // Help opens from the drawer of the synced home screen.
        home().step("drawer:menu_help");
        app.await(BYHelpActivity.class, 5000);
    }

    @Test
    public void helpListShowsItsEntries() throws Exception {
        openHelp();
        assertTrue(app.texts().containsAll(java.util.Arrays.asList(
                "Frequently asked questions", "User guide", "Start the tutorial", "Report a problem")));
    }

    @Test
    public void helpLinkOpensItsPage() throws Exception {
        openHelp();
        app.step("tap:\"Frequently asked questions\"");
        // The FAQ entry is handed to a browser as a view intent for its help URL.
        Intent browser = app.handedOver().get(app.handedOver().size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://meltavex.example/help/faq", browser.getDataString());
    }

    @Test
    public void localHelpDocumentOpens() throws Exception {
        openHelp();
        app.step("tap:\"User guide\"");
        BYLocalHelpDocumentActivity document = app.await(BYLocalHelpDocumentActivity.class, 5000);
        // Its BYWebView runs a javascript: URL once shown, which Robolectric records over the page's.
        assertEquals("User guide", document.getTitle().toString());
        // The guide's HTML is checked in the bundled assets instead of in the web view.
        try (InputStream in = document.getAssets().open("help/help.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
    }

    @Test
    public void bugReportBuildsItsMailWithTheLogAttached() throws Exception {
        openHelp();
        app.step("tap:\"Report a problem\"");
        // The report is handed over as a chooser wrapping a send intent. Its mailto selector
        // limits the choice to mail apps.
        Intent chooser = app.handedOver().get(app.handedOver().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("mailto:", mail.getSelector().getDataString());
        // The mail text names the logged-in user and attaches the log file through the
        // FileProvider. The log must not be empty.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User: " + USER));
        assertEquals(shared(BYLogger.getLogFile()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(BYLogger.getLogFile().length() > 0);
    }

    @Test
    public void sendDatabaseUploadsItToTheServer() throws Exception {
        openHelp();
        // A long press on the report entry asks for confirmation. "OK" uploads the database, and
        // success is awaited by its message.
        app.step("hold:\"Report a problem\"").step("tap:\"OK\"");
        app.awaitText("The database has been sent.", 20000);
        byte[] backup = app.server().getDatabaseBackup(USER);
        assertNotNull(backup);
        // The first 15 bytes of the backup are compared with the SQLite file header text.
        assertEquals("SQLite format 3", new String(backup, 0, 15, StandardCharsets.US_ASCII));
    }

    // ------------------------------------------------------------------ legal notice and imprint

    @Test
    public void legalNoticeAndImprintOpenTheirTexts() throws Exception {
        home().step("drawer:menu_legal_notice");
        app.await(BYLegalNoticeActivity.class, 5000);
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Terms and conditions", "Privacy policy", "Right of withdrawal")));
        app.step("tap:\"Terms and conditions\"");
        BYBusinessTermsActivity terms = app.await(BYBusinessTermsActivity.class, 5000);
        // The terms screen is expected to have written a non-empty English terms file into
        // fileSystemDirectory, alongside its web view.
        File termsFile = new File(MeltaVex2.fileSystemDirectory, "businessterms_en.html");
        assertTrue(webView(terms) != null);
        assertTrue(termsFile.length() > 0);

        // Two backs leave the terms and the legal notice, and then the drawer opens the imprint.
        app.step("back", "back", "drawer:menu_imprint");
        BYImprintActivity imprint = app.await(BYImprintActivity.class, 5000);
        assertEquals("Imprint", imprint.getTitle().toString());
        // Like the help guide, the imprint's HTML is checked in the bundled assets.
        try (InputStream in = imprint.getAssets().open("legal/imprint.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
    }
}
