package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

class GetLessonCount(private val repository: BYLessonRepository) {

    /**
     * The live sub-lessons of the lesson: the direct ones, or with total all of the subtree.
     */
    suspend operator fun invoke(lessonId: Long, total: Boolean = false): Int = repository.getLessonsCount(lessonId, total)
}
