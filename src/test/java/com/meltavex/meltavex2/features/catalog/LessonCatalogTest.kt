/*
 * Joins the lesson use cases to a real BYLessonRepository over LessonDbDataSource on the
 * Robolectric app database. It checks listing with direct and total counts, adding, renaming and
 * removing, and sorting. Each test instance saves its own Languages category while it is built.
 * The helpers store lessons and text cards straight through the DAOs, and the use cases then read
 * them back. The sort test works in memory on data model rows only.
 */
package com.meltavex.meltavex2.features.catalog

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.AddLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetAllLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetFileCardCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RenameLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.SortLessons
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.LessonDbDataSource
import com.meltavex.meltavex2.features.catalog.framework.rest.ShareLessonApi
import com.meltavex.meltavex2.model.BYCategory
import com.meltavex.meltavex2.model.BYFilecardText
import com.meltavex.meltavex2.model.BYLesson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The lesson list of the catalog, joined as LessonViewModel joins it: use cases over
 * BYLessonRepository over LessonDbDataSource over the app's database.
 */
@RunWith(RobolectricTestRunner::class)
class LessonCatalogTest {

    private val repository = BYLessonRepository(LessonDbDataSource(RuntimeEnvironment.getApplication(), ShareLessonApi()))
    /**
     * JUnit builds a new instance for each test, so every test saves and uses a category of its
     * own.
     */
    private val categoryId = BYCategory().apply { name = "Languages" }
        .also { MeltaVex2.dataManager().categoryDAO.saveCategory(it) }.categoryId

    /**
     * A parent of 0 makes a root lesson, which GetAllLessons lists when asked for parent 0.
     */
    private fun lesson(name: String, parent: Long = 0) = BYLesson().apply {
        this.name = name
        categoryId = this@LessonCatalogTest.categoryId
        parentLessonId = parent
    }.also { MeltaVex2.dataManager().lessonDAO.saveLesson(it) }.lessonId

    private fun card(lessonId: Long) = MeltaVex2.dataManager().filecardDAO.insertNewFilecard(
        BYFilecardText().apply { this.lessonId = lessonId; question = "q"; answer = "a" })

    /**
     * A null list gives no names rather than failing.
     */
    private fun names(list: List<BYLessonDataModel>?) = list.orEmpty().map { it.name }

    @Test
    fun rootLessonsAreListedWithDirectAndTotalCounts() = runBlocking {
        val french = lesson("French")
        val verbs = lesson("Verbs", french)
        val irregular = lesson("Irregular", verbs)
        // The tree is French with 2 cards, under it Verbs with 1, under that Irregular with 1, and
        // Spanish as a second root.
        repeat(2) { card(french) }
        card(verbs)
        card(irregular)
        lesson("Spanish")

        val lessons = GetAllLessons(repository)(categoryId, 0, false, false)!!
        assertEquals(listOf("French", "Spanish"), names(lessons))
        val frenchRow = lessons[0]
        // Only Verbs is directly under French; with the flag set Irregular counts too, which gives
        // 2.
        assertEquals(1, GetLessonCount(repository)(frenchRow.lessonId))
        assertEquals(2, GetLessonCount(repository)(frenchRow.lessonId, true))
        assertEquals(2, GetFileCardCount(repository)(frenchRow.lessonId))
        // Direct cards are French's own 2; the total adds Verbs and Irregular: 2 + 1 + 1 = 4.
        assertEquals(4, GetFileCardCount(repository)(frenchRow.lessonId, true))
        // Asking with French as parent lists Verbs but not Irregular, one level further down.
        assertEquals(listOf("Verbs"), names(GetAllLessons(repository)(categoryId, french, false, false)))
    }

    @Test
    fun lessonIsAddedRenamedAndRemovedWithItsCards() = runBlocking {
        val now = System.currentTimeMillis()
        // as CreateLessonAction builds it
        AddLesson(repository)(BYLessonDataModel(0, categoryId, "Grammar", 0, true, false, now, false, null, 0, 0, 0, 0, 0, 1L, 0, 0, CategoryType.USER, false, null, false, null))
        // single fails unless exactly one root lesson exists, so this also checks that nothing
        // else was added.
        val added = GetAllLessons(repository)(categoryId, 0, false, false)!!.single()
        assertEquals("Grammar", added.name)
        card(added.lessonId)

        added.name = "Syntax"
        RenameLesson(repository)(added)
        val renamed = GetAllLessons(repository)(categoryId, 0, false, false)!!.single()
        assertEquals("Syntax", renamed.name)
        // The renamed lesson is read back from the database flagged as changed.
        assertTrue(renamed.isChanged)

        RemoveLesson(repository)(renamed)
        assertTrue(GetAllLessons(repository)(categoryId, 0, false, false)!!.isEmpty())
        // A count of 0 for the removed id shows that its card went with it.
        assertEquals(0, GetFileCardCount(repository)(renamed.lessonId))
    }

    @Test
    fun lessonsAreSortedByNameAndLastChangeBothWays() {
        // Only the name and lastModified matter to the sort.
        fun row(name: String, lastModified: Long) = BYLessonDataModel(lastModified, categoryId, name, lastModified = lastModified)
        val lessons = mutableListOf(row("banana", 20), row("Apple", 30), row("cherry", 10))
        val sort = SortLessons()
        assertEquals(listOf("Apple", "banana", "cherry"), names(sort(lessons, SortType.NAME_ASC)))
        assertEquals(listOf("cherry", "banana", "Apple"), names(sort(lessons, SortType.NAME_DESC)))
        // Ascending by time gives cherry at 10, banana at 20 and Apple at 30; descending reverses
        // it.
        assertEquals(listOf("cherry", "banana", "Apple"), names(sort(lessons, SortType.LAST_MODIFIED_ASC)))
        assertEquals(listOf("Apple", "banana", "cherry"), names(sort(lessons, SortType.LAST_MODIFIED_DESC)))
        // A null sort type returns the input order, and because the same list is passed to every
        // call, that order also shows that the earlier sorts left the list unchanged.
        assertEquals(listOf("banana", "Apple", "cherry"), names(sort(lessons, null)))
    }
}
