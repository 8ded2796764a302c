/*
 * Holds one card's answer statistics (box, total and right answers, current right streak, last
 * answer time, learn method and card type) for the prediction model, with the fields Gson exposes
 * mapped to their JSON names. BYLogitFeature reads these values to build its feature vector, and
 * answeredCard updates them after each answer.
 */
package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.exceptions.BYUnsupportedTypeException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYPredictionFeature extends BYContentObject  implements Serializable{

    /**
     * Field initializers run before this body, so it restates the same defaults and sets the card
     * type to UNSUPPORTED, which the initializer leaves null.
     */
    public BYPredictionFeature() {
        mBox = 1;
        mCount = 0;
        mRightCount = 0;
        mRightInARow = 0;
        mLastAnswered = 0;
        mAnswered = false;
        mMethodID = 0;
        mCardType = BYFilecardType.UNSUPPORTED;
    }

    /**
     * Copies box, last-learned time and card type from the card and records methodID; counts and
     * streak keep the zero defaults set by this().
     */
    public BYPredictionFeature(BYFilecardRepresentation filecard, int methodID) {
        this();
        mFilecardId = filecard.getFilecardId();
        mBox = filecard.getBox();
        mLastAnswered = filecard.getLastLearned();
        mMethodID = methodID;
        setCardType(filecard.getType());
    }

    /**
     * Local id, not exposed to Gson; -1 until set.
     */
    private long mFilecardId = -1;
    @Expose
    @SerializedName("card_ref")
    private long mFilecardCloudId;
    @Expose
    @SerializedName("box")
    private int mBox = 1;
    @Expose
    @SerializedName("count")
    private int mCount = 0;
    @Expose
    @SerializedName("rightCount")
    private int mRightCount = 0;
    @Expose
    @SerializedName("rightInARow")
    private int mRightInARow = 0;
    @Expose
    @SerializedName("lastAnswered")
    private long mLastAnswered = 0;
    @Expose
    @SerializedName("answeredFlag")
    private boolean mAnswered = false;
    @Expose
    @SerializedName("learnmode")
    private int mMethodID = 0;
    @Expose
    @SerializedName("lastChanged")
    private long mLastChanged = 0;
    @Expose
    @SerializedName("cardType")
    private BYFilecardType mCardType;

    public long getFilecardId() {
        return mFilecardId;
    }

    public void setFilecardId(long mFilecardId) {
        this.mFilecardId = mFilecardId;
    }

    public long getFilecardCloudId() {
        return mFilecardCloudId;
    }

    public void setFilecardCloudId(long mFilecardCloudId) {
        this.mFilecardCloudId = mFilecardCloudId;
    }

    public int getBox() {
        return mBox;
    }

    public void setBox(int mBox) {
        this.mBox = mBox;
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

    public int getRightInARow() {
        return mRightInARow;
    }

    public void setRightInARow(int mRightInARow) {
        this.mRightInARow = mRightInARow;
    }

    public long getLastAnswered() {
        return mLastAnswered;
    }

    public void setLastAnswered(long mLastAnswered) {
        this.mLastAnswered = mLastAnswered;
    }

    public boolean isAnswered() {
        return mAnswered;
    }

    public void setAnswered(boolean mAnswered) {
        this.mAnswered = mAnswered;
    }

    public int getMethodID() {
        return mMethodID;
    }

    public void setMethodID(int mMethodID) {
        this.mMethodID = mMethodID;
    }

    public BYFilecardType getCardType() {
        return mCardType;
    }

    private void setCardType(BYFilecardType cardType) {
        this.mCardType = cardType;
    }

    /**
     * An id that findById rejects is logged and stored as UNSUPPORTED rather than rethrown.
     */
    public void setCardType(int cardType){
        try {
            this.mCardType = BYFilecardType.findById(cardType);
        } catch (BYUnsupportedTypeException e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.e, "Could not get type of card " + ExceptionUtils.getStackTrace(e));
            this.mCardType = BYFilecardType.UNSUPPORTED;
        }
    }

    /**
     * Same fallback as the int overload, looking the type up by title.
     */
    public void setCardType(String cardType){
        try {
            this.mCardType = BYFilecardType.findByTitle(cardType);
        } catch (BYUnsupportedTypeException e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.e, "Could not get type of card " + ExceptionUtils.getStackTrace(e));
            this.mCardType = BYFilecardType.UNSUPPORTED;
        }
    }

    /**
     * Backed by mLastChanged, so the last-modified time travels in JSON as lastChanged.
     */
    @Override
    public long getLastModified() {
        return mLastChanged;
    }

    @Override
    public void setLastModified(long mLastModified) {
        this.mLastChanged = mLastModified;
    }

    /**
     * Each call adds one answer and sets the answered flag; a right answer raises both the right
     * count and the streak, a wrong one only resets the streak, so right 3 times then wrong leaves
     * count 4, right count 3, streak 0.
     */
    public void answeredCard(boolean isCorrectlyAnsweredRightInARow){

        mCount++;
        mAnswered = true;

        if (isCorrectlyAnsweredRightInARow) {
            mRightCount++;
            mRightInARow++;
        } else {
            mRightInARow = 0;
        }
    }
}
