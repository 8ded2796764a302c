/*
 * Copies a BYSetting's key, value and last-modified time into a nested Config at construction, so
 * the uploaded body is a snapshot taken then.
 */
package com.meltavex.meltavex2.cloud.wrapper;

import com.meltavex.meltavex2.model.BYSetting;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A setting as it is uploaded to "Config": {"config":{"key","value","lastModified"}}.
 */
public class BYSettingWrapper {

    @Expose
    @SerializedName("config")
    private final Config config;

    public BYSettingWrapper(BYSetting setting) {
        // A null setting throws NullPointerException here.
        config = new Config(setting.getKey(), setting.getValue(), setting.getLastModified());
    }

    static class Config {
        @Expose
        @SerializedName("key")
        final String key;
        @Expose
        @SerializedName("value")
        final String value;
        /**
         * Being a primitive long, lastModified is always written as a number, even when it is
         * zero.
         */
        @Expose
        @SerializedName("lastModified")
        final long lastModified;

        Config(String key, String value, long lastModified) {
            this.key = key;
            this.value = value;
            this.lastModified = lastModified;
        }
    }
}
