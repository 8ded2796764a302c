package com.meltavex.meltavex2.persistence.dao

import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject

import net.sqlcipher.database.SQLiteDatabase

/**
 * Counts of a lesson for the catalog screens. Deleted lessons and filecards are never counted.
 */
class BYLessonDAOKt(database: SQLiteDatabase) : BYDAOAbstract(database) {

    /**
     * The number of live filecards of the lesson. With [includeSubLessons] the cards of all live
     * sub-lessons, at any depth, are counted too; without it only the lesson's own cards.
     */
    @JvmOverloads
    fun getFilecardCount(lessonId: Long, includeSubLessons: Boolean = false): Int {
        val sql = if (includeSubLessons) SQL_COUNT_FILECARDS_WITH_SUB_LESSONS else SQL_COUNT_FILECARDS
        return loadCount(sql, arrayOf(lessonId.toString()))
    }

    /**
     * The number of live direct sub-lessons of the lesson, the num_sub_lessons of the catalog.
     * With [includeSubLessons] the live sub-lessons at any depth are counted.
     */
    @JvmOverloads
    fun getLessonsCount(lessonId: Long, includeSubLessons: Boolean = false): Int =
        loadCount(if (includeSubLessons) SQL_COUNT_SUB_LESSONS_AT_ANY_DEPTH else SQL_COUNT_SUB_LESSONS, arrayOf(lessonId.toString()))

    /**
     * A failed query is logged by loadEntity and counts as 0.
     */
    private fun loadCount(sql: String, args: Array<String>): Int =
        loadEntity(sql, args, BYMapperCursorToObject<Int> { cursor -> cursor.getInt(0) }) ?: 0

    companion object {
        private const val SQL_COUNT_FILECARDS =
            "SELECT COUNT(*) FROM by_filecard WHERE fk_lesson_id = ? AND deleted = 0"

        /**
         * The recursive part collects the lesson and its live descendants; a deleted lesson cuts
         * off its whole subtree.
         */
        private const val SQL_COUNT_FILECARDS_WITH_SUB_LESSONS =
            "WITH RECURSIVE subtree(id) AS (" +
                "SELECT CAST(? AS INTEGER) " +
                "UNION " +
                "SELECT l.lesson_id FROM by_lesson l, subtree WHERE l.fk_lesson_id = subtree.id AND l.deleted = 0" +
            ") " +
            "SELECT COUNT(*) FROM by_filecard f WHERE f.deleted = 0 AND f.fk_lesson_id IN (SELECT id FROM subtree)"

        private const val SQL_COUNT_SUB_LESSONS =
            "SELECT COUNT(*) FROM by_lesson WHERE fk_lesson_id = ? AND deleted = 0"

        /**
         * The lesson's subtree as in SQL_COUNT_FILECARDS_WITH_SUB_LESSONS, less the lesson itself.
         */
        private const val SQL_COUNT_SUB_LESSONS_AT_ANY_DEPTH =
            "WITH RECURSIVE subtree(id) AS (" +
                "SELECT CAST(? AS INTEGER) " +
                "UNION " +
                "SELECT l.lesson_id FROM by_lesson l, subtree WHERE l.fk_lesson_id = subtree.id AND l.deleted = 0" +
            ") " +
            "SELECT COUNT(*) - 1 FROM subtree"
    }
}
