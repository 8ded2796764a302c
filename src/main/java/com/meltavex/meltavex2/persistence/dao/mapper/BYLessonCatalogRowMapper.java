package com.meltavex.meltavex2.persistence.dao.mapper;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYLesson;

/**
 * Lesson mapper for the catalog queries, which add the counts of live direct filecards
 * (num_filecards) and live direct sub-lessons (num_sub_lessons) to the lesson columns.
 */
public class BYLessonCatalogRowMapper extends BYLessonRowMapper {

    @Override
    public BYLesson createNewEntityFrom(Cursor cursor) {
        BYLesson lesson = new BYLesson();
        mapValues(cursor, lesson);
        // A count missing from the projection leaves the lesson's count at 0.
        int filecardCountIndex = cursor.getColumnIndex(COLUMN_LESSON_CATALOG_FILECARDCOUNT);
        if (filecardCountIndex >= 0) {
            lesson.setNumFilecards(cursor.getInt(filecardCountIndex));
        }
        int lessonCountIndex = cursor.getColumnIndex(COLUMN_LESSON_CATALOG_LESSONCOUNT);
        if (lessonCountIndex >= 0) {
            lesson.setNumSubLessons(cursor.getInt(lessonCountIndex));
        }
        return lesson;
    }
}
