package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error body the server sends with every status of 400 and above:
 * {"error":{"message":"&lt;CODE&gt;","userMessage":"&lt;text&gt;","reference":"&lt;id&gt;"}}.
 */
public class BYServerError {

    @Expose
    @SerializedName("error")
    public Error error;

    public static class Error {
        /**
         * Machine-readable code, e.g. MAX_DEVICES_COUNT_REACHED.
         */
        @Expose
        @SerializedName("message")
        public String message;

        /**
         * Text meant for the user, may be null.
         */
        @Expose
        @SerializedName("userMessage")
        public String userMessage;

        /**
         * Reference of a masked error, may be null.
         */
        @Expose
        @SerializedName("reference")
        public String reference;
    }

    /**
     * Writes the code and reference to the log (and, through it, to Crashlytics when enabled).
     */
    public void logForCrashlytics() {
        if (error != null) {
            BYLogger.log(BYServerError.class.getSimpleName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e,
                    "Server error " + error.message + " (reference " + error.reference + ")");
        }
    }
}
