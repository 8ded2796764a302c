/*
 * Drives BYRegistrationService and BYLoginService against the test server: a second registration
 * with the same address, an anonymous account that is logged in and renamed, and password recovery
 * with the server running and stopped. Results of asynchronous calls arrive on callbacks, so each
 * call pairs a CountDownLatch with a one-element result array the lambda writes into.
 */
package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends StandInTestBase {

    @Test
    public void sameEmailCannotRegisterTwice() throws Exception {
        assertEquals(BYRegistrationService.RegistrationResult.REGISTERSUCCESS, register("dora@example.org", "pw-dora"));
        // The second address differs only in letter case and still gets REGISTERACCOUNTEXISTS, so
        // addresses are matched without regard to case.
        assertEquals(BYRegistrationService.RegistrationResult.REGISTERACCOUNTEXISTS, register("DORA@example.org", "other"));
    }

    @Test
    public void anonymousAccountIsRenamedToARegularOne() throws Exception {
        // An array because the lambda may only capture effectively final locals; countDown before
        // await makes the written result visible to the test thread.
        final BYRegistrationService.RegistrationResult[] result = new BYRegistrationService.RegistrationResult[1];
        CountDownLatch registered = new CountDownLatch(1);
        BYRegistrationService service = new BYRegistrationService(context);
        // With null address and password the service makes up credentials, which getUsername and
        // getPassword hand back for the login below.
        service.registerAsynchronous((r, message) -> {
            result[0] = r;
            registered.countDown();
        }, null, null, true, false);
        assertTrue(registered.await(20, TimeUnit.SECONDS));
        assertEquals(BYRegistrationService.RegistrationResult.REGISTERSUCCESS, result[0]);
        assertTrue(new SharedPreferencesUtil(context).isAnonymousLogin());

        login(BYRegistrationService.getUsername(), BYRegistrationService.getPassword(), 256);
        assertTrue(MeltaVex2.dataManager().getUserDAO().loadUser().isAnonymous());

        CountDownLatch renamed = new CountDownLatch(1);
        service.renameUserAccount((r, message) -> {
            result[0] = r;
            renamed.countDown();
        }, "eva@example.org", "pw-eva", false);
        assertTrue(renamed.await(20, TimeUnit.SECONDS));
        assertEquals(BYRegistrationService.RegistrationResult.RENAMINGSUCCESS, result[0]);
        // Called only after the rename reported success; the user row is read after it.
        service.updateAfterSuccessfullyregistered();

        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        assertFalse(user.isAnonymous());
        assertEquals("eva@example.org", user.getUsername());
        // The server knows the new credentials.
        new BYLoginService(BYRESTConnector.getInstance(context), context).login("eva@example.org", "pw-eva");
    }

    @Test
    public void passwordRecoveryRequestIsAnswered() throws Exception {
        register("finn@example.org", "pw-finn");

        // The call returns once answered, so the server has already recorded the request checked
        // on the next line.
        new BYLoginService(BYRESTConnector.getInstance(context), context).passwordRecovery("finn@example.org");

        assertEquals("finn@example.org", server.getPasswordRecoveryRequests().get(0));
        server.stop();
        try {
            // With the server stopped the same call must throw IOException; returning normally
            // fails the test.
            new BYLoginService(BYRESTConnector.getInstance(context), context).passwordRecovery("finn@example.org");
            fail("no server, no answer");
        } catch (java.io.IOException expected) {
            // the login screen shows "server unreachable"
        }
    }
}
