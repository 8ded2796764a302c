/*
 * Mutable serializable bean for one answer record: it is built empty and filled field by field
 * through its setters, with no checks on any value, and a BYAnswerStatisticsDetails points at it
 * through the same uuid string.
 */
package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * One given answer: which card, right or wrong, in which box and learn method, and when (start
 * of the question and time taken to answer, both millis).
 */
public class BYAnswerStatistics implements Serializable {

    /**
     * Fixed so the serialized form stays readable after the class changes; a different value makes
     * objects written before fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private long filecardId;
    private long filecardCloudId;
    private boolean rightAnswer;
    private int learningMethodId;
    private int currentBox;
    private String hardwareID;
    private long startTime;
    private long answerTime;
    private long lessonId;

    /**
     * Leaves every field at its Java default (null uuid and hardwareID, zero ids, box and times,
     * false rightAnswer) until the setters run.
     */
    public BYAnswerStatistics() {
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Must equal the answerStatisticUuid of any details object meant for this answer.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public long getFilecardCloudId() {
        return filecardCloudId;
    }

    public void setFilecardCloudId(long filecardCloudId) {
        this.filecardCloudId = filecardCloudId;
    }

    public boolean getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(boolean rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getLearningMethodId() {
        return learningMethodId;
    }

    public void setLearningMethodId(int learningMethodId) {
        this.learningMethodId = learningMethodId;
    }

    public int getCurrentBox() {
        return currentBox;
    }

    public void setCurrentBox(int currentBox) {
        this.currentBox = currentBox;
    }

    public String getHardwareID() {
        return hardwareID;
    }

    public void setHardwareID(String hardwareID) {
        this.hardwareID = hardwareID;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    /**
     * Returns 0 when setLessonId was never called.
     */
    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }
}
