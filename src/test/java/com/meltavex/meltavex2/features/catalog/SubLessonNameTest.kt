/*
 * Drives ShareViewModel as the lesson screen does. It loads the sub-lessons of a stored lesson,
 * then feeds the name dialog two results. A whitespace-only name sets the saving flag to false and
 * fills errMsg. A real name is stored asynchronously, so the test polls the DAO every 20 ms for up
 * to five seconds before checking that the one child is there.
 */
package com.meltavex.meltavex2.features.catalog

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel
import com.meltavex.meltavex2.model.BYCategory
import com.meltavex.meltavex2.model.BYLesson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Creating a sub-lesson from the lesson screen: a blank name is refused, a real one is stored
 * under the shown lesson.
 */
@RunWith(RobolectricTestRunner::class)
class SubLessonNameTest {

    @Test
    fun blankSubLessonNameIsRefusedAndAGivenOneStored() {
        val category = BYCategory().apply { name = "History" }.also { MeltaVex2.dataManager().categoryDAO.saveCategory(it) }
        val parent = BYLesson().apply { name = "Rome"; categoryId = category.categoryId }
            .also { MeltaVex2.dataManager().lessonDAO.saveLesson(it) }
        val viewModel = ShareViewModel(RuntimeEnvironment.getApplication())
        // Loading first tells the view model which lesson is shown, and that lesson becomes the
        // parent of the new one.
        viewModel.loadSublessons(category.categoryId, parent.lessonId, null, false, false)

        viewModel.onLessonDialogResult("   ", null, null)
        assertFalse(viewModel.isSavingLessonSuccessful.value!!)
        assertEquals("Please enter a name.", viewModel.errMsg.value)

        viewModel.onLessonDialogResult("Emperors", null, null)
        val lessons = MeltaVex2.dataManager().lessonDAO
        val deadline = System.currentTimeMillis() + 5000
        // The loop stops at the first non-empty load or at the deadline; the assertion below then
        // reports whichever case was reached.
        while (lessons.loadLessons(parent, false).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf("Emperors"), lessons.loadLessons(parent, false).map { it.name })
    }
}
