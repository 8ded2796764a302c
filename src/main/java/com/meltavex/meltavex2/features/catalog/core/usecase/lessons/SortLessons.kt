/*
 * Sorts lessons by a SortType into a new list; the input list is never modified.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType

/**
 * Orders lessons for the catalog list. Names compare without regard to case; a null sort keeps the
 * given order.
 */
class SortLessons {

    /**
     * If sort is null, the same list object comes back unsorted. If lessons is null, the result is
     * null.
     */
    operator fun invoke(lessons: MutableList<BYLessonDataModel>?, sort: SortType?): List<BYLessonDataModel>? {
        val comparator: Comparator<BYLessonDataModel> = when (sort ?: return lessons) {
            // Example: the names b, A and c sort to A, b, c, because case is ignored.
            SortType.NAME_ASC -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
            SortType.NAME_DESC -> compareByDescending(String.CASE_INSENSITIVE_ORDER) { it.name }
            SortType.LAST_MODIFIED_ASC -> compareBy { it.lastModified }
            SortType.LAST_MODIFIED_DESC -> compareByDescending { it.lastModified }
            SortType.ORDER_ID_ASC -> compareBy { it.orderId }
            SortType.ORDER_ID_DESC -> compareByDescending { it.orderId }
        }
        // sortedWith is stable, so lessons with equal keys keep their given order.
        return lessons?.sortedWith(comparator)
    }
}
