package com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

/**
 * Where the lessons of the catalog are kept. Counts with total = true include the whole subtree of
 * the lesson, otherwise only its direct sub-lessons or cards.
 */
interface BYLessonDataSource {
    suspend fun getAllLessons(categoryId: Long, parentLessonId: Long, isCommercial: Boolean, isExam: Boolean): List<BYLessonDataModel>?
    suspend fun addLesson(lesson: BYLessonDataModel)
    suspend fun getLessonsCount(lessonId: Long, total: Boolean): Int
    suspend fun getFilecardCount(lessonId: Long, total: Boolean): Int
    suspend fun removeLesson(lesson: BYLessonDataModel)
    suspend fun renameLesson(lesson: BYLessonDataModel)
    suspend fun removeLessons(lessons: List<BYLessonDataModel>)
    suspend fun isShareable(lesson: BYLessonDataModel): Boolean
    suspend fun shareLesson(lesson: BYLessonDataModel): String
}
