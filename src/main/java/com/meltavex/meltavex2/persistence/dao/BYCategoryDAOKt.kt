package com.meltavex.meltavex2.persistence.dao

import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject

import net.sqlcipher.database.SQLiteDatabase

/**
 * Counts of a category for the catalog screens. Deleted lessons and filecards are never counted.
 */
class BYCategoryDAOKt(database: SQLiteDatabase) : BYDAOAbstract(database) {

    /**
     * The number of live filecards in the live lessons (at any depth) of the category.
     */
    fun getFilecardCount(categoryId: Long): Int =
        loadCount(SQL_COUNT_FILECARDS, arrayOf(categoryId.toString()))

    /**
     * The number of live lessons of the category, counted like the catalog query of
     * BYCategoryDAO: for an exam category only the lessons of a learn group (num_exam_lessons),
     * otherwise all of them (num_lessons).
     */
    fun getLessonsCount(categoryId: Long, isExam: Boolean): Int =
        loadCount(if (isExam) SQL_COUNT_EXAM_LESSONS else SQL_COUNT_LESSONS, arrayOf(categoryId.toString()))

    /**
     * A failed query is logged by loadEntity and counts as 0.
     */
    private fun loadCount(sql: String, args: Array<String>): Int =
        loadEntity(sql, args, BYMapperCursorToObject<Int> { cursor -> cursor.getInt(0) }) ?: 0

    companion object {
        private const val SQL_COUNT_FILECARDS =
            "SELECT COUNT(*) FROM by_filecard f, by_lesson l " +
            "WHERE f.fk_lesson_id = l.lesson_id AND l.fk_category_id = ? AND l.deleted = 0 AND f.deleted = 0"

        private const val SQL_COUNT_LESSONS =
            "SELECT COUNT(*) FROM by_lesson WHERE fk_category_id = ? AND deleted = 0"

        private const val SQL_COUNT_EXAM_LESSONS =
            "SELECT COUNT(*) FROM by_lesson WHERE fk_category_id = ? AND deleted = 0 AND learnGroup_ref > 0"
    }
}
