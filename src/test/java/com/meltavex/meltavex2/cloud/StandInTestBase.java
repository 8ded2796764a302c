/*
 * Base for tests that talk to a local BYServerStandIn over HTTP. Before each test it picks a free
 * loopback port, starts the server there, stores that address as the app's server URL and
 * registers a local receiver that records every code broadcast as updateBroadcast; after each test
 * it stops the server. Helpers register accounts or send login and sync commands to
 * BYSynchronizerService, then poll the recorded codes until the expected one appears, a different
 * final code arrives while the service is idle, or 30 seconds pass.
 */
package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltavex.meltavex2.MeltaVex2;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BYServerStandIn;

/**
 * Starts the server stand-in on a free loopback port and points the app's SERVER_URL at it.
 * Collects the codes the synchronizer service broadcasts.
 */
public abstract class StandInTestBase {

    /**
     * Created anew for each test; subclasses call its switches (maintenance, new legal version,
     * expired role) to change its answers.
     */
    protected BYServerStandIn server;
    protected Context context;
    /**
     * Codes in arrival order; awaitMessage checks the last one for finality, and -1 is recorded
     * for a broadcast without INTENT_MSG_KEY.
     */
    protected final List<Integer> messages = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        int port;
        // Port 0 lets the system pick a free port; the socket closes at the end of the try so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new BYServerStandIn(port).start();
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before any service reads it from the
        // prefs named after the package.
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putString(BYRESTConnector.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/Meltavex2/REST").commit();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each broadcast adds one entry, so the same code sent twice appears twice.
                messages.add(intent.getIntExtra("INTENT_MSG_KEY", -1));
            }
        }, new IntentFilter("updateBroadcast"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Registers through the app's registration service and returns its result.
     */
    protected BYRegistrationService.RegistrationResult register(String email, String password) throws InterruptedException {
        final BYRegistrationService.RegistrationResult[] result = new BYRegistrationService.RegistrationResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        new BYRegistrationService(context).registerAsynchronous((r, message) -> {
            result[0] = r;
            done.countDown();
        }, email, password, false, false);
        // A callback that does not arrive within 20 s fails the test here instead of returning
        // null.
        assertEquals(true, done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    /**
     * Sends the synchronizer service a command as the app does and waits for the code it ends
     * with.
     */
    protected void runService(Intent intent, int expectedLastMessage) {
        // Cleared first so that a code left from an earlier command cannot satisfy the wait.
        messages.clear();
        // Robolectric creates the service and delivers the intent with flags 0 and start id 1; the
        // result is read from the broadcast codes, not from startCommand.
        Robolectric.buildService(BYSynchronizerService.class, intent).create().startCommand(0, 1);
        awaitMessage(expectedLastMessage);
    }

    protected void login(String email, String password, int expectedLastMessage) {
        // The command number 2 goes with the user name and password extras; sync sends 1 with no
        // further extras.
        runService(new Intent(context, BYSynchronizerService.class)
                .putExtra("INTENT_CMD_KEY", 2)
                .putExtra("CMD_LOGIN_USERNAME_KEY", email)
                .putExtra("CMD_LOGIN_PASSWORD_KEY", password), expectedLastMessage);
    }

    protected void sync(int expectedLastMessage) {
        runService(new Intent(context, BYSynchronizerService.class).putExtra("INTENT_CMD_KEY", 1), expectedLastMessage);
    }

    protected void awaitMessage(int expected) {
        // Polls about every 10 ms for up to 30 s, idling the main looper each round so queued
        // local broadcasts are delivered.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (messages.contains(expected)) {
                return;
            }
            // Fails early only when the last code is final and the service reports neither syncing
            // nor logging in; for example 513 recorded while 256 was expected ends the wait at
            // once instead of after 30 s.
            if (!messages.isEmpty() && !BYSynchronizerService.isSyncing() && !BYSynchronizerService.isLoggingIn()
                    && isFinalCode(messages.get(messages.size() - 1))) {
                fail("expected " + expected + " but got " + messages);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no " + expected + " within 30 s, got " + messages);
    }

    private static boolean isFinalCode(int code) {
        // Only 512 counts as not final, so a wait whose last code is 512 keeps polling; LoginTest
        // sees 512 as the first code of a successful login.
        return code != 512;
    }
}
