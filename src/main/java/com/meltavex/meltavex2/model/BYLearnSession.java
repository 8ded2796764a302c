package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * The running learn session: answer counts, box counts and the learned time. Times are wall
 * clock millis; paused time (between beginPause and endPause) does not count as learned time.
 */
public class BYLearnSession implements Serializable {

    private static final long serialVersionUID = 1L;

    private long startTime;
    private long pausedTime;
    /**
     * Start of the running pause, 0 when not paused.
     */
    private long pauseStart;
    /**
     * Learned time at the last call of getLastFilecardDuration.
     */
    private long lastFilecardMark;
    private long statisticDuration;

    private int rightAnsweredCount;
    private int wrongAnsweredCount;
    /**
     * Index i holds the number of cards in box i + 1.
     */
    private int[] numberOfFilecardsInBoxes = new int[6];
    private int currentBox;

    public BYLearnSession() {
        begin();
    }

    /**
     * Starts the session clock anew.
     */
    public void begin() {
        startTime = System.currentTimeMillis();
        pausedTime = 0;
        pauseStart = 0;
        lastFilecardMark = 0;
        statisticDuration = 0;
    }

    /**
     * Stops counting time until endPause. A second call while paused changes nothing.
     */
    public void beginPause() {
        if (pauseStart == 0) {
            pauseStart = System.currentTimeMillis();
        }
    }

    /**
     * Resumes counting time. Without a running pause nothing happens.
     */
    public void endPause() {
        if (pauseStart != 0) {
            pausedTime += Math.max(0, System.currentTimeMillis() - pauseStart);
            pauseStart = 0;
        }
    }

    /**
     * Learned time of the session so far in millis, without paused time.
     */
    public long getDuration() {
        long now = System.currentTimeMillis();
        long paused = pausedTime + (pauseStart != 0 ? Math.max(0, now - pauseStart) : 0);
        return Math.max(0, now - startTime - paused);
    }

    /**
     * Learned time in millis since the previous call (or since the start of the session). Each
     * call consumes the time it returns, so the results add up to the session duration.
     */
    public long getLastFilecardDuration() {
        long duration = getDuration();
        long last = Math.max(0, duration - lastFilecardMark);
        lastFilecardMark = duration;
        return last;
    }

    /**
     * Takes the current learned time as the statistic duration.
     */
    public void calculateNewStatisticDuration() {
        statisticDuration = getDuration();
    }

    public long getStatisticDuration() {
        return statisticDuration;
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

    /**
     * The array itself; callers write the box counts into it.
     */
    public int[] getNumberOfFilecardsInBoxes() {
        return numberOfFilecardsInBoxes;
    }

    public int getCurrentBox() {
        return currentBox;
    }

    public void setCurrentBox(int currentBox) {
        this.currentBox = currentBox;
    }
}
