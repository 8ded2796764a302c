package com.meltavex.meltavex2.jobs;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.meltavex.meltavex2.billing.BYBillingRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test-only double of the Play Store behind Play Billing 5.1.0 (a Robolectric shadow of the
 * library's BillingClientImpl, used only by tests that name it in @Config). It connects and gives
 * the details of every product asked for (price 4.99 EUR, a subscription's period from its
 * price); a purchase flow ends unpaid (USER_CANCELED) unless a test sets {@link #paid}, then it
 * hands the app one new, unacknowledged, purchased item. Nothing is ever owned before. As the
 * library, an ended client cannot connect again and answers every request with an error.
 */
@Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
public class ShadowPlayStoreBillingClient {

    /** Set by a test: purchase flows end paid. */
    public static boolean paid;
    /** Purchase tokens the app acknowledged. */
    public static final List<String> acknowledged = new ArrayList<>();

    private boolean ready;
    private boolean ended;

    @Resetter
    public static void reset() {
        paid = false;
        acknowledged.clear();
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static final BillingResult DISCONNECTED = BillingResult.newBuilder()
            .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            .setDebugMessage("Service connection is disconnected.").build();

    @Implementation
    public boolean isReady() {
        return ready;
    }

    @Implementation
    public void startConnection(BillingClientStateListener listener) {
        ready = !ended;
        listener.onBillingSetupFinished(ended ? DISCONNECTED : result(BillingClient.BillingResponseCode.OK));
    }

    @Implementation
    public void endConnection() {
        ready = false;
        ended = true;
    }

    @Implementation
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) throws JSONException {
        if (!ready) {
            listener.onSkuDetailsResponse(DISCONNECTED, null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", params.getSkuType())
                    .put("title", sku)
                    .put("description", "")
                    .put("price", "€4.99")
                    .put("price_amount_micros", 4990000)
                    .put("price_currency_code", "EUR");
            if (BillingClient.SkuType.SUBS.equals(params.getSkuType())) {
                json.put("subscriptionPeriod", "P1M");
            }
            details.add(new SkuDetails(json.toString()));
        }
        listener.onSkuDetailsResponse(result(BillingClient.BillingResponseCode.OK), details);
    }

    @Implementation
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) throws JSONException {
        if (!ready) {
            return DISCONNECTED;
        }
        BYBillingRepository app = BYBillingRepository.getInstance(activity);
        if (!paid) {
            app.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
            return result(BillingClient.BillingResponseCode.USER_CANCELED);
        }
        SkuDetails sku = (SkuDetails) params.zze().get(0);
        String json = new JSONObject()
                .put("orderId", "GPA.0000-0000-0000-00001")
                .put("packageName", activity.getPackageName())
                .put("productId", sku.getSku())
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", "token-" + sku.getSku())
                .put("acknowledged", false)
                .toString();
        app.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(new Purchase(json, "signature")));
        return result(BillingClient.BillingResponseCode.OK);
    }

    @Implementation
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        acknowledged.add(params.getPurchaseToken());
        listener.onAcknowledgePurchaseResponse(result(BillingClient.BillingResponseCode.OK));
    }

    @Implementation
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), new ArrayList<>());
    }
}
