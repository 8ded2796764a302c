package com.meltavex.meltavex2.features.catalog.framework.db.lesson

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaDaoKt
import com.meltavex.meltavex2.features.catalog.framework.rest.ShareLessonApi
import com.meltavex.meltavex2.features.catalog.framework.rest.ThrowableApiRequest
import com.meltavex.meltavex2.model.BYLesson

/**
 * The lessons of the local database (BYLessonDAO); sharing asks the server for a sharing link.
 */
class LessonDbDataSource(context: Context, private val api: ShareLessonApi) : ThrowableApiRequest(), BYLessonDataSource {

    private val lessonDao get() = MeltaVex2.dataManager().lessonDAO
    private val lessonDaoKt get() = MeltaVex2.dataManager().lessonDAOKt

    /**
     * With parentLessonId 0 the root lessons of the category, otherwise the sub-lessons (media
     * lessons included) of that lesson, in order_id order. Null when the category does not exist.
     */
    override suspend fun getAllLessons(categoryId: Long, parentLessonId: Long, isCommercial: Boolean, isExam: Boolean): List<BYLessonDataModel>? {
        val lessons = if (parentLessonId == 0L) {
            val category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(categoryId) ?: return null
            lessonDao.loadLessons(category, true)
        } else {
            lessonDao.loadLessonsAndMediaLessons(BYLesson().apply { lessonId = parentLessonId }, true)
        }
        val categoryType = when {
            isExam -> CategoryType.EXAM
            isCommercial -> CategoryType.COMMERCIAL
            else -> CategoryType.USER
        }
        val mediaDao = BYMediaDaoKt(MeltaVex2.dataManager().database)
        return lessons.map { lesson ->
            val media = if (lesson.isMultimedia) mediaDao.loadMediasForLesson(lesson.lessonId)?.toDataModel() else null
            BYLessonDataModel(
                lesson.lessonId, lesson.categoryId, lesson.name ?: "", lesson.cloudId ?: 0, lesson.isChanged,
                lesson.isDeleted, lesson.lastModified, lesson.isMultimedia, lesson.progress,
                lesson.numSubLessons, 0, lesson.numFilecards, 0, lesson.parentLessonId, lesson.orderId.toLong(),
                lesson.learnGroup_ref ?: 0, lesson.learnGroupExam_ref ?: 0, categoryType, lesson.passed == true,
                media, false, lesson.mediaName
            )
        }
    }

    /**
     * Stores a new lesson; the model's lesson id stays as given (0), the lesson is found again by
     * the next load.
     */
    override suspend fun addLesson(lesson: BYLessonDataModel) {
        lessonDao.saveLesson(BYLesson().apply {
            name = lesson.name
            categoryId = lesson.categoryId
            parentLessonId = lesson.parentLessonId
            orderId = lesson.orderId.toInt()
            lastModified = if (lesson.lastModified > 0) lesson.lastModified else System.currentTimeMillis()
            isChanged = true
        })
    }

    override suspend fun getLessonsCount(lessonId: Long, total: Boolean) = lessonDaoKt.getLessonsCount(lessonId, total)

    override suspend fun getFilecardCount(lessonId: Long, total: Boolean) = lessonDaoKt.getFilecardCount(lessonId, total)

    /**
     * Removes the lesson with its sub-lessons, cards and media (flagged deleted for the next upload).
     */
    override suspend fun removeLesson(lesson: BYLessonDataModel) {
        lessonDao.loadLessonForId(lesson.lessonId)?.let { lessonDao.deleteLesson(it) }
    }

    /**
     * Stores the model's name as the lesson's new name and marks the lesson for upload.
     */
    override suspend fun renameLesson(lesson: BYLessonDataModel) {
        val stored = lessonDao.loadLessonForId(lesson.lessonId) ?: return
        stored.name = lesson.name
        stored.isChanged = true
        stored.lastModified = System.currentTimeMillis()
        lessonDao.updateLesson(stored)
        lesson.isChanged = true
        lesson.lastModified = stored.lastModified
    }

    override suspend fun removeLessons(lessons: List<BYLessonDataModel>) {
        lessonDao.deleteLesson(lessons.mapNotNull { lessonDao.loadLessonForId(it.lessonId) })
    }

    /**
     * Only a lesson the server knows in its current state can be shared (it has a cloud id and no
     * change waiting for upload), and only when one of its cards, at any depth, may be shared.
     */
    override suspend fun isShareable(lesson: BYLessonDataModel): Boolean =
        lesson.cloudId > 0 && !lesson.isChanged &&
            MeltaVex2.dataManager().filecardDaoKt.loadFilecards(lesson.lessonId, true, false, false)
                .orEmpty().any { it.filecard.isShareable }

    override suspend fun shareLesson(lesson: BYLessonDataModel): String =
        apiRequest { api.shareLesson(lesson.cloudId.toString()) }
}
