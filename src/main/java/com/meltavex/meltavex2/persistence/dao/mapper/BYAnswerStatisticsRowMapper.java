/*
 * Converts answer statistic records between database rows and BYAnswerStatistics objects in three
 * ways: from a cursor row into a new object, from an object into ContentValues, and from an object
 * into the parameters of a prepared insert statement. The column name constants tie the cursor
 * read and the ContentValues write to the same schema. The statement binder relies on parameter
 * positions instead. The right-answer flag is the only field that is converted, between boolean
 * and integer 1/0; every other value passes through as a string, int or long.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYAnswerStatistics;

import net.sqlcipher.database.SQLiteStatement;

public class BYAnswerStatisticsRowMapper extends BYContentRowMapper implements BYRowMapper<BYAnswerStatistics> {

    /**
     * Column names shared by the cursor read and the ContentValues write; bindDataToStatement does
     * not use them, so renaming a column here leaves the positional binding unchanged.
     */
    private static final String COLUMN_UUID = "uuid";
    private static final String COLUMN_FK_FILECARD_ID = "fk_filecardID";
    private static final String COLUMN_RIGHT_ANSWER = "right_answer";
    private static final String COLUMN_FK_LEARNING_METHOD_ID = "fk_learning_methodID";
    private static final String COLUMN_CURRENT_BOX = "current_box";
    private static final String COLUMN_HARDWAREID = "hardwareID";
    private static final String COLUMN_START_TIME = "start_time";
    private static final String COLUMN_ANSWER_TIME = "answer_time";
    private static final String COLUMN_FK_LESSON_ID = "fk_lessonID";
    private static final String COLUMN_FILECARD_CLOUD_ID = "filecard_cloud_id";



    @Override
    public BYAnswerStatistics createNewEntityFrom(Cursor cursor) {
        BYAnswerStatistics answerStatistics = new BYAnswerStatistics();
        // Cursor.getColumnIndex returns -1 for a column missing from the query's projection, so
        // the row must carry every column read here, filecard_cloud_id included.
        String uuid = cursor.getString(cursor.getColumnIndex(COLUMN_UUID));
        long filecardID = cursor.getLong(cursor.getColumnIndex(COLUMN_FK_FILECARD_ID));
        long filecardCloudID = cursor.getLong(cursor.getColumnIndex(COLUMN_FILECARD_CLOUD_ID));
        int rightAnswer = cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHT_ANSWER));
        int learnMethodID = cursor.getInt(cursor.getColumnIndex(COLUMN_FK_LEARNING_METHOD_ID));
        int currentBoxID = cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_BOX));
        String hardwareID = cursor.getString(cursor.getColumnIndex(COLUMN_HARDWAREID));
        long startTime = cursor.getLong(cursor.getColumnIndex(COLUMN_START_TIME));
        long answerTime = cursor.getLong(cursor.getColumnIndex(COLUMN_ANSWER_TIME));
        long lessonID = cursor.getLong(cursor.getColumnIndex(COLUMN_FK_LESSON_ID));


        // set values
        answerStatistics.setUuid(uuid);
        answerStatistics.setFilecardId(filecardID);
        // Only a stored 1 gives true; 0 or any other integer, for example 2, reads as false. This
        // matches the 1/0 that both write paths store.
        answerStatistics.setRightAnswer(rightAnswer == 1 ? true : false);
        answerStatistics.setLearningMethodId(learnMethodID);
        answerStatistics.setCurrentBox(currentBoxID);
        answerStatistics.setHardwareID(hardwareID);
        answerStatistics.setStartTime(startTime);
        answerStatistics.setAnswerTime(answerTime);
        answerStatistics.setLessonId(lessonID);
        answerStatistics.setFilecardCloudId(filecardCloudID);

        return answerStatistics;
    }



    @Override
    public ContentValues createNewContentValuesFrom(BYAnswerStatistics value) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_UUID, value.getUuid());
        cv.put(COLUMN_FK_FILECARD_ID, value.getFilecardId());
        cv.put(COLUMN_RIGHT_ANSWER, value.getRightAnswer() ? 1 : 0);
        cv.put(COLUMN_FK_LEARNING_METHOD_ID, value.getLearningMethodId());
        cv.put(COLUMN_CURRENT_BOX, value.getCurrentBox());
        cv.put(COLUMN_HARDWAREID, value.getHardwareID());
        cv.put(COLUMN_START_TIME, value.getStartTime());
        cv.put(COLUMN_ANSWER_TIME, value.getAnswerTime());
        cv.put(COLUMN_FK_LESSON_ID, value.getLessonId());

        return cv;
    }



    /**
     * Fills a prepared insert whose placeholders 1 to 9 must follow this column order: uuid,
     * fk_filecardID, right_answer, fk_learning_methodID, current_box, hardwareID, start_time,
     * answer_time, fk_lessonID. The nine values match the nine keys of createNewContentValuesFrom.
     * Nothing is executed here, so the caller runs the statement.
     */
    public void bindDataToStatement(final BYAnswerStatistics answerStatistics, SQLiteStatement insertStatementContinousLearnStatistic) {
        insertStatementContinousLearnStatistic.bindString(1, answerStatistics.getUuid());
        insertStatementContinousLearnStatistic.bindLong(2, answerStatistics.getFilecardId());
        insertStatementContinousLearnStatistic.bindLong(3, answerStatistics.getRightAnswer() ? 1 : 0);
        insertStatementContinousLearnStatistic.bindLong(4, answerStatistics.getLearningMethodId());
        insertStatementContinousLearnStatistic.bindLong(5, answerStatistics.getCurrentBox());
        insertStatementContinousLearnStatistic.bindString(6, answerStatistics.getHardwareID());
        insertStatementContinousLearnStatistic.bindLong(7, answerStatistics.getStartTime());
        insertStatementContinousLearnStatistic.bindLong(8, answerStatistics.getAnswerTime());
        insertStatementContinousLearnStatistic.bindLong(9, answerStatistics.getLessonId());
    }
}
