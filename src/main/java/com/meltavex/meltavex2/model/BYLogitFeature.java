/*
 * Turns one card's answer history and its lesson's answer totals into a fixed-length numeric
 * vector of 27 features for a prediction model, then standardizes it. The second constructor reads
 * counts from a BYPredictionFeature and a BYPredictionLesson and derives ratios from them. It
 * encodes learn method, box and card type as one-hot arrays, and the time since the last answer as
 * a bucket index. toArray fixes the order of the positions, and toNormalizedArray scales each
 * position with the BYPredictionNormalize entry at the same index, so both lists must share that
 * order.
 */
package com.meltavex.meltavex2.model;

import java.util.ArrayList;
import java.util.Date;

public class BYLogitFeature {
    /**
     * Bucket indices stored in mTimeDifference as plain numbers, rising with the gap since the
     * last answer; NEVER marks a card whose last-answered time is 0.
     */
    private static final int THIRTY_MINUTES = 0;
    private static final int ONE_HOUR = 1;
    private static final int THREE_HOURS = 2;
    private static final int SIX_HOURS = 3;
    private static final int HALF_A_DAY = 4;
    private static final int ONE_DAY = 5;
    private static final int THREE_DAYS = 6;
    private static final int ONE_WEEK = 7;
    private static final int TWO_WEEKS = 8;
    private static final int THREE_WEEKS = 9;
    private static final int FOUR_WEEKS = 10;
    private static final int MORE_THAN_1_MONTH = 11;
    private static final int NEVER = 12;

    private double mRelativeFrequency;
    private double mRightInARow;
    private double mCount;
    private double mCountRight;
    private double mTimeDifference;
    private double mLessonP;
    private double mLessonPTen;
    private double mLessonCount;
    private double mLessonCountTen;
    private double mLessonRightCount;
    private double mLessonRightCountTen;
    private double mAverageAnswerTime;
    private double mFirstInLesson;
    private double mAnswered;
    /**
     * One-hot arrays with 3, 6 and 4 positions; a code the setters do not recognize leaves every
     * position at 0.
     */
    private double[] mLearnMethod;
    private double[] mBox;
    private double[] mFilecardType;


    /**
     * Leaves all counts and ratios at 0 and uses method 0, box 0 (all zeros) and TEXT;
     * getFeatureCount relies on this constructor to size the vector.
     */
    public BYLogitFeature(){
        setLearnMethod(0);
        setBox(0);
        setFilecardType(BYFilecardType.TEXT);
    }

    public BYLogitFeature(BYPredictionFeature featureObject, BYPredictionLesson lessonObject) {
        mCount = featureObject.getCount();
        mCountRight = featureObject.getRightCount();
        mRightInARow = featureObject.getRightInARow();
        // With 4 answers and 3 right this gives 0.75; with no answers it falls back to 0.5 instead
        // of dividing by zero, and mAnswered below marks that case with 0.
        mRelativeFrequency = mCount == 0 ? 0.5 : (mCountRight) / (mCount);
        mAnswered = mCount == 0 ? 0 : 1;

        mLessonCount = lessonObject.getCount();
        mLessonRightCount = lessonObject.getRightCount();
        mLessonP = mLessonCount == 0 ? 0.5 : (mLessonRightCount) / (mLessonCount);
        mFirstInLesson = mLessonCount == 0 ? 1 : 0;

        setLearnMethod(featureObject.getMethodID());
        setBox(featureObject.getBox());
        setFilecardType(featureObject.getCardType());
        setTimeDifference(featureObject.getLastAnswered());
    }

    /**
     * Positions 0 to 12 hold scalars, 13 to 18 the box, 19 to 22 the card type, 23 to 25 the learn
     * method and 26 mAnswered; the ten-answer and average-time fields stay 0 unless their setters
     * were called.
     */
    private double[] toArray() {
        double[] array = new double[26 + 1];
        array[0] = mRelativeFrequency;
        array[1] = mRightInARow;
        array[2] = mTimeDifference;
        array[3] = mLessonP;
        array[4] = mLessonPTen;
        array[5] = mLessonCount;
        array[6] = mLessonCountTen;
        array[7] = mLessonRightCount;
        array[8] = mLessonRightCountTen;
        array[9] = mAverageAnswerTime;
        array[10] = mFirstInLesson;
        array[11] = mCount;
        array[12] = mCountRight;
        array[13] = mBox[0];
        array[14] = mBox[1];
        array[15] = mBox[2];
        array[16] = mBox[3];
        array[17] = mBox[4];
        array[18] = mBox[5];
        array[19] = mFilecardType[0];
        array[20] = mFilecardType[1];
        array[21] = mFilecardType[2];
        array[22] = mFilecardType[3];
        array[23] = mLearnMethod[0];
        array[24] = mLearnMethod[1];
        array[25] = mLearnMethod[2];

        array[26] = mAnswered;
        return array;
    }

    /**
     * norms must hold at least as many entries as the array (27), else get throws; each value
     * becomes (value - mean) / std, so 3 with mean 1 and std 2 gives 1.0, and a zero std yields 0
     * instead of a division.
     */
    public double[] toNormalizedArray(ArrayList<BYPredictionNormalize> norms) {
        double[] array = toArray();
        for (int i = 0; i < array.length; i++) {
            BYPredictionNormalize norm = norms.get(i);
            if (norm.getStd() != 0) {
                array[i] = (array[i] - norm.getMean()) / norm.getStd();
            } else {
                array[i] = 0;
            }
        }
        return array;
    }


    public static int getFeatureCount() {
        // Builds a throwaway default instance, so the count always equals the length of toArray,
        // 27 with the layout shown there.
        return new BYLogitFeature().toArray().length;
    }


    public double getRightInARow() {
        return this.mRightInARow;
    }

    public double getCount() {
        return mCount;
    }

    public void setCount(double count) {
        this.mCount = count;
    }

    private void setLearnMethod(int methodID) {
        switch (methodID) {
            case (0):
                mLearnMethod = new double[]{1, 0, 0};
                break;
            case (1):
                mLearnMethod = new double[]{0, 1, 0};
                break;
            case (2):
                mLearnMethod = new double[]{0, 0, 1};
                break;
            default:
                mLearnMethod = new double[]{0, 0, 0};

        }
    }

    public double[] getBox() {
        return mBox;
    }

    public void setBox(double[] box) {
        this.mBox = box;
    }


    /**
     * Boxes 1 to 6 map to positions 0 to 5; box 0 or any other value gives all zeros.
     */
    public void setBox(int boxID) {
        switch (boxID) {
            case (1):
                mBox = new double[]{1, 0, 0, 0, 0, 0};
                break;
            case (2):
                mBox = new double[]{0, 1, 0, 0, 0, 0};
                break;
            case (3):
                mBox = new double[]{0, 0, 1, 0, 0, 0};
                break;
            case (4):
                mBox = new double[]{0, 0, 0, 1, 0, 0};
                break;
            case (5):
                mBox = new double[]{0, 0, 0, 0, 1, 0};
                break;
            case (6):
                mBox = new double[]{0, 0, 0, 0, 0, 1};
                break;
            default:
                mBox = new double[]{0, 0, 0, 0, 0, 0};

        }
    }

    /**
     * TEXT sets position 0, MULTIPLE_CHOICE 1 and CLOZE_TEXT 3; any other type yields all zeros,
     * while a null type makes the switch throw NullPointerException.
     */
    private void setFilecardType(BYFilecardType type) {
        switch (type) {
            case TEXT:
                mFilecardType = new double[]{1, 0, 0, 0};
                break;
            case MULTIPLE_CHOICE:
                mFilecardType = new double[]{0, 1, 0, 0};
                break;
            case CLOZE_TEXT:
                mFilecardType = new double[]{0, 0, 0, 1};
                break;
            default:
                mFilecardType = new double[]{0, 0, 0, 0};
        }
    }

    private void setTimeDifference(long lastAnswered) {
        Date date = new Date();
        // Seconds since lastAnswered in epoch milliseconds; computed before the zero check, but
        // that case is caught first below.
        long answerSec = (date.getTime() -lastAnswered) / 1000;
        // Each branch takes the first upper bound the gap fits: 2 hours is 7200 seconds, over 3600
        // and at most 10800, so the bucket is THREE_HOURS (2).
        if (lastAnswered == 0) {
            mTimeDifference = NEVER;
        } else if (answerSec <= 1800) {
            mTimeDifference = THIRTY_MINUTES;
        } else if (answerSec <= 3600) {
            mTimeDifference = ONE_HOUR;
        } else if (answerSec <= 10800) {
            mTimeDifference = THREE_HOURS;
        } else if (answerSec <= 21600) {
            mTimeDifference = SIX_HOURS;
        } else if (answerSec <= 43200) {
            mTimeDifference = HALF_A_DAY;
        } else if (answerSec <= 86400) {
            mTimeDifference = ONE_DAY;
        } else if (answerSec <= 259200) {
            mTimeDifference = THREE_DAYS;
        } else if (answerSec <= 604800) {
            mTimeDifference = ONE_WEEK;
        } else if (answerSec <= 1209600) {
            mTimeDifference = TWO_WEEKS;
        } else if (answerSec <= 1814400) {
            mTimeDifference = THREE_WEEKS;
        } else if (answerSec <= 2419200) {
            mTimeDifference = FOUR_WEEKS;
        } else if (answerSec > 2419200) {
            mTimeDifference = MORE_THAN_1_MONTH;
        }
    }

    public double getAnswered() {
        return mAnswered;
    }

    public void setAnswered(double answered) {
        this.mAnswered = answered;
    }

    public double getLessonP() {
        return mLessonP;
    }

    public void setLessonPTen(double lessonPTen) {
        this.mLessonPTen = lessonPTen;
    }

    public double getLessonCountTen() {
        return mLessonCountTen;
    }


    public void setLessonCountTen(double lessonCountTen) {
        this.mLessonCountTen = lessonCountTen;
    }

    public double getLessonRightCountTen() {
        return mLessonRightCountTen;
    }

    public void setLessonRightCountTen(double lessonRightCountTen) {
        this.mLessonRightCountTen = lessonRightCountTen;
    }

    public double getAverageAnswerTime() {
        return mAverageAnswerTime;
    }

    public void setAverageAnswerTime(double averageAnswerTime) {
        this.mAverageAnswerTime = averageAnswerTime;
    }

    /**
     * True for buckets ONE_DAY through TWO_WEEKS, meaning the last answer was more than 12 hours
     * and at most 14 days ago.
     */
    public boolean wasDrawnDaysAgo(){
        return 5 <= mTimeDifference && mTimeDifference <= 8;
    }
}
