package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.start.AppRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Catalog, part 1 (issue 6): categories and lessons, reached from the start of the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogJobsTest {

    private AppRunner app;

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Starts the app, logs in through the login screen with an account registered on the server
     * and opens the catalog as the drawer's catalog entry does.
     */
    static AppRunner openCatalog() throws Exception {
        AppRunner app = AppRunner.start();
        HttpURLConnection c = (HttpURLConnection) new URL(app.serverUrl() + "/User/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"user\":{\"username\":\"ann@mail.example\",\"password\":\"secret1\"}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        app.step("tap:btn_login");
        dismissDialog(); // the school picker: the stand-in lists no school servers
        app.step("type:login_edit_email=ann@mail.example", "type:login_edit_password=secret1");
        // The login button waits for a school choice; this is what it starts once one is made.
        app.current().startService(new Intent(app.current(), BYSynchronizerService.class)
                .putExtra("INTENT_CMD_KEY", 2)
                .putExtra("CMD_LOGIN_USERNAME_KEY", "ann@mail.example")
                .putExtra("CMD_LOGIN_PASSWORD_KEY", "secret1"));
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 60000; quiet < 3; ) {
            assertTrue("login did not finish", System.currentTimeMillis() < end);
            app.step("wait");
            boolean done = MeltaVex2.dataManager().getUserDAO().loadUser() != null
                    && !BYSynchronizerService.isSyncing() && !BYSynchronizerService.isLoggingIn();
            quiet = done ? quiet + 1 : 0;
        }
        dismissDialog();
        // The privacy screen after the login cannot be passed yet (Firebase is not set up), so the
        // catalog is started as the drawer's catalog entry starts it.
        app.current().startActivity(new Intent(app.current(), BYCatalogActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        app.await(BYCatalogActivity.class, 10000);
        return app;
    }

    /** Lets the main looper's clock run on, so pending frames (layout, animations) and delayed posts run. */
    static void frames(AppRunner app) throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            app.settle();
        }
    }

    static void dismissDialog() throws Exception {
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Types into the first text field of the top window (the catalog's name dialogs have no ids). */
    static void typeName(AppRunner app, String text) throws Exception {
        ((EditText) first(app.root(), EditText.class)).setText(text);
        app.settle();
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

    static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Creates a category from the catalog's menu and ends the intro tour the catalog starts. */
    static void createCategory(AppRunner app, String name) throws Exception {
        app.step("menu:create_category");
        typeName(app, name);
        app.step("tap:\"Save\"");
        frames(app);
        if (app.texts().contains("These are your categories. Tap to open the first one.")) {
            app.step("tap:intro_fab_cancel");
            frames(app);
        }
    }

    static void createLesson(AppRunner app, String name) throws Exception {
        app.step("menu:create_lesson");
        typeName(app, name);
        app.step("tap:\"Save\"");
        frames(app);
    }

    @Test
    public void browseCategoriesWithLessonCountsAndOpenOneToItsLessons() throws Exception {
        app = openCatalog();
        createCategory(app, "Biology");
        createCategory(app, "Art");
        assertEquals(Arrays.asList("Name", "Art", "0 of 0 lessons", "Biology", "0 of 0 lessons", "Catalog"), app.texts());

        tapRow(app, "Biology");
        createLesson(app, "Cells");
        assertEquals(Arrays.asList("Name", "Cells", "0 of 0 lessons, 0 of 0 cards", "Biology"), app.texts());

        app.step("back");
        frames(app);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Biology", "1 of 1 lesson")));
    }
}
