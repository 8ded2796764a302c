package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A feature code granted by an authority (see {@link BYFeatureType}). The authority is the name of
 * the owning {@link BYAuthority} (by_feature.fk_authority).
 */
public class BYFeature {

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("featureCode")
    private String featureCode;
    @Expose
    @SerializedName("authority")
    private String authority;

    public BYFeature() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }
}
