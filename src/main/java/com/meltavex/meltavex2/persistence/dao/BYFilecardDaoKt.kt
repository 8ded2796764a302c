package com.meltavex.meltavex2.persistence.dao

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.model.BYFilecard
import com.meltavex.meltavex2.model.BYMedia
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardRowMapper

import net.sqlcipher.database.SQLiteDatabase

/**
 * Loads the live filecards of a lesson together with their media.
 */
class BYFilecardDaoKt(database: SQLiteDatabase) : BYDAOAbstract(database) {

    /**
     * A filecard and, if they were requested, its live media.
     */
    class BYFilecardWithMedia(val filecard: BYFilecard, val mediaList: List<BYMedia>?) {
        val filecardId: Long
            get() = filecard.filecardId
    }

    /**
     * The live filecards of the lesson in catalog order (unshared before shared, highest order_id
     * first). With [includeSubLessons] the cards of all live sub-lessons, at any depth, are added;
     * with [onlyFavourites] only favourite cards are loaded; with [withMedia] each card's live
     * media are loaded as well, otherwise mediaList is null. A failed query is logged by
     * loadEntities and gives an empty list.
     */
    fun loadFilecards(
        lessonId: Long,
        includeSubLessons: Boolean,
        onlyFavourites: Boolean,
        withMedia: Boolean
    ): List<BYFilecardWithMedia>? {
        val sql = (if (includeSubLessons) SQL_SUBTREE else "") +
                "SELECT * FROM by_filecard WHERE deleted = 0 AND " +
                (if (includeSubLessons) "fk_lesson_id IN (SELECT id FROM subtree)" else "fk_lesson_id = ?") +
                (if (onlyFavourites) " AND favourite = 1" else "") +
                " ORDER BY " + BYFilecardRowMapper.FILECARD_ORDER

        val filecards: List<BYFilecard> = loadEntities(sql, arrayOf(lessonId.toString()), BYFilecardRowMapper())

        val mediaDAO = if (withMedia) MeltaVex2.dataManager().mediaDAO else null
        return filecards.map { filecard -> BYFilecardWithMedia(filecard, mediaDAO?.loadMedias(filecard)) }
    }

    companion object {
        /**
         * The lesson and its live descendants; a deleted lesson cuts off its whole subtree.
         */
        private const val SQL_SUBTREE =
            "WITH RECURSIVE subtree(id) AS (" +
                "SELECT CAST(? AS INTEGER) " +
                "UNION " +
                "SELECT l.lesson_id FROM by_lesson l, subtree WHERE l.fk_lesson_id = subtree.id AND l.deleted = 0" +
            ") "
    }
}
