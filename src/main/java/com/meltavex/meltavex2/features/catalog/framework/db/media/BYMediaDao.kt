/*
 * Reads and soft-deletes rows of the by_media table through the SQLCipher database handed to the
 * DAO base class. The two loaders run raw SELECTs that skip rows flagged deleted and map each
 * cursor row to a BYMediaEntity, turning null or empty text columns into empty strings. The
 * filecard loader gathers every match, while the lesson loader keeps only the first. Deletion
 * never removes rows; it marks them deleted and changed with a timestamp, and that flag is what
 * makes later loads skip them. Every method logs and swallows exceptions instead of throwing, so
 * callers get an empty, null or partial result.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.media

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.persistence.dao.BYDAOAbstract

import net.sqlcipher.database.SQLiteDatabase

import org.apache.commons.lang3.exception.ExceptionUtils

class BYMediaDaoKt(database: SQLiteDatabase) : BYDAOAbstract(database) {

    /**
     * Returns every undeleted media row of one filecard in cursor order. An unknown id gives an
     * empty list, and a failure part way through returns the rows already read.
     */
    fun loadMediaForFilecardId(filecardId: Long): List<BYMediaEntity> {
        val queryString = "SELECT * FROM by_media WHERE " +
                "fk_filecard_id = " + filecardId +
                " AND deleted = 0"
        val medias: MutableList<BYMediaEntity> = ArrayList()
        try {
            // use closes the cursor even when a column read throws, before the catch below logs
            // the error.
            database.rawQuery(queryString, null).use { cursor ->
            while (cursor.moveToNext()) {
                val mediaId = cursor.getLong(cursor.getColumnIndex("media_id"))
                val fkFilecardId = cursor.getLong(cursor.getColumnIndex("fk_filecard_id"))
                val id = cursor.getLong(cursor.getColumnIndex("media_cloud_id"))
                // A NULL filename and an empty one both become an empty string, so the entity
                // never holds null for this column.
                var filename = if (cursor.getString(cursor.getColumnIndex("filename")) == null || cursor.getString(cursor.getColumnIndex("filename")).isEmpty()) "" else cursor.getString(cursor.getColumnIndex("filename"))
                var originalName = if (cursor.getString(cursor.getColumnIndex("original_name")) == null || cursor.getString(cursor.getColumnIndex("original_name")).isEmpty()) "" else cursor.getString(cursor.getColumnIndex("original_name"))
                val changed = cursor.getInt(cursor.getColumnIndex("changed"))
                var type = if (cursor.getString(cursor.getColumnIndex("type")) == null || cursor.getString(cursor.getColumnIndex("type")).isEmpty()) "" else cursor.getString(cursor.getColumnIndex("type"))
                var src = if (cursor.getString(cursor.getColumnIndex("src")) == null || cursor.getString(cursor.getColumnIndex("src")).isEmpty()) "" else cursor.getString(cursor.getColumnIndex("src"))
                // The third slot is passed as 0 because this row is looked up by filecard. The
                // lesson loader does the reverse: it fills that slot and zeroes the filecard one.
                medias.add(BYMediaEntity(mediaId, fkFilecardId, 0, filename, id, originalName, type, changed, 0, src))
            }
            }
        } catch (e: java.lang.Exception) {
            // The full stack trace is logged and not rethrown, so the caller cannot tell a failed
            // query from a filecard with no media.
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "loadmedias  " + ExceptionUtils.getStackTrace(e)
            )
        }
        return medias
    }

    /**
     * The query may match several rows, but only the first row the cursor yields is mapped. A null
     * result means either no undeleted row or a failed query.
     */
    fun loadMediasForLesson(lessonId: Long): BYMediaEntity? {
        val queryString = "SELECT * FROM by_media WHERE " +
                "fk_lesson_id = " + lessonId +
                " AND deleted = 0"
        var media: BYMediaEntity? = null
        try {
            database.rawQuery(queryString, null).use { cursor ->

            if (cursor.moveToFirst()) {
                val mediaId = cursor.getLong(cursor.getColumnIndex("media_id"))
                val id = cursor.getLong(cursor.getColumnIndex("media_cloud_id"))
                val fkLessonId =
                    cursor.getLong(cursor.getColumnIndex("fk_lesson_id"))
                var filename = if (cursor.getString(cursor.getColumnIndex("filename")) == null || cursor.getString(
                        cursor.getColumnIndex(
                            "filename"
                        )
                    ).isEmpty()
                ) "" else cursor.getString(cursor.getColumnIndex("filename"))
                var originalName = if (cursor.getString(cursor.getColumnIndex("original_name")) == null || cursor.getString(
                        cursor.getColumnIndex(
                            "original_name"
                        )
                    ).isEmpty()
                ) "" else cursor.getString(cursor.getColumnIndex("original_name"))
                val changed = cursor.getInt(cursor.getColumnIndex("changed"))
                var type = if (cursor.getString(cursor.getColumnIndex("type")) == null || cursor.getString(
                        cursor.getColumnIndex(
                            "type"
                        )
                    ).isEmpty()
                ) "" else cursor.getString(cursor.getColumnIndex("type"))
                var src = if (cursor.getString(cursor.getColumnIndex("src")) == null || cursor.getString(
                        cursor.getColumnIndex(
                            "src"
                        )
                    ).isEmpty()
                ) "" else cursor.getString(cursor.getColumnIndex("src"))

                // Here the filecard slot is 0, and the lesson id fills the third argument.
                media = BYMediaEntity(mediaId, 0, fkLessonId, filename, id, originalName, type, changed, 0, src)
            }
            }
        } catch (e: java.lang.Exception) {
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "loadmedias  " + ExceptionUtils.getStackTrace(e)
            )
        }
        return media
    }

    /**
     * Soft-deletes the media of each filecard that the filecard DAO returns for this lesson. What
     * the three boolean flags select is decided by that DAO.
     */
    fun deleteMediasForFilecardWithLessonId(lessonId: Long) {
        val fileCardList =
            MeltaVex2.dataManager().filecardDaoKt.loadFilecards(lessonId, false, false, true)
        fileCardList?.let { filecardList ->
            for (filecard in filecardList) {
                val mediaList = filecard.mediaList
                // Filecards whose loaded media list is null or empty are skipped, which saves an
                // UPDATE for them.
                if (mediaList != null && !mediaList.isEmpty()) {
                    deleteMedias(filecard.filecardId)
                }
            }
        }
    }

    fun deleteMedias(filecardId: Long) {
        try {
            // Only rows that are still undeleted are touched, so a second call leaves
            // last_modified of already deleted rows unchanged. changed = 1 marks each touched row
            // as modified.
            val updateStmt = "UPDATE by_media SET " +
                    "deleted = 1, " +
                    "changed = 1, " +
                    "last_modified = " + System.currentTimeMillis() +
                    " WHERE " +
                    "deleted = 0 AND " +
                    "fk_filecard_id = " + filecardId
            database.execSQL(updateStmt)
        } catch (e: java.lang.Exception) {
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "deleteMediaForFilecard " + ExceptionUtils.getStackTrace(e)
            )
        }
    }
}
