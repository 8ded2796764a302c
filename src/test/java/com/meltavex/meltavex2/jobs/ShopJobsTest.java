package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.cloud.BYPurchaseVerificationHandler;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.start.AppRunner;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYProductDetailFragment;
import com.meltavex.meltavex2.ui.BYShopActivity;
import com.meltavex.meltavex2.ui.BYSubscriptionShopActivity;
import com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shop, the subscription shop and purchases. There is no Play Store on this host:
 * the restore test runs against the real Play Billing library (it cannot bind to a store); the
 * shop tests put the test-only store double ShadowPlayStoreBillingClient behind it, which gives
 * product details and ends purchases unpaid unless a test sets it to paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShopJobsTest {

    private AppRunner app;

    @Before
    public void privacyAnswered() {
        // the privacy screen after the first sync is a job of the home screen: taken as answered
        BYFirebasePreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacySettingsAlreadyShown(true);
    }

    @After
    public void stop() throws Exception {
        BYFirebasePreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacySettingsAlreadyShown(false);
        ShadowPlayStoreBillingClient.reset();
        // the app keeps unverified purchases in a static list and sends them again on each sync
        BYPurchaseVerificationHandler.setPurchasesToVerify(new ArrayList<>());
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Registers on the welcome screen (its button is hidden while SERVER_URL names a server of
     * one's own) and lands home after its first sync.
     */
    private void register() throws Exception {
        app = AppRunner.start();
        app.step("tap:btn_register", "type:emailForRegistrationEdit=bob@mail.example", "type:passwordForRegistrationEdit=secret1",
                "tap:acceptAGBCheckBox", "tap:acceptDataSecurityCheckBox", "tap:register");
        app.await(BYHomePieChartActivity.class, 20000);
        until(() -> !BYSynchronizerService.isSyncing());
    }

    private void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            app.settle();
        }
    }

    private void openProduct() throws Exception {
        app.step("drawer:menu_products");
        app.await(BYShopActivity.class, 5000);
        app.awaitText("Sciences", 10000).step("tap:\"Languages\"");
        app.awaitText("English vocabulary", 10000).step("tap:\"English vocabulary\"");
        BYShopActivity shop = app.await(BYShopActivity.class, 5000);
        assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BYProductDetailFragment);
        app.awaitText("€4.99", 5000); // the detail's purchase button shows the store's price
    }

    /** The features the user holds a right of. */
    private static List<BYFeatureType> rights() {
        List<BYFeatureType> rights = new ArrayList<>();
        for (BYFeatureType feature : BYFeatureType.values()) {
            if (BYAuthorityManager.getInstance().hasUserRightOf(feature)) {
                rights.add(feature);
            }
        }
        return rights;
    }

    @Test
    @Config(shadows = ShadowPlayStoreBillingClient.class)
    public void shopListsTheServersCategoriesAndProductsAndBuyingEndsUnpaid() throws Exception {
        register();
        List<BYFeatureType> before = rights();
        openProduct();
        app.step("tap:btn_purchase");
        assertTrue(ShadowPlayStoreBillingClient.acknowledged.isEmpty());
        assertTrue(app.server().getVerificationRequests().isEmpty());
        assertEquals(before, rights());
    }

    @Test
    @Config(shadows = ShadowPlayStoreBillingClient.class)
    public void purchaseNowNoticeOpensTheSubscriptionShopWithThreeTermsAndSubscribingEndsUnpaid() throws Exception {
        register();
        List<BYFeatureType> before = rights();
        app.step("drawer:ocr"); // a premium feature the user lacks
        app.step("tap:\"Purchase now\"");
        app.await(BYSubscriptionShopActivity.class, 5000);
        app.awaitText("Why Premium?", 5000); // the benefits
        assertTrue(app.texts().contains("1 month\n€4.99 / month"));
        assertTrue(app.texts().contains("3 months\n€1.66 / month"));
        assertTrue(app.texts().contains("12 months\n€0.41 / month"));
        app.step("tap:btn_option1");
        app.await(BYSubscriptionShopActivity.class, 5000);
        assertTrue(app.server().getVerificationRequests().isEmpty());
        assertEquals(before, rights());
    }

    @Test
    public void restoringPurchasesOnTheWelcomeScreenFindsNone() throws Exception {
        app = AppRunner.start();
        app.await(BYChooseLoginActivity.class, 5000);
        Thread.sleep(500);
        app.settle();
        // no restored account, no dialog of addresses: the welcome screen stays as it is
        assertEquals(java.util.Arrays.asList("Log in", "Connect to another server", "Meltavex"), app.texts());
        assertTrue(app.current() instanceof BYChooseLoginActivity);
    }

    @Test
    @Config(shadows = ShadowPlayStoreBillingClient.class)
    public void aPaidPurchaseIsAcknowledgedAndRefusedByTheServerSoNothingIsUnlocked() throws Exception {
        ShadowPlayStoreBillingClient.paid = true;
        register();
        List<BYFeatureType> before = rights();
        openProduct();
        // a shop opened a second time has a store connection again
        app.step("menu:action_finish");
        app.await(BYHomePieChartActivity.class, 5000);
        openProduct();
        app.step("tap:btn_purchase");
        assertEquals(java.util.Collections.singletonList("token-english_vocabulary"), ShadowPlayStoreBillingClient.acknowledged);
        until(() -> app.server().getVerificationRequests().size() == 1);
        assertTrue(app.server().getVerificationRequests().get(0).contains("token-english_vocabulary"));
        // the next sync brings the rights the server holds: none new
        app.step("menu:action_finish"); // closes the shop
        app.await(BYHomePieChartActivity.class, 5000);
        app.step("drawer:navmenu_synchronize");
        until(() -> !BYSynchronizerService.isSyncing());
        assertEquals(before, rights());
    }
}
