package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The legal documents (terms and conditions, privacy policy, withdrawal policy), each as a map of
 * language code to HTML, plus the server's current legal version and whether the user has
 * confirmed the version the request named.
 */
public class BYLegalData {

    @Expose
    @SerializedName("termsAndConditions")
    private Map<String, String> termsAndConditions;

    @Expose
    @SerializedName("privacyPolicy")
    private Map<String, String> privacyPolicy;

    @Expose
    @SerializedName("withdrawalPolicy")
    private Map<String, String> withdrawalPolicy;

    @Expose
    @SerializedName("current_legal_version")
    private int currentLegalVersion;

    @Expose
    @SerializedName("confirmed")
    private boolean confirmed;

    public Map<String, String> getTermsAndConditions() {
        return termsAndConditions;
    }

    public Map<String, String> getPrivacyPolicy() {
        return privacyPolicy;
    }

    public Map<String, String> getWithdrawalPolicy() {
        return withdrawalPolicy;
    }

    public int getCurrentLegalVersion() {
        return currentLegalVersion;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
