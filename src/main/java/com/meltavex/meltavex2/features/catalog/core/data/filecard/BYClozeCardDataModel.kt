package com.meltavex.meltavex2.features.catalog.core.data.filecard

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType

/**
 * A cloze card. text is the card's answer text, in which each gap is written as {{uuid}}; gaps
 * maps each uuid to the expected answer. With pretendPossibleAnswers the learner picks each gap's
 * answer from all the card's answers instead of typing it.
 */
class BYClozeCardDataModel(
    filecardId: Long,
    fkLessonId: Long,
    question: String,
    crib: String?,
    orderId: Long,
    lastModified: Long,
    isFavourite: Boolean,
    isShared: Boolean,
    isShareable: Boolean,
    categoryType: CategoryType,
    val text: String,
    val gaps: Map<String, String>,
    val caseSensitive: Boolean,
    val pretendPossibleAnswers: Boolean
) : BYFilecardDataModel(filecardId, fkLessonId, question, crib, orderId, lastModified, isFavourite, isShared, isShareable, categoryType)
