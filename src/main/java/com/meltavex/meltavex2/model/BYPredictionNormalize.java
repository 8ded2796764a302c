/*
 * Holds the mean and standard deviation for one feature position; BYLogitFeature.toNormalizedArray
 * computes (value - mean) / std per position and outputs 0 where std is 0.
 */
package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BYPredictionNormalize extends BYContentObject implements Serializable{
    @Expose
    @SerializedName("id")
    private long mId;
    @Expose
    @SerializedName("mean")
    private double mMean;
    @Expose
    @SerializedName("std")
    private double mStd;

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public double getMean() {
        return mMean;
    }

    public void setMean(double mMean) {
        this.mMean = mMean;
    }

    public double getStd() {
        return mStd;
    }

    public void setStd(double mStd) {
        this.mStd = mStd;
    }
}
