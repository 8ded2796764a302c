package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs that the start command's own steps reach: typing into a card editor's page,
 * time passing (work and alarms) and the stand-in's operator.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommandJobsTest extends JobsTestBase {

    /** In the lesson Cells, a new text card typed into the editor's question and answer pages. */
    private void typeTextCard() throws Exception {
        openApp();
        openCatalogFromDrawer();
        tapRow(app, "Biology");
        tapRow(app, "Cells");
        app.step("menu:create_filecard", "tap:\"Text card\"", "type:webviewQuestion=Hund", "type:webviewAnswer=dog",
                "menu:action_save_filecard");
        frames(app);
    }

    @Test
    public void typingIntoTheEditorsPagesMakesACard() throws Exception {
        typeTextCard();

        List<BYFilecard> stored = MeltaVex2.dataManager().getFilecardDAO().loadFilecards();
        BYFilecardText card = (BYFilecardText) stored.get(stored.size() - 1);
        assertEquals("<p>Hund</p>/<p>dog</p>", card.getQuestion() + "/" + card.getAnswer());
    }

    @Test
    public void anExpiredRoleSendsTheUserToLogInAfterTimePasses() throws Exception {
        typeTextCard();
        // the edit queues the delayed sync
        app.step("tap:\"Hund\"", "wait", "menu:edit_filecard_item", "type:webviewAnswer=hound", "menu:action_save_filecard");
        frames(app);

        app.step("server:expire=" + USER, "time");
        // the sync is refused: at its login step or at its data (which comes first varies)
        List<String> refusals = java.util.Arrays.asList(app.current().getString(R.string.error_user_role_expired),
                app.current().getString(R.string.error_login_failed));
        long end = System.currentTimeMillis() + 20000;
        while (java.util.Collections.disjoint(app.texts(), refusals)) {
            assertTrue(app.texts().toString(), System.currentTimeMillis() < end);
            Thread.sleep(50);
            app.settle();
        }
        app.find("\"OK\"").performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // the login screen (which goes on home at once, as the password is still stored)
        assertEquals(BYLoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDailyReminderComesAfterTimePassesAndOpensHome() throws Exception {
        openApp();
        app.step("drawer:menu_settings", "tap:\"Daily reminder and newsletter\"");
        if (new SharedPreferencesUtil(app.current()).isNotificationsEnabled()) {
            app.step("tap:\"Daily reminder\""); // off, to be switched on below
        }
        app.step("tap:\"Daily reminder\"", "back", "back", "time");
        String reminder = app.current().getString(R.string.notification_daily_reminder_text);
        assertEquals(1, app.notifications().size());
        assertEquals(reminder, app.notifications().get(0).getNotification().extras.getCharSequence("android.text").toString());

        app.step("notification");
        app.await(BYHomePieChartActivity.class, 5000);
        app.awaitText(reminder, 5000);
        assertTrue(app.notifications().isEmpty());
    }
}
