/*
 * Holds one key/value pair. Only these two fields carry @Expose, so a Gson built to skip unexposed
 * fields writes just "key" and "value" and leaves out BYObject's lastModified and changed flag.
 */
package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One key/value option of by_option, synchronised with the cloud.
 */
public class BYSetting extends BYObject implements BYITransferable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("value")
    private String value;

    public BYSetting() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
