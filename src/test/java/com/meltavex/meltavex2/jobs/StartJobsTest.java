package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.qrcode.QRCodeRecognizerViewModel;
import com.meltavex.meltavex2.start.AppRunner;
import com.meltavex.meltavex2.ui.BYBusinessTermsActivity;
import com.meltavex.meltavex2.ui.BYChangeServerActivity;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;
import com.meltavex.meltavex2.ui.BYDataSecurityActivity;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;
import com.meltavex.meltavex2.ui.BYRegisterActivity;
import com.meltavex.meltavex2.ui.BYWithDrawalActivity;
import com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BYServerStandIn;

/**
 * The start flow, each job from the app's launcher entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static final long TIMEOUT = 30000;
    private AppRunner app;
    private BYServerStandIn other;

    @Before
    public void privacyAnswered() {
        // The privacy screen that follows the first sync (a job of the home screen) stores its answer through
        // FirebaseMessaging, which has no FirebaseApp on this host: it counts as answered here.
        BYFirebasePreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacySettingsAlreadyShown(true);
    }

    @After
    public void stop() throws Exception {
        BYFirebasePreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacySettingsAlreadyShown(false);
        if (app != null) {
            app.stop();
        }
        if (other != null) {
            other.stop();
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static BYUser storedUser() {
        return MeltaVex2.dataManager().getUserDAO().loadUser();
    }

    /** Creates the account at the server, as the web site would. */
    private void registerAtServer(String username, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(app.serverUrl() + "/User/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"user\":{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /** On the login screen: picks the first school of the picker, enters the credentials and taps Log in. */
    private void enterLogin(String username, String password) throws Exception {
        app.awaitText("Hill School", TIMEOUT).step("tap:\"Hill School\"",
                "type:login_edit_email=" + username, "type:login_edit_password=" + password, "tap:onLoginButton");
    }

    /** From the welcome screen to the home screen. */
    private void login(String username, String password) throws Exception {
        app.step("tap:btn_login");
        enterLogin(username, password);
        reachHome();
    }

    /**
     * After the first login the home screen comes up (over the login screens it closes); the sync it
     * starts reports to the screen on top when it ends.
     */
    private void reachHome() throws Exception {
        app.await(BYHomePieChartActivity.class, TIMEOUT);
        JobsTestBase.awaitSync(app);
    }

    @Test
    public void start() throws Exception {
        app = AppRunner.start();
        assertTrue(app.current() instanceof BYChooseLoginActivity);
        assertTrue(app.texts().contains(text(R.string.binding_btn_login)));

        registerAtServer("ann@mail.example", "secret");
        login("ann@mail.example", "secret");
        Activity home = app.current();
        app.launch();
        assertNotSame(home, app.await(BYHomePieChartActivity.class, TIMEOUT));
    }

    @Test
    public void login() throws Exception {
        app = AppRunner.start();
        registerAtServer("ann@mail.example", "secret");
        app.step("tap:btn_login");

        enterLogin("", "secret");
        app.awaitText(text(R.string.error_login_failed), TIMEOUT);
        assertNull(storedUser());

        app.step("tap:\"OK\"");
        enterLogin("ann@mail.example", "wrong");
        app.awaitText(text(R.string.error_login_failed), TIMEOUT);
        assertNull(storedUser());

        app.step("tap:\"OK\"");
        enterLogin("ann@mail.example", "secret");
        reachHome();
        assertEquals("ann@mail.example", storedUser().getUsername());
    }

    @Test
    public void register() throws Exception {
        app = AppRunner.start();
        // the welcome screen hides its register button while SERVER_URL names a server of one's own
        app.step("tap:btn_register");
        app.await(BYRegisterActivity.class, TIMEOUT);
        app.step("type:emailForRegistrationEdit=bob@mail.example", "type:passwordForRegistrationEdit=secret2",
                "tap:acceptAGBCheckBox", "tap:acceptDataSecurityCheckBox", "tap:register");
        reachHome();
        assertEquals("bob@mail.example", storedUser().getUsername());
        assertFalse(storedUser().isAnonymous());
    }

    private void startAnonymously() throws Exception {
        // the welcome screen hides its start button while SERVER_URL names a server of one's own
        app.step("tap:btn_start_now");
        app.await(BYRegisterActivity.class, TIMEOUT);
        app.step("tap:register");
        reachHome();
    }

    @Test
    public void startAnonymouslyAndUpgradeLater() throws Exception {
        app = AppRunner.start();
        startAnonymously();
        assertTrue(storedUser().isAnonymous());
        app.step("nav:navmenu_synchronize");
        app.awaitText(text(R.string.please_register_message), TIMEOUT).step("tap:\"OK\"");
        Activity form = app.await(BYRegisterActivity.class, TIMEOUT);
        // the sync started on the home screen may still show its progress over the form
        long end = System.currentTimeMillis() + TIMEOUT;
        while (app.root() != form.getWindow().getDecorView() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            app.settle();
        }
        app.step("type:emailForRegistrationEdit=cid@mail.example", "type:passwordForRegistrationEdit=secret3",
                "tap:acceptAGBCheckBox", "tap:acceptDataSecurityCheckBox", "tap:register");
        app.awaitText(text(R.string.register_upgrade_success), TIMEOUT).step("tap:\"OK\"");
        assertEquals("cid@mail.example", storedUser().getUsername());
        assertFalse(storedUser().isAnonymous());
    }

    @Test
    public void passwordReset() throws Exception {
        app = AppRunner.start();
        registerAtServer("ann@mail.example", "secret");
        app.step("tap:btn_login").awaitText("Lake School", TIMEOUT).step("tap:\"Lake School\"", "type:login_edit_email=", "tap:passwordForgot");
        app.awaitText(text(R.string.email_empty), TIMEOUT).step("tap:\"OK\"");

        app.step("type:login_edit_email=ann@mail.example", "tap:passwordForgot");
        app.awaitText(text(R.string.password_reset_confirmation), TIMEOUT).step("tap:\"OK\"");
        app.awaitText(text(R.string.email_sent_password_reset), TIMEOUT);
        assertEquals("[ann@mail.example]", app.server().getPasswordRecoveryRequests().toString());
    }

    private String startOtherServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        other = new BYServerStandIn(port).start();
        return "http://127.0.0.1:" + port;
    }

    /** Waits for the ping of the address, applies it and goes on to the login screen. */
    private void applyServer(String address) throws Exception {
        BYChangeServerActivity screen = app.await(BYChangeServerActivity.class, TIMEOUT);
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!screen.findViewById(R.id.btn_apply).isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            app.settle();
        }
        app.step("tap:btn_apply").step("tap:\"OK\"");
        app.await(BYLoginActivity.class, TIMEOUT);
        assertEquals(address + "/Brainyoo2/REST", RuntimeEnvironment.getApplication()
                .getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getString(BYRESTConnector.SERVER_URL_KEY, null));
    }

    @Test
    public void connectToAnotherServerByAddress() throws Exception {
        app = AppRunner.start();
        String address = startOtherServer();
        app.step("tap:btn_connect_server", "type:edit_URl=" + address);
        applyServer(address);
    }

    @Test
    public void connectToAnotherServerByQRCode() throws Exception {
        app = AppRunner.start();
        String address = startOtherServer();
        app.step("tap:btn_connect_server");
        BYChangeServerActivity screen = app.await(BYChangeServerActivity.class, TIMEOUT);

        BitMatrix code = new QRCodeWriter().encode("{\"serverURL\":\"" + address + "\"}", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // the camera's picture goes to the screen's recognizer, whose result the screen follows
        Field recognizer = BYChangeServerActivity.class.getDeclaredField("_viewModel");
        recognizer.setAccessible(true);
        ((QRCodeRecognizerViewModel) recognizer.get(screen)).startBitmapRecognition(picture);
        app.awaitText(address, TIMEOUT);
        applyServer(address);
    }

    /** This host has no camera: the scanner screen says so and goes back. */
    @Test
    public void qrCodeScannerWithoutACamera() throws Exception {
        app = AppRunner.start();
        app.step("tap:btn_connect_server", "tap:btn_qr_code");
        app.awaitText(text(R.string.scanError), TIMEOUT).step("tap:\"OK\"");
        app.await(BYChangeServerActivity.class, TIMEOUT);
    }

    @Test
    public void acceptNewLegalTermsAndOpenTheLegalPages() throws Exception {
        app = AppRunner.start();
        registerAtServer("ann@mail.example", "secret");
        app.server().publishNewLegalVersion();
        app.step("tap:btn_login");
        enterLogin("ann@mail.example", "secret");
        app.awaitText(text(R.string.legals), TIMEOUT);

        Object[][] pages = {{"tap:acceptAGB", BYBusinessTermsActivity.class, R.string.businessTermsUrl, "Terms and conditions"},
                {"tap:acceptDataSecurity", BYDataSecurityActivity.class, R.string.dataSecurityUrl, "Privacy policy"},
                {"tap:acceptWithDrawal", BYWithDrawalActivity.class, R.string.withDrawalUrl, "Withdrawal policy"}};
        for (Object[] page : pages) {
            app.step((String) page[0]);
            @SuppressWarnings("unchecked")
            Activity screen = app.await((Class<Activity>) page[1], TIMEOUT);
            File file = new File(MeltaVex2.fileSystemDirectory, text((Integer) page[2]));
            assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains((String) page[3]));
            app.step("back");
        }
        // the home screen asks for a sync on each return, which finds the terms unaccepted again
        JobsTestBase.awaitSync(app);
        app.step("tap:acceptAGBCheckBox", "tap:acceptDataSecurityCheckBox", "tap:\"OK\"");
        long end = System.currentTimeMillis() + TIMEOUT;
        while (storedUser().getAcceptedLegalVersion() != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            app.settle();
        }
        assertEquals(2, storedUser().getAcceptedLegalVersion());
        // no second copy is left, however many syncs reported the terms unaccepted
        assertTrue(ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.acceptAGBCheckBox) != null)
                .allMatch(dialog -> shadowOf(dialog).hasBeenDismissed()));
    }

    @Test
    public void logout() throws Exception {
        app = AppRunner.start();
        registerAtServer("ann@mail.example", "secret");
        login("ann@mail.example", "secret");
        app.step("nav:menu_settings");
        app.step("tap:\"" + text(R.string.logout) + "\"");
        app.awaitText(text(R.string.confirm_logout), TIMEOUT).step("tap:\"" + text(R.string.dialog_continue) + "\"");
        app.await(BYChooseLoginActivity.class, TIMEOUT);
        assertNull(storedUser());
    }
}
