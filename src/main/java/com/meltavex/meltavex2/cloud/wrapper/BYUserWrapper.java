package com.meltavex.meltavex2.cloud.wrapper;

import com.meltavex.meltavex2.model.BYUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user as the user service sends it: {"user":{...}}.
 */
public class BYUserWrapper {

    @Expose
    @SerializedName("user")
    private BYUser user;

    public BYUser getUser() {
        return user;
    }
}
