package com.meltavex.meltavex2.features.catalog.core.data.lesson

import com.meltavex.meltavex2.features.catalog.core.data.SerializableParcelable
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel

/**
 * A lesson row of the catalog (root lesson or sub-lesson). parentLessonId 0 marks a root lesson.
 * lessonCount/cardCount count the direct sub-lessons and cards, totalLessonCount/totalCardCount
 * include the whole subtree. A multimedia lesson carries its media (EPUB, video, attachment or
 * web based training) instead of cards.
 */
class BYLessonDataModel(
    val lessonId: Long,
    val categoryId: Long,
    var name: String,
    val cloudId: Long = 0,
    var isChanged: Boolean = false,
    val isDeleted: Boolean = false,
    var lastModified: Long = 0,
    val isMultimedia: Boolean = false,
    val progress: String? = null,
    var lessonCount: Int = 0,
    var totalLessonCount: Int = 0,
    var cardCount: Int = 0,
    var totalCardCount: Int = 0,
    val parentLessonId: Long = 0,
    val orderId: Long = 0,
    val learnGroupRef: Long = 0,
    val learnGroupExamRef: Long = 0,
    val categoryType: CategoryType = CategoryType.USER,
    val passed: Boolean = false,
    val media: BYMediaDataModel? = null,
    var isOnActionModeSelected: Boolean = false,
    val mediaName: String? = null
) : SerializableParcelable() {

    /**
     * The selection flag under the name the lesson list uses.
     */
    var onActionModeSelected: Boolean
        get() = isOnActionModeSelected
        @JvmName("setOnActionModeSelectedFlag")
        set(value) {
            isOnActionModeSelected = value
        }

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val CREATOR = ModelCreator(BYLessonDataModel::class.java)
    }
}
