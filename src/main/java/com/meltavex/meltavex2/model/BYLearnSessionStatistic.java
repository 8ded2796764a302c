package com.meltavex.meltavex2.model;

import java.io.Serializable;
import java.util.UUID;

/**
 * Statistic row of one learn session, keyed by a random uuid. It is saved again whenever the
 * session proceeds, so the stored row always holds the latest duration and rating.
 */
public class BYLearnSessionStatistic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    /**
     * Start of the session, epoch millis.
     */
    private long start;
    /**
     * Learned time in millis.
     */
    private long duration;
    private double startTarget;
    private double endTarget;
    private int learnMethod;
    private int variant;
    private int rating;

    public BYLearnSessionStatistic() {
        this.uuid = UUID.randomUUID().toString();
    }

    public BYLearnSessionStatistic(int learnMethodId, int variantId) {
        this();
        this.learnMethod = learnMethodId;
        this.variant = variantId;
    }

    /**
     * Takes the current learned time of the session.
     */
    public void update(long sessionDuration) {
        this.duration = sessionDuration;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getStartTarget() {
        return startTarget;
    }

    public void setStartTarget(double startTarget) {
        this.startTarget = startTarget;
    }

    public double getEndTarget() {
        return endTarget;
    }

    public void setEndTarget(double endTarget) {
        this.endTarget = endTarget;
    }

    public int getLearnMethod() {
        return learnMethod;
    }

    public void setLearnMethod(int learnMethod) {
        this.learnMethod = learnMethod;
    }

    public int getVariant() {
        return variant;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
