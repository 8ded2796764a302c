package com.meltavex.meltavex2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start of the app from its launcher entry (BYLoginActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void withoutUserTheLauncherShowsTheWelcomeScreenAndClearsAnOldExit() {
        BYExitNotifier.getInstance().doExit(true);

        BYLoginActivity login = Robolectric.buildActivity(BYLoginActivity.class, launcherIntent()).create().get();

        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(BYChooseLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(BYExitNotifier.getInstance().isExitting());
    }

    @Test
    public void aStoredUserWithAcceptedLegalsGoesStraightHome() {
        BYUser user = new BYUser();
        user.setUsername("ann@mail.example");
        user.setPassword("secret");
        user.setAcceptedLegalVersion(1);
        MeltaVex2.dataManager().getUserDAO().saveUser(user);

        BYLoginActivity login = Robolectric.buildActivity(BYLoginActivity.class, launcherIntent()).create().get();

        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(BYHomePieChartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginSucceededBroadcastOpensHome() {
        // opened from the welcome screen: no launcher intent, no stored user
        BYLoginActivity login = Robolectric.buildActivity(BYLoginActivity.class).create().get();
        assertFalse(login.isFinishing());

        login.getReceiver().onReceive(login, new Intent("updateBroadcast").putExtra("INTENT_MSG_KEY", 513));
        assertEquals(null, Shadows.shadowOf(login).getNextStartedActivity());

        login.getReceiver().onReceive(login, new Intent("updateBroadcast").putExtra("INTENT_MSG_KEY", 512));
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(BYHomePieChartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
