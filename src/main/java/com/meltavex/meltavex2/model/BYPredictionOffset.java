/*
 * Gson-mapped record with an id and two double values, read from the JSON keys offsetWrongAnswered
 * and offsetRightAnswered. Its accessors store and return values as given, with no checks.
 */
package com.meltavex.meltavex2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BYPredictionOffset extends BYContentObject implements Serializable {

    @Expose
    @SerializedName("id")
    private long mId;
    /**
     * Gets its value from the JSON key offsetWrongAnswered. It stays at 0.0 when that key is
     * absent.
     */
    @Expose
    @SerializedName("offsetWrongAnswered")
    private double mWrong;
    /**
     * Gets its value from the JSON key offsetRightAnswered. It stays at 0.0 when that key is
     * absent.
     */
    @Expose
    @SerializedName("offsetRightAnswered")
    private double mRight;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public double getWrong() {
        return mWrong;
    }

    public void setWrong(double wrong) {
        this.mWrong = wrong;
    }

    public double getRight() {
        return mRight;
    }

    public void setRight(double right) {
        this.mRight = right;
    }

}
