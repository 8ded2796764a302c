package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

/**
 * A lesson to share, with the sublessons and cards chosen with it (empty: the whole lesson).
 */
data class SubLessonWithFilecardsDto(
    val lesson: BYLessonDataModel,
    val sublessons: MutableList<BYLessonDataModel>,
    val filecards: MutableList<BYFilecardDataModel>
)
