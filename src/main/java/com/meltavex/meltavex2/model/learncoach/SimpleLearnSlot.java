package com.meltavex.meltavex2.model.learncoach;

/**
 * A learn slot (Gson): a time to learn (epoch milliseconds), once or weekly, belonging to a coach
 * (only the coach's uuid is sent with it).
 */
public class SimpleLearnSlot {

    /** Shared by slots and coaches. */
    public enum Status {
        ACTIVE,
        REMOVED
    }

    private String uuid;
    private Status status;
    private long startTime;
    private boolean repeatWeekly;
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
