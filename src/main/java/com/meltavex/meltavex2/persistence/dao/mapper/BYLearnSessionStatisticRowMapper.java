/*
 * Converts learn-session statistic rows between database form and BYLearnSessionStatistic objects
 * in three ways: reading the current cursor row into a new object, building ContentValues keyed by
 * the same column names, and binding the fields to positions 1 to 8 of a prepared SQLCipher
 * statement. The column constants serve both the read and the ContentValues write path, so
 * renaming one changes both, while the statement path relies on placeholder positions instead of
 * names.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYLearnSessionStatistic;

import net.sqlcipher.database.SQLiteStatement;

public class BYLearnSessionStatisticRowMapper extends BYContentRowMapper implements BYRowMapper<BYLearnSessionStatistic> {

    /**
     * Column names shared by the cursor reader and the ContentValues writer; each must match the
     * table and any query that selects these rows, since a missing column makes getColumnIndex
     * return -1.
     */
    private static final String COLUMN_UUID="learn_session_id";
    private static final String COLUMN_START_TIME="start_time";
    private static final String COLUMN_DURATION="duration";
    private static final String COLUMN_START_TARGET="start_target";
    private static final String COLUMN_END_TARGET="end_target";
    private static final String COLUMN_FK_LEARNING_METHOD_ID="learn_method";
    private static final String COLUMN_VARIANT="variant";
    private static final String COLUMN_RATING="rating";

    @Override
    public BYLearnSessionStatistic createNewEntityFrom(Cursor cursor) {
        BYLearnSessionStatistic learnSessionStatistic = new BYLearnSessionStatistic();
        // Each value is looked up by column name rather than by position, so the query may list
        // its columns in any order.
        String uuid = cursor.getString(cursor.getColumnIndex(COLUMN_UUID));
        long start = cursor.getLong(cursor.getColumnIndex(COLUMN_START_TIME));
        long duration = cursor.getLong(cursor.getColumnIndex(COLUMN_DURATION));
        double startTarget = cursor.getDouble(cursor.getColumnIndex(COLUMN_START_TARGET));
        double endTarget = cursor.getDouble(cursor.getColumnIndex(COLUMN_END_TARGET));
        int learnMethod = cursor.getInt(cursor.getColumnIndex(COLUMN_FK_LEARNING_METHOD_ID));
        int variant = cursor.getInt(cursor.getColumnIndex(COLUMN_VARIANT));
        int rating = cursor.getInt(cursor.getColumnIndex(COLUMN_RATING));
        learnSessionStatistic.setUuid(uuid);
        learnSessionStatistic.setStart(start);
        learnSessionStatistic.setDuration(duration);
        learnSessionStatistic.setStartTarget(startTarget);
        learnSessionStatistic.setEndTarget(endTarget);
        learnSessionStatistic.setLearnMethod(learnMethod);
        learnSessionStatistic.setVariant(variant);
        learnSessionStatistic.setRating(rating);
        return learnSessionStatistic;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYLearnSessionStatistic learnSessionStatistic) {
        ContentValues cv = new ContentValues();
        // Unlike the lesson and media mappers, the id column is written here too, so the values
        // carry the whole row including its uuid.
        cv.put(COLUMN_UUID, learnSessionStatistic.getUuid());
        cv.put(COLUMN_START_TIME, learnSessionStatistic.getStart());
        cv.put(COLUMN_DURATION, learnSessionStatistic.getDuration());
        cv.put(COLUMN_START_TARGET, learnSessionStatistic.getStartTarget());
        cv.put(COLUMN_END_TARGET, learnSessionStatistic.getEndTarget());
        cv.put(COLUMN_FK_LEARNING_METHOD_ID, learnSessionStatistic.getLearnMethod());
        cv.put(COLUMN_VARIANT, learnSessionStatistic.getVariant());
        cv.put(COLUMN_RATING, learnSessionStatistic.getRating());
        return cv;
    }

    /**
     * Positions 1 to 8 follow the same field order as the column constants and must match the
     * placeholder order of the statement passed in; the int fields are widened to long for
     * bindLong. Nothing is executed here, so the caller runs the statement after binding.
     */
    public void bindDataToStatement(BYLearnSessionStatistic mObj, SQLiteStatement insertStatementLearnSession){
        insertStatementLearnSession.bindString(1, mObj.getUuid());
        insertStatementLearnSession.bindLong(2, mObj.getStart());
        insertStatementLearnSession.bindLong(3, mObj.getDuration());
        insertStatementLearnSession.bindDouble(4, mObj.getStartTarget());
        insertStatementLearnSession.bindDouble(5, mObj.getEndTarget());
        insertStatementLearnSession.bindLong(6, mObj.getLearnMethod());
        insertStatementLearnSession.bindLong(7, mObj.getVariant());
        insertStatementLearnSession.bindLong(8, mObj.getRating());
    }
}
