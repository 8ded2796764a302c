/*
 * Builds a user-category lesson from the trimmed field text and passes it to the view model's
 * save, ordering it after the listed lessons.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.google.android.material.textfield.TextInputEditText

internal class CreateLessonAction(private val eText: TextInputEditText, private val fragment: LessonFragment) : () -> Unit {
    override fun invoke() {
        val lessonTitle = eText.text.toString().trim()
        fragment.arguments?.let {
            // A null category id returns from invoke itself (let is inline), so nothing is saved;
            // absent arguments also skip saving.
            val nonNullableCategoryId = LessonFragmentArgs.fromBundle(it).categoryId
                ?: return
            val categoryId = nonNullableCategoryId.toLong()
            val now = System.currentTimeMillis()
            // Only BYLessonDataModel entries count: three listed lessons give order 4.
            val order = fragment.lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>().size + 1L
            val categoryType = CategoryType.USER
            val byLesson = BYLessonDataModel(0, categoryId, lessonTitle, 0, true, false, now, false, null, 0, 0, 0, 0, 0, order, 0, 0, categoryType, false, null, false, null)
            fragment.mViewModel.save(byLesson)
        }
    }
}
