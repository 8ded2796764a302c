/*
 * Lists the lessons of one category under one parent lesson, passing all four arguments through
 * unchanged.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

class GetAllLessons(private val repository: BYLessonRepository) {

    /**
     * A null result is passed on rather than turned into an empty list.
     */
    suspend operator fun invoke(categoryId: Long, parentLessonId: Long, isCommercial: Boolean, isExam: Boolean): List<BYLessonDataModel>? =
        repository.getAllLessons(categoryId, parentLessonId, isCommercial, isExam)
}
