package com.meltavex.meltavex2.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.meltavex.meltavex2.cloud.BYPurchaseVerificationHandler;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.ui.BYSubShopPremiumFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The app's access to Google Play Billing: one connection for the whole app, the store details of
 * the subscriptions and of the in-app products asked for (as live data), the user's purchases and
 * the purchase flow. A completed purchase is acknowledged and sent to the server for verification;
 * rights are granted only by the server (through the next sync), never here.
 */
public class BYBillingRepository implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BYBillingRepository";

    /** The subscriptions the subscription shop offers, queried once connected. */
    private static final List<String> SUBSCRIPTION_SKUS = Arrays.asList(
            BYSubShopPremiumFragment.SKU_PREMIUM_SHORTEST_PERIOD,
            BYSubShopPremiumFragment.SKU_PREMIUM_MEDIUM_PERIOD,
            BYSubShopPremiumFragment.SKU_PREMIUM_LONGEST_PERIOD);

    private static BYBillingRepository INSTANCE;

    public interface GetPurchasesInterface {
        void processPurchases(HashSet<Purchase> inAppPurchases, HashSet<Purchase> subscriptionPurchases);

        void noPurchasesFound();
    }

    /** Java callers reach the instance as BYBillingRepository.Service.getInstance(context). */
    public static final class Service {
        private Service() {
        }

        public static BYBillingRepository getInstance(Context context) {
            return BYBillingRepository.getInstance(context);
        }
    }

    public static synchronized BYBillingRepository getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new BYBillingRepository(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private final Context context;
    private BillingClient playStoreBillingClient;
    /** Requests made before the connection is up; run once it is. */
    private final List<Runnable> pendingRequests = new ArrayList<>();
    private final MutableLiveData<List<SkuDetails>> subsSkuDetailsListLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<SkuDetails>> inAppSkuDetailsListLiveData = new MutableLiveData<>();

    private BYBillingRepository(Context context) {
        this.context = context;
    }

    public LiveData<List<SkuDetails>> getSubsSkuDetailsListLiveData() {
        return subsSkuDetailsListLiveData;
    }

    public LiveData<List<SkuDetails>> getInAppSkuDetailsListLiveData() {
        return inAppSkuDetailsListLiveData;
    }

    /** Builds a client when there is none (an ended one is dropped) and connects it when it is not connected. */
    public synchronized void instantiateAndConnectToPlayBillingService() {
        if (playStoreBillingClient == null) {
            playStoreBillingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        if (!playStoreBillingClient.isReady()) {
            playStoreBillingClient.startConnection(this);
        }
    }

    public synchronized void endConnection() {
        if (playStoreBillingClient != null) {
            playStoreBillingClient.endConnection();
            playStoreBillingClient = null;
        }
        pendingRequests.clear();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        List<Runnable> requests;
        synchronized (this) {
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, SUBSCRIPTION_SKUS);
        } else {
            Log.d(TAG, "Billing setup failed: " + billingResult.getDebugMessage());
        }
        // Without a store the client answers each request with its error, so callers still hear back.
        for (Runnable request : requests) {
            request.run();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "Billing service disconnected");
    }

    /** Runs the request now when connected; otherwise connects and runs it afterwards. */
    private synchronized void executeServiceRequest(Runnable request) {
        if (playStoreBillingClient != null && playStoreBillingClient.isReady()) {
            request.run();
        } else {
            pendingRequests.add(request);
            instantiateAndConnectToPlayBillingService();
        }
    }

    /**
     * Asks the store for the details of the given products of one type (SkuType.INAPP or SUBS);
     * the answer goes to the matching live data. Unknown products are left out of the answer.
     */
    public void querySkuDetailsAsync(String skuType, List<String> skuList) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(skuList))
                .setType(skuType)
                .build();
        executeServiceRequest(() -> playStoreBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                Log.d(TAG, "Querying product details failed: " + billingResult.getDebugMessage());
                return;
            }
            if (BillingClient.SkuType.SUBS.equals(skuType)) {
                subsSkuDetailsListLiveData.postValue(skuDetailsList);
            } else {
                inAppSkuDetailsListLiveData.postValue(skuDetailsList);
            }
        }));
    }

    /** Starts the store's purchase flow; the outcome arrives in onPurchasesUpdated. */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        if (skuDetails == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        executeServiceRequest(() -> playStoreBillingClient.launchBillingFlow(activity, params));
    }

    /**
     * Hands the user's owned in-app products and subscriptions to the callback, or reports that
     * there are none (also when the store cannot be asked).
     */
    public void queryPurchases(GetPurchasesInterface callback) {
        executeServiceRequest(() -> playStoreBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inAppResult, inAppPurchases) ->
                playStoreBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subsPurchases) -> {
                    HashSet<Purchase> inApp = ownedPurchases(inAppResult, inAppPurchases);
                    HashSet<Purchase> subs = ownedPurchases(subsResult, subsPurchases);
                    if (inApp.isEmpty() && subs.isEmpty()) {
                        callback.noPurchasesFound();
                    } else {
                        callback.processPurchases(inApp, subs);
                    }
                })));
    }

    private static HashSet<Purchase> ownedPurchases(BillingResult result, List<Purchase> purchases) {
        HashSet<Purchase> owned = new HashSet<>();
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned.add(purchase);
                }
            }
        }
        return owned;
    }

    /**
     * Paid purchases are acknowledged (the store refunds unacknowledged ones) and sent to the
     * server for verification. Pending, cancelled and failed flows change nothing.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.d(TAG, "Purchase not completed: " + billingResult.getResponseCode());
            return;
        }
        List<Purchase> paid = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            paid.add(purchase);
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                playStoreBillingClient.acknowledgePurchase(params, result ->
                        Log.d(TAG, "Acknowledge purchase: " + result.getResponseCode()));
            }
        }
        if (paid.isEmpty()) {
            return;
        }
        BYPurchaseVerificationHandler.setPurchasesToVerify(paid);
        // The request must not run on the main thread.
        new Thread(() -> new BYPurchaseVerificationHandler().verify(BYRESTConnector.getInstance(context), context)).start();
    }
}
