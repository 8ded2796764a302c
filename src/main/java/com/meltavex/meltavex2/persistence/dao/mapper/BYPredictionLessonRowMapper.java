/*
 * Converts rows of the lesson-wide prediction totals to BYPredictionLesson objects and back. Both
 * methods look up or write the same six columns by name, so a column added to one must be added to
 * the other.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYPredictionLesson;

/**
 * Maps the lesson-wide answer totals of the prediction. The row is keyed by fk_lessonID, so
 * writing the values with replace overwrites the lesson's previous row.
 */
public class BYPredictionLessonRowMapper implements BYRowMapper<BYPredictionLesson> {

    public static final String COLUMN_FK_LESSON_ID = "fk_lessonID";
    public static final String COLUMN_LESSON_CLOUD_ID = "lesson_cloudID";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_RIGHT_COUNT = "rightCount";
    public static final String COLUMN_ANSWERED = "answered";
    public static final String COLUMN_LAST_MODIFIED = "last_modified";

    @Override
    public BYPredictionLesson createNewEntityFrom(Cursor cursor) {
        BYPredictionLesson lesson = new BYPredictionLesson();
        // fk_lessonID is read without checking its index, like every column here, so the query's
        // projection must include all six columns.
        lesson.setLessonId(cursor.getLong(cursor.getColumnIndex(COLUMN_FK_LESSON_ID)));
        lesson.setLessonCloudId(cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_CLOUD_ID)));
        lesson.setCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
        lesson.setRightCount(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHT_COUNT)));
        // Any nonzero value reads as answered. The write below stores 1 or 0, so the flag survives
        // a round trip.
        lesson.setAnswered(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWERED)) != 0);
        lesson.setLastModified(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFIED)));
        return lesson;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYPredictionLesson lesson) {
        ContentValues cv = new ContentValues();
        // The key column is written with the totals. Without it replace could not find and
        // overwrite the lesson's previous row.
        cv.put(COLUMN_FK_LESSON_ID, lesson.getLessonId());
        cv.put(COLUMN_LESSON_CLOUD_ID, lesson.getLessonCloudId());
        cv.put(COLUMN_COUNT, lesson.getCount());
        cv.put(COLUMN_RIGHT_COUNT, lesson.getRightCount());
        cv.put(COLUMN_ANSWERED, lesson.isAnswered() ? 1 : 0);
        cv.put(COLUMN_LAST_MODIFIED, lesson.getLastModified());
        return cv;
    }
}
