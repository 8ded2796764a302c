/*
 * Covers two ways a logged-in user stops syncing. When the server publishes a new legal version,
 * sync ends with 529 until the test does what the accept dialog does, a PUT to LegalConfirmation
 * and storing the version it returns, after which sync ends with 256 again. When the server
 * expires the user's role, sync ends with 530, RoleCheckWorker run directly drops the role and the
 * password, and the daily requirements on an activity end in an intent for BYLoginActivity.
 */
package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.authorization.DailyRequirementsService;
import com.meltavex.meltavex2.authorization.LegalCheck;
import com.meltavex.meltavex2.authorization.RoleCheckWorker;
import com.meltavex.meltavex2.model.BYAuthorityType;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.BYLoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RightsAndLegalsTest extends StandInTestBase {

    @Test
    public void newLegalsMustBeConfirmedBeforeTheNextSync() throws Exception {
        register("hana@example.org", "pw-hana");
        login("hana@example.org", "pw-hana", 256);
        // A successful login leaves the legal text files in fileSystemDirectory.
        assertTrue(new File(MeltaVex2.fileSystemDirectory, "businessterms_en.html").isFile());
        server.publishNewLegalVersion();

        // With a newer legal version on the server, the same sync now ends with 529 instead of
        // 256.
        sync(529);

        // What the accept-legals dialog does once both boxes are ticked.
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        BYRESTConnector connector = BYRESTConnector.getInstance(context);
        // The connector sends the PUT as its default user, so that user is set from the stored row
        // first.
        connector.setDefaultUser(user);
        JsonObject legals = connector.requestResourceFromUserService(new TypeToken<JsonObject>() {
        }.getType(), "LegalConfirmation", "", false, "PUT", true);
        // The version the server returns is stored as accepted; after publishNewLegalVersion the
        // assertion below expects it to be 2.
        user.setAcceptedLegalVersion(legals.get("current_legal_version").getAsInt());
        MeltaVex2.dataManager().getUserDAO().updateUser(user);

        assertEquals(2, MeltaVex2.dataManager().getUserDAO().loadUser().getAcceptedLegalVersion());
        assertTrue(LegalCheck.getInstance().checkSucceded());
        // Once the stored accepted version matches the server's, sync ends with 256 again.
        sync(256);
    }

    @Test
    public void expiredRoleIsReloadedDailyAndSendsTheUserToLogIn() throws Exception {
        register("ida@example.org", "pw-ida");
        login("ida@example.org", "pw-ida", 256);
        assertTrue(BYAuthorityManager.getInstance().hasUserRoleOf(BYAuthorityType.ROLE_USER));
        server.expireUserRole("ida@example.org");

        // The sync is refused: the user is sent to the login (530).
        sync(530);

        // Cleared so that awaitMessage below can only match codes sent while the worker runs.
        messages.clear();
        // doWork is called directly on hand-built WorkerParameters; Runnable::run as executor runs
        // any task handed to it on the test thread.
        ListenableWorker.Result result = new RoleCheckWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertFalse(BYAuthorityManager.getInstance().hasUserRoleOf(BYAuthorityType.ROLE_USER));
        // The validation found the account invalid: the password is gone and the login dialog asked for.
        assertEquals("", MeltaVex2.dataManager().getUserDAO().loadUser().getPassword());
        // Local broadcasts reach the receiver only when the main looper runs, which awaitMessage
        // does, so 513 is awaited rather than checked at once.
        awaitMessage(513);

        // The daily chores on the next screen find no valid role: the user is asked to log in again.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With the role gone, doDailyRequirements shows a dialog on the bare activity instead of
        // passing.
        DailyRequirementsService.doDailyRequirements(screen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the click run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(BYLoginActivity.class.getName(), login.getComponent().getClassName());
        // The intent carries the user name under CMD_LOGIN_USERNAME_KEY, the same extra login()
        // sends to the synchronizer.
        assertEquals("ida@example.org", login.getStringExtra("CMD_LOGIN_USERNAME_KEY"));
    }
}
