package com.meltavex.meltavex2.model.learncoach;

import java.util.ArrayList;
import java.util.List;

/**
 * A learn coach (Gson): a named learning goal over lessons (their cloud ids) with a deadline in
 * epoch milliseconds. Its status uses the slot's status values.
 */
public class SimpleLearnCoach {

    private String uuid;
    private String name;
    private long deadline;
    private SimpleLearnSlot.Status status;
    private List<Long> lessonIds = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public long getDeadline() {
        return deadline;
    }

    public SimpleLearnSlot.Status getStatus() {
        return status;
    }

    /** Never null: a coach sent without lessons has none. */
    public List<Long> getLessonIds() {
        return lessonIds != null ? lessonIds : new ArrayList<>();
    }

}
