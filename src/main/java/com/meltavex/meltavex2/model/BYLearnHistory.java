/*
 * Mutable holder for one day's learn statistics with no logic of its own. Every field has a plain
 * getter and setter, and no setter checks ranges or keeps related fields consistent, so callers
 * must derive duration from duration_ms and fill the box array themselves.
 */
package com.meltavex.meltavex2.model;

/**
 * Learning totals of one day, learn method and installation (row of by_learn_history). exam_ref
 * is the learn group exam the row belongs to, 0 for the general history.
 */
public class BYLearnHistory extends BYObject {

    private static final long serialVersionUID = 1L;

    private long learnHistoryId;
    private int learnMethodId;
    private String hardwareID;
    /**
     * UTC midnight of the day, epoch millis.
     */
    private long date;
    /**
     * Whole seconds learned.
     */
    private long duration;
    /**
     * Milliseconds learned; duration is derived from it.
     */
    private long duration_ms;
    private int rightAnsweredCount;
    private int wrongAnsweredCount;
    /**
     * Stored independently of the right and wrong counts; nothing here requires it to equal their
     * sum.
     */
    private int numberOfFilecardsAnswered;
    /**
     * Stored as given; nothing here computes it from the right and wrong counts.
     */
    private float factorOfSuccess;
    /**
     * Index i holds the number of cards in box i + 1.
     */
    private int[] numberOfFilecardsInBoxes = new int[6];
    /**
     * Boxed and defaulting to 0L for the general history; setExam_ref accepts null, so a reader
     * that unboxes it must handle that case.
     */
    private Long exam_ref = 0L;

    public BYLearnHistory() {
    }

    public long getLearnHistoryId() {
        return learnHistoryId;
    }

    public void setLearnHistoryId(long learnHistoryId) {
        this.learnHistoryId = learnHistoryId;
    }

    public int getLearnMethodId() {
        return learnMethodId;
    }

    public void setLearnMethodId(int learnMethodId) {
        this.learnMethodId = learnMethodId;
    }

    public String getHardwareID() {
        return hardwareID;
    }

    public void setHardwareID(String hardwareID) {
        this.hardwareID = hardwareID;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration_ms() {
        return duration_ms;
    }

    /**
     * Setting this does not update duration; the caller sets both.
     */
    public void setDuration_ms(long duration_ms) {
        this.duration_ms = duration_ms;
    }

    public int getRightAnsweredCount() {
        return rightAnsweredCount;
    }

    public void setRightAnsweredCount(int rightAnsweredCount) {
        this.rightAnsweredCount = rightAnsweredCount;
    }

    public int getWrongAnsweredCount() {
        return wrongAnsweredCount;
    }

    public void setWrongAnsweredCount(int wrongAnsweredCount) {
        this.wrongAnsweredCount = wrongAnsweredCount;
    }

    public int getNumberOfFilecardsAnswered() {
        return numberOfFilecardsAnswered;
    }

    public void setNumberOfFilecardsAnswered(int numberOfFilecardsAnswered) {
        this.numberOfFilecardsAnswered = numberOfFilecardsAnswered;
    }

    public float getFactorOfSuccess() {
        return factorOfSuccess;
    }

    public void setFactorOfSuccess(float factorOfSuccess) {
        this.factorOfSuccess = factorOfSuccess;
    }

    public int[] getNumberOfFilecardsInBoxes() {
        return numberOfFilecardsInBoxes;
    }

    /**
     * Stores the given array itself, not a copy, and the getter returns it too, so changes made
     * through either reach this object. An array whose length is not 6 is accepted unchanged.
     */
    public void setNumberOfFilecardsInBoxes(int[] numberOfFilecardsInBoxes) {
        this.numberOfFilecardsInBoxes = numberOfFilecardsInBoxes;
    }

    public Long getExam_ref() {
        return exam_ref;
    }

    public void setExam_ref(Long exam_ref) {
        this.exam_ref = exam_ref;
    }
}
