/*
 * Collects in-app billing purchases in a list shared by every instance and posts them to the user
 * service for verification. verify turns each purchase's original JSON into a BYPurchase and
 * serializes the whole list. It then loads the stored user into the given connector and posts the
 * data; any failure is printed and not rethrown.
 */
package com.meltavex.meltavex2.cloud;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.util.BYGsonParser;
import com.meltavex.meltavex2.model.BYPurchase;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BYPurchaseVerificationHandler {
    /**
     * Static, so setPurchasesToVerify replaces it for all instances, and the passed list is stored
     * as given.
     */
    private static List<Purchase> purchasesToVerify = new ArrayList<>();

    public void verify(BYRESTConnector connector, Context context) {
        if (!purchasesToVerify.isEmpty()) {
            List<BYPurchase> campusPurchases = new ArrayList<>();
            for (Purchase purchase : purchasesToVerify) {
                campusPurchases.add(BYGsonParser.getInstance().getFromJson(purchase.getOriginalJson(), BYPurchase.class));
            }

            String data = BYGsonParser.getInstance().toJson(campusPurchases);
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // The user-id URL needs a cloud id; if none is set, the call below throws
            // BYCloudServiceException and the catch prints it.
            connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());

            try {
                connector.requestResourceFromUserService(type, "IAP/android/verify", data, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static List<Purchase> getPurchasesToVerify() {
        return purchasesToVerify;
    }

    public static void setPurchasesToVerify(List<Purchase> purchasesToVerify) {
        BYPurchaseVerificationHandler.purchasesToVerify = purchasesToVerify;
    }
}
