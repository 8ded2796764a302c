/*
 * Keeps a lesson's answer totals for the prediction model; BYLogitFeature derives the lesson ratio
 * and first-in-lesson flag from them, and answeredLesson updates them after each answer.
 */
package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BYPredictionLesson extends BYContentObject implements Serializable{

    /**
     * Local id, not exposed to Gson, unlike the cloud reference below.
     */
    private long mLessonId;
    @Expose
    @SerializedName("lesson_ref")
    private long mLessonCloudId;
    @Expose
    @SerializedName("count")
    private int mCount = 0;
    @Expose
    @SerializedName("rightCount")
    private int mRightCount = 0;
    @Expose
    @SerializedName("answeredFlag")
    private boolean mAnswered = false;
    @Expose
    @SerializedName("lastChanged")
    private long mLastChanged = 0;

    public long getLessonId() {
        return mLessonId;
    }

    public void setLessonId(long mLessonId) {
        this.mLessonId = mLessonId;
    }

    public long getLessonCloudId() {
        return mLessonCloudId;
    }

    public void setLessonCloudId(long mLessonCloudId) {
        this.mLessonCloudId = mLessonCloudId;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public int getRightCount() {
        return mRightCount;
    }

    public void setRightCount(int mRightCount) {
        this.mRightCount = mRightCount;
    }

    public boolean isAnswered() {
        return mAnswered;
    }

    public void setAnswered(boolean mAnswered) {
        this.mAnswered = mAnswered;
    }

    @Override
    public long getLastModified() {
        return mLastChanged;
    }

    @Override
    public void setLastModified(long mLastModified) {
        this.mLastChanged = mLastModified;
    }

    /**
     * Adds one answer, sets the answered flag, and counts it as right only when
     * isCorrectlyAnswered; with 5 answers and 4 right, a wrong answer gives 6 and 4, a lesson
     * ratio of about 0.67.
     */
    public void answeredLesson(boolean isCorrectlyAnswered){

        mCount++;
        mAnswered = true;

        if (isCorrectlyAnswered) {
            mRightCount++;
        }
    }
}
