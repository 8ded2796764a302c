package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A store purchase as the billing library describes it (Purchase.getOriginalJson()), sent to the
 * server for verification.
 */
public class BYPurchase {

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("packageName")
    private String packageName;

    @Expose
    @SerializedName("productId")
    private String productId;

    @Expose
    @SerializedName("purchaseTime")
    private long purchaseTime;

    @Expose
    @SerializedName("purchaseState")
    private int purchaseState;

    @Expose
    @SerializedName("purchaseToken")
    private String purchaseToken;

    @Expose
    @SerializedName("acknowledged")
    private boolean acknowledged;
}
