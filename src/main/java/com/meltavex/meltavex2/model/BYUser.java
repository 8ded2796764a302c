/*
 * User account model whose @Expose fields map to the JSON keys named in their annotations. userId,
 * cloudId, acceptedLegalVersion and anonymous have no @Expose, so Gson skips them when it is built
 * to serialize only exposed fields.
 */
package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BYUser extends BYObject implements BYITransferable {

    /**
     * Public and final, assigned only in the constructor and written as belongsTo_ref.
     */
    @Expose
    @SerializedName("belongsTo_ref")
    public final String mandant;
    /**
     * Starts at 0 and is changed only through setUserId.
     */
    private long userId = 0;
    private String cloudId;
    @Expose
    @SerializedName("username")
    private  String username;
    @Expose
    @SerializedName("password")
    private  String password;
    @Expose
    @SerializedName("authorities")
    private  ArrayList<BYAuthority> authorities;
    @Expose
    @SerializedName("productCode")
    private  String productCode;
    /**
     * Not exposed, so it holds only what setAcceptedLegalVersion stores locally.
     */
    private int acceptedLegalVersion;
    @Expose
    @SerializedName("registeredBuildNumber")
    private String registeredBuildNumber;
    /**
     * Starts false, and setAnonymous is the only way to change it.
     */
    private boolean anonymous = false;
    @Expose
    @SerializedName("newsletter")
    private boolean newsletter;

    /**
     * Every instance gets the same fixed mandant value here.
     */
    public BYUser() {
        mandant = "YOUR_MANDANT_ID";
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long id) {
        this.userId = id;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String name) {
        this.username = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns null until setAuthorities is called or the field is deserialized.
     */
    public List<BYAuthority> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(ArrayList<BYAuthority> authorities) {
        this.authorities = authorities;
    }

    public int getAcceptedLegalVersion(){
        return acceptedLegalVersion;
    }

    public void setAcceptedLegalVersion(int version) {
        acceptedLegalVersion = version;
    }

    public String getRegisteredBuildNumber() {
        return registeredBuildNumber;
    }

    public void setRegisteredBuildNumber(String registeredBuildNumber) {
        this.registeredBuildNumber = registeredBuildNumber;
    }

    public boolean isAnonymous() {
        return this.anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public boolean getNewsletter() {
        return this.newsletter;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }
}
