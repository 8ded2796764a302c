package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

class GetFileCardCount(private val repository: BYLessonRepository) {

    /**
     * The live cards of the lesson itself, or with total of its whole subtree.
     */
    suspend operator fun invoke(lessonId: Long, total: Boolean = false): Int = repository.getFilecardCount(lessonId, total)
}
