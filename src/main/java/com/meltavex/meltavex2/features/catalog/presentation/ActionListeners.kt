package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

/**
 * Row events of the category and lesson lists. In action mode a row tap goes to
 * onClickActionMode with the row's position, and the adapter reports the new selection size.
 */
interface ActionListenerCategoryLesson {
    fun onClickItem(
        id: Long,
        name: String,
        lessonCount: Int,
        filecardCount: Int,
        isChanged: Boolean,
        cloudId: Long,
        fkCategoryId: Long,
        isExam: Boolean,
        isCommercial: Boolean
    )

    fun onClickItemMenu(id: Long, name: String, position: Int)

    fun actionModeSelectedSize(size: Int)

    fun onClickActionMode(index: Int)
}

/** A tap on a lesson that holds media (EPUB, video, attachment, web based training). */
interface ActionListenerMultimediaLesson {
    fun onClickMultimediaLesson(lesson: BYLessonDataModel)
}

/** Row events of the cards in the sub-lesson list. */
interface ActionListenerFilecard {
    fun onClickFilecard(filecard: BYFilecardDataModel, position: Int)

    fun onClickFilecardItemMenu(id: Long, name: String, position: Int)

    fun onClickFilecardFavoriteItem(filecard: BYFilecardDataModel, position: Int)
}

/** The join row above the lessons of an exam category. */
interface ActionListenerJoinLearnGroup {
    fun onClickJoinLearnGroup(joinCode: String)

    fun onClickHelpButton()
}
