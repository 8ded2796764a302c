package com.meltavex.meltavex2.persistence.dao.mapper;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYCategory;

/**
 * Category mapper for the catalog and pie chart queries, which add the lesson counts
 * num_lessons and num_exam_lessons to the category columns.
 */
public class BYCategoryCatalogRowMapper extends BYCategoryRowMapper {

    public static final String COLUMN_CATEGORY_CATALOG_LESSONCOUNT = "num_lessons";
    public static final String COLUMN_CATEGORY_CATALOG_EXAMLESSONCOUNT = "num_exam_lessons";

    @Override
    public BYCategory createNewEntityFrom(Cursor cursor) {
        BYCategory category = super.createNewEntityFrom(cursor);
        // A count missing from the projection leaves the category's count at 0.
        int lessonCountIndex = cursor.getColumnIndex(COLUMN_CATEGORY_CATALOG_LESSONCOUNT);
        if (lessonCountIndex >= 0) {
            category.setNumLessons(cursor.getInt(lessonCountIndex));
        }
        int examLessonCountIndex = cursor.getColumnIndex(COLUMN_CATEGORY_CATALOG_EXAMLESSONCOUNT);
        if (examLessonCountIndex >= 0) {
            category.setNumExamLessons(cursor.getInt(examLessonCountIndex));
        }
        return category;
    }
}
