package com.meltavex.meltavex2.model.learncoach;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the server's learn coach list: {"learnCoach":{...}}.
 */
public class LearnCoach {

    @SerializedName("learnCoach")
    private SimpleLearnCoach learnCoach;

    public SimpleLearnCoach getLearnCoach() {
        return learnCoach;
    }
}
