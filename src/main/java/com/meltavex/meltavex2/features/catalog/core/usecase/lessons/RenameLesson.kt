/*
 * Stores a lesson's new name. Only the model is passed, so the caller sets its name field first.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

class RenameLesson(private val repository: BYLessonRepository) {

    suspend operator fun invoke(lesson: BYLessonDataModel) = repository.renameLesson(lesson)
}
