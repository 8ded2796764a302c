package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A role of the user (for example ROLE_USER, see {@link BYAuthorityType}) with the features it
 * grants. Parsed from the user JSON of the cloud as an element of {@link BYUser#getAuthorities()}.
 */
public class BYAuthority {

    @Expose
    @SerializedName("authority")
    private String authority;
    /**
     * Epoch millis; null means the authority never expires.
     */
    @Expose
    @SerializedName("expirationDate")
    private Long expirationDate;
    @Expose
    @SerializedName("features")
    private List<BYFeature> features;

    public BYAuthority() {
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public Long getExpirartionDate() {
        return expirationDate;
    }

    public void setExpirartionDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * May be null when the JSON had no features.
     */
    public List<BYFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<BYFeature> features) {
        this.features = features;
    }
}
