/*
 * Each test registers an account with the server that StandInTestBase starts, then sends the
 * synchronizer service its login command and checks the last broadcast code and the stored user. A
 * correct password stores the user with the basic role only, while a wrong password or a server in
 * maintenance ends with another code and stores no user.
 */
package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.model.BYAuthorityType;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTestBase {

    @Test
    public void rightPasswordLogsInStoresUserWithRightsAndSyncs() throws Exception {
        assertEquals(BYRegistrationService.RegistrationResult.REGISTERSUCCESS, register("anna@example.org", "secret1"));

        login("anna@example.org", "secret1", 256);

        // login waits for 256, but the first code recorded on the way is 512, the one code
        // awaitMessage does not treat as final.
        assertEquals(512, (int) messages.get(0));
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        assertEquals("anna@example.org", user.getUsername());
        assertNotNull(user.getCloudId());
        // Roles and rights are read from BYAuthorityManager, which the login filled from the
        // server's answer for this account.
        assertTrue(BYAuthorityManager.getInstance().hasUserRoleOf(BYAuthorityType.ROLE_USER));
        // A new account has the basic role only: no paid feature.
        assertFalse(BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.EXTENDEDSTATISTIC));
        assertFalse(BYAuthorityManager.getInstance().hasUserRoleOf(BYAuthorityType.ROLE_STUDENT));
    }

    @Test
    public void wrongPasswordBroadcasts513AndStoresNoUser() throws Exception {
        register("ben@example.org", "secret2");

        login("ben@example.org", "wrong", 513);

        // A failed login writes no user row, so loadUser returns null.
        assertNull(MeltaVex2.dataManager().getUserDAO().loadUser());
    }

    @Test
    public void maintenanceBroadcasts516() throws Exception {
        register("cara@example.org", "secret3");
        // Registration ran before maintenance is switched on, so only the login meets it.
        server.setMaintenance(true);

        login("cara@example.org", "secret3", 516);

        assertNull(MeltaVex2.dataManager().getUserDAO().loadUser());
    }
}
