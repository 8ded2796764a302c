/*
 * Filled by Gson from the server's JSON and read-only after that, since the class has only
 * getters.
 */
package com.meltavex.meltavex2.model.learncoach;

import com.google.gson.annotations.SerializedName;

/**
 * A weekly or one-off learning time of a learn coach.
 */
public class SimpleLearnSlot {

    public enum Status {
        ACTIVE,
        REMOVED
    }

    @SerializedName("uuid")
    private String uuid;

    /**
     * Gson's default enum handling leaves this null for a status string other than ACTIVE or
     * REMOVED.
     */
    @SerializedName("status")
    private Status status;

    /**
     * Epoch millis of the first occurrence.
     */
    @SerializedName("startTime")
    private long startTime;

    /**
     * False means startTime is the only occurrence; true means the slot recurs each week from
     * startTime.
     */
    @SerializedName("repeatWeekly")
    private boolean repeatWeekly;

    /**
     * The slot nests its coach, which reuses this class's Status enum.
     */
    @SerializedName("learnCoach")
    private SimpleLearnCoach learnCoach;

    public String getUuid() {
        return uuid;
    }

    public Status getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isRepeatWeekly() {
        return repeatWeekly;
    }

    public SimpleLearnCoach getLearnCoach() {
        return learnCoach;
    }
}
