/*
 * Passes each lesson operation to one data source. It adds only a default for the two count calls:
 * without total, a count covers just the lesson's direct sub-lessons or cards.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

class BYLessonRepository(private val dataSource: BYLessonDataSource) {

    /**
     * A null list from the data source is passed on as it is.
     */
    suspend fun getAllLessons(categoryId: Long, parentLessonId: Long, isCommercial: Boolean, isExam: Boolean) =
        dataSource.getAllLessons(categoryId, parentLessonId, isCommercial, isExam)

    suspend fun addLesson(lesson: BYLessonDataModel) = dataSource.addLesson(lesson)

    /**
     * total defaults to false here because the data source interface has no default. Pass true to
     * count the whole subtree.
     */
    suspend fun getLessonsCount(lessonId: Long, total: Boolean = false) = dataSource.getLessonsCount(lessonId, total)

    suspend fun getFilecardCount(lessonId: Long, total: Boolean = false) = dataSource.getFilecardCount(lessonId, total)

    suspend fun removeLesson(lesson: BYLessonDataModel) = dataSource.removeLesson(lesson)

    suspend fun renameLesson(lesson: BYLessonDataModel) = dataSource.renameLesson(lesson)

    suspend fun removeLessons(lessons: List<BYLessonDataModel>) = dataSource.removeLessons(lessons)

    suspend fun isShareable(lesson: BYLessonDataModel) = dataSource.isShareable(lesson)

    suspend fun shareLesson(lesson: BYLessonDataModel) = dataSource.shareLesson(lesson)
}
