package com.meltavex.meltavex2.features.catalog.core.data.filecard

import com.meltavex.meltavex2.features.catalog.core.data.SerializableParcelable
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType

/**
 * A filecard as the catalog lists and previews it and as the learning page renders it. The kind
 * of card is the subclass: text (also vocab), multiple choice or cloze. categoryType is the type
 * of the category the card's lesson belongs to; it decides whether the card may be edited.
 */
abstract class BYFilecardDataModel(
    val filecardId: Long,
    val fkLessonId: Long,
    val question: String,
    val crib: String?,
    val orderId: Long,
    val lastModified: Long,
    var isFavourite: Boolean,
    val isShared: Boolean,
    val isShareable: Boolean,
    val categoryType: CategoryType
) : SerializableParcelable() {

    var isOnActionModeSelected: Boolean = false
    var isOnTabletSelected: Boolean = false

    /**
     * True when the crib holds more than whitespace.
     */
    fun hasCrib() = !crib.isNullOrBlank()

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val CREATOR = ModelCreator(BYFilecardDataModel::class.java)
    }
}
