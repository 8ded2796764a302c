package com.meltavex.meltavex2.model.learncoach;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the server's learn slot list: {"learnSlot":{...}}.
 */
public class LearnSlot {

    @SerializedName("learnSlot")
    private SimpleLearnSlot learnSlot;

    public SimpleLearnSlot getLearnSlot() {
        return learnSlot;
    }
}
