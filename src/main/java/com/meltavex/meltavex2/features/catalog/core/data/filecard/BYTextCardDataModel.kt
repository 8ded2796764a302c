package com.meltavex.meltavex2.features.catalog.core.data.filecard

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel

/**
 * A question/answer card. A vocab card (isVocab) keeps its image and audio in mediaList, each file
 * named after the side it belongs to (see [VocabCardState]).
 */
class BYTextCardDataModel(
    filecardId: Long,
    fkLessonId: Long,
    question: String,
    val answer: String,
    crib: String?,
    orderId: Long,
    lastModified: Long,
    isFavourite: Boolean,
    isShared: Boolean,
    isShareable: Boolean,
    categoryType: CategoryType,
    val isVocab: Boolean,
    val mediaList: List<BYMediaDataModel>?
) : BYFilecardDataModel(filecardId, fkLessonId, question, crib, orderId, lastModified, isFavourite, isShared, isShareable, categoryType)
