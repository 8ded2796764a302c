package com.meltavex.meltavex2.features.catalog.core.data.filecard

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.model.BYChoice

/**
 * A multiple-choice card with its choices in the order they are shown. Any number of choices may
 * be right.
 */
class BYMultipleChoiceCardDataModel(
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
    val choices: List<BYChoice>
) : BYFilecardDataModel(filecardId, fkLessonId, question, crib, orderId, lastModified, isFavourite, isShared, isShareable, categoryType)
