package com.meltavex.meltavex2.model.learncoach;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A learn coach: a plan to learn some lessons up to a deadline.
 */
public class SimpleLearnCoach {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private SimpleLearnSlot.Status status;

    /**
     * Epoch millis.
     */
    @SerializedName("deadline")
    private long deadline;

    /**
     * Cloud ids of the coach's lessons.
     */
    @SerializedName("lessonIds")
    private List<Long> lessonIds = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public SimpleLearnSlot.Status getStatus() {
        return status;
    }

    public long getDeadline() {
        return deadline;
    }

    public List<Long> getLessonIds() {
        return lessonIds;
    }
}
