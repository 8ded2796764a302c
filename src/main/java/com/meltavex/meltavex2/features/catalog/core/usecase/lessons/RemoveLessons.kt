/*
 * Removes a list of lessons in one repository call and hands the list over as given.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

class RemoveLessons(private val repository: BYLessonRepository) {

    suspend operator fun invoke(lessons: List<BYLessonDataModel>) = repository.removeLessons(lessons)
}
