package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

class ShareLesson(private val repository: BYLessonRepository) {

    /**
     * The sharing link of the lesson; throws when the server refuses it.
     */
    suspend operator fun invoke(lesson: BYLessonDataModel): String = repository.shareLesson(lesson)
}
