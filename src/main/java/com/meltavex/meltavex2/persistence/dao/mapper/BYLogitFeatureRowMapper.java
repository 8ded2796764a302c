/*
 * Turns one aggregate cursor row into a BYLogitFeature holding an answer count, a correct-answer
 * count and the mean answer time; it only reads and never writes.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYLogitFeature;

public class BYLogitFeatureRowMapper implements BYMapperCursorToObject<BYLogitFeature> {

    private static final String COLUMN_COUNT_TEN = "countTen";
    private static final String COLUMN_RIGHT_TEN = "rightTen";
    private static final String COLUMN_SUM_ANSWERTIME = "sumAnswerTime";

    @Override
    public BYLogitFeature createNewEntityFrom(Cursor cursor) {
        int countTen = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT_TEN));
        int rightTen = cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHT_TEN));
        long sumAnswerTime = cursor.getLong(cursor.getColumnIndex(COLUMN_SUM_ANSWERTIME));
        BYLogitFeature logitFeature = new BYLogitFeature();
        logitFeature.setLessonCountTen(countTen);
        logitFeature.setLessonRightCountTen(rightTen);
        // The average is set only when countTen is positive, which avoids dividing by zero; for
        // example, sumAnswerTime 4500 over countTen 3 gives 1500.0.
        if (countTen > 0) {
            logitFeature.setAverageAnswerTime((((double) sumAnswerTime)) / ((double) countTen));
        }
        return logitFeature;
    }
}
