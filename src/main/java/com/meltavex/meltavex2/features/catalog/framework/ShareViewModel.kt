/*
 * Holds the sub-lessons and cards of one lesson for the screens that observe it. The load calls
 * read them on the IO dispatcher and post them to LiveData, and sublessonsAndFilecards joins both
 * lists with sub-lessons first. Hiding takes items out of the posted lists and records them in
 * hiddenLessons or hiddenFilecards, so later loads keep filtering them out until an undo puts them
 * back or a delete call removes them from the database and posts a reload event. categoryId,
 * lessonId and sort are remembered from the last load call, so onLessonDialogResult relies on
 * loadSublessons having run to attach a new lesson to the right parent.
 */
package com.meltavex.meltavex2.features.catalog.framework

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureRepository
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository
import com.meltavex.meltavex2.features.catalog.core.repository.userRepository.BYUserRepository
import com.meltavex.meltavex2.features.catalog.framework.db.feature.FeatureDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.LessonDbDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaDaoKt
import com.meltavex.meltavex2.features.catalog.framework.db.user.UserDataSource
import com.meltavex.meltavex2.features.catalog.framework.rest.ShareLessonApi
import com.meltavex.meltavex2.model.BYFilecard
import com.meltavex.meltavex2.model.BYFilecardCloze
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice
import com.meltavex.meltavex2.model.BYFilecardText
import com.meltavex.meltavex2.model.BYLesson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The content of one lesson (its sub-lessons and cards) shared by the lesson screen and the card
 * preview of the catalog activity. Removed items are hidden first (the user can undo) and deleted
 * by the remove calls.
 */
class ShareViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built on first use, so a screen that never touches lessons, features or user data creates
     * none of these data sources.
     */
    private val lessonRepository by lazy { BYLessonRepository(LessonDbDataSource(application, ShareLessonApi())) }
    private val featureRepository by lazy { BYFeatureRepository(FeatureDataSource(application)) }
    private val userRepository by lazy { BYUserRepository(UserDataSource(application)) }
    /**
     * Only sub-lessons go through this use case; cards are sorted locally by sortedCards.
     */
    private val useCasesSort = com.meltavex.meltavex2.features.catalog.core.usecase.lessons.SortLessons()
    /**
     * A getter, so every access asks MeltaVex2 for the data manager again instead of keeping one.
     */
    private val dataManager get() = MeltaVex2.dataManager()

    val filecards = MutableLiveData<List<BYFilecardDataModel>?>()
    val sublessons = MutableLiveData<List<BYLessonDataModel>?>()
    /**
     * Either source recomputes the whole joined value from the current values of both; a null
     * source counts as empty, so after reset the joined value is an empty list, not null.
     */
    val sublessonsAndFilecards = MediatorLiveData<List<Any>?>().apply {
        val join = { value = sublessons.value.orEmpty() + filecards.value.orEmpty() }
        addSource(sublessons) { join() }
        addSource(filecards) { join() }
    }
    /**
     * Starts true so the screen shows loading until a load posts false; reset sets it back to
     * true.
     */
    val dataIsLoading = MediatorLiveData<Boolean>().apply { value = true }
    /** Index of the selected card among the cards, and whether to scroll there animated. */
    val selectedPos = MutableLiveData<Pair<Int, Boolean>?>()
    val features = MutableLiveData<List<String>?>()
    val showTourGuide = MutableLiveData<ConsumableValue<Boolean>>()
    val isShareable = MutableLiveData<ConsumableValue<BYLessonDataModel?>>()
    val shareLessonContent = MutableLiveData<ConsumableValue<BYLessonDataModel?>>()
    val showErrorMessage = MutableLiveData<ConsumableValue<String?>>()
    val isUserAnonymous = MutableLiveData<ConsumableValue<Boolean?>>()
    val reloadSublessons = MutableLiveData<ConsumableValue<Boolean>>()
    val reloadFilecards = MutableLiveData<ConsumableValue<Boolean>>()
    val isSavingLessonSuccessful = MutableLiveData<Boolean?>()
    val errMsg = MutableLiveData<String?>()

    /**
     * Read by the filters and removeAll inside IO coroutines while hide and undo calls change them
     * from the calling thread.
     */
    private val hiddenLessons = CopyOnWriteArrayList<BYLessonDataModel>()
    private val hiddenFilecards = CopyOnWriteArrayList<BYFilecardDataModel>()
    /**
     * Stay 0 and null until the first load call sets them.
     */
    private var categoryId = 0L
    private var lessonId = 0L
    private var sort: SortType? = null

    /** Forgets the shown lesson when the user goes back to the lesson list. */
    fun reset() {
        // Uses setValue, so reset must run on the main thread.
        sublessons.value = null
        filecards.value = null
        selectedPos.value = null
        dataIsLoading.value = true
    }

    fun loadFeatures() {
        // postValue is needed because this runs on an IO thread, where setValue throws.
        viewModelScope.launch(Dispatchers.IO) { features.postValue(featureRepository.getAllFeatures()) }
    }

    fun isUserAnonymous() {
        viewModelScope.launch(Dispatchers.IO) { isUserAnonymous.postConsumedValue(userRepository.isUserAnonymous()) }
    }

    fun loadSublessons(fkCategoryId: Long, lessonId: Long, sort: SortType?, isCommercial: Boolean, isExam: Boolean) {
        categoryId = fkCategoryId
        this.lessonId = lessonId
        this.sort = sort
        viewModelScope.launch(Dispatchers.IO) {
            // Hidden lessons are matched by lessonId, so a reload triggered by reloadSublessons
            // keeps a lesson hidden while its undo is still possible.
            val list = lessonRepository.getAllLessons(fkCategoryId, lessonId, isCommercial, isExam).orEmpty()
                .filter { lesson -> hiddenLessons.none { it.lessonId == lesson.lessonId } }
                .onEach {
                    // Two repository queries per sub-lesson, both with the total flag set.
                    it.totalLessonCount = lessonRepository.getLessonsCount(it.lessonId, true)
                    it.totalCardCount = lessonRepository.getFilecardCount(it.lessonId, true)
                }
            sublessons.postValue(useCasesSort(list.toMutableList(), sort))
            // Both loads clear the flag on their own, so whichever finishes first ends the loading
            // state.
            dataIsLoading.postValue(false)
        }
    }

    fun loadFilecards(lessonId: Long, sort: SortType?, isCommercial: Boolean, isExam: Boolean) {
        this.lessonId = lessonId
        this.sort = sort
        // Exam takes precedence: isExam true with isCommercial true gives EXAM.
        val type = if (isExam) CategoryType.EXAM else if (isCommercial) CategoryType.COMMERCIAL else CategoryType.USER
        viewModelScope.launch(Dispatchers.IO) {
            // A bare BYLesson carrying only the id is enough to query its cards; cards of other
            // subtypes are dropped because toDataModel returns null for them.
            val list = dataManager.filecardDAO.loadFilecards(BYLesson().apply { this.lessonId = lessonId })
                .mapNotNull { toDataModel(it, type) }
                .filter { card -> hiddenFilecards.none { it.filecardId == card.filecardId } }
            filecards.postValue(sortedCards(list, sort))
            dataIsLoading.postValue(false)
        }
    }

    /**
     * Re-sorts the lists already held without a reload; the stored sort is also used by the next
     * load.
     */
    fun sort(sort: SortType) {
        this.sort = sort
        sublessons.postValue(useCasesSort(sublessons.value?.toMutableList(), sort))
        filecards.postValue(sortedCards(filecards.value.orEmpty(), sort))
    }

    fun hideFilecard(filecard: BYFilecardDataModel) = hideFilecardList(listOf(filecard))

    fun hideFilecardList(list: List<BYFilecardDataModel>) {
        hiddenFilecards.addAll(list)
        // Subtraction relies on the data model's equality, while the load filter matches hidden
        // cards by filecardId.
        filecards.postValue(filecards.value.orEmpty() - list.toSet())
    }

    fun undoHideFilecard(filecard: BYFilecardDataModel, index: Int) {
        hiddenFilecards.remove(filecard)
        // The index is clamped: index 7 with 3 cards left inserts at 3 (the end), index -1 inserts
        // at 0.
        filecards.postValue(filecards.value.orEmpty().toMutableList().apply { add(index.coerceIn(0, size), filecard) })
    }

    fun removeFilecard(filecard: BYFilecardDataModel) = deleteFilecards(listOf(filecard))

    /**
     * A snapshot fixes which cards are deleted at call time, even if more are hidden before the
     * coroutine runs.
     */
    fun removeAllHiddenFilecards() = deleteFilecards(hiddenFilecards.toList())

    fun hideLesson(lesson: BYLessonDataModel) = hideLessonList(listOf(lesson))

    fun hideLessonList(list: List<BYLessonDataModel>) {
        hiddenLessons.addAll(list)
        sublessons.postValue(sublessons.value.orEmpty() - list.toSet())
    }

    fun undoHideLesson(lesson: BYLessonDataModel, position: Int) {
        hiddenLessons.remove(lesson)
        sublessons.postValue(sublessons.value.orEmpty().toMutableList().apply { add(position.coerceIn(0, size), lesson) })
    }

    fun removeLesson(lesson: BYLessonDataModel) = deleteLessons(listOf(lesson))

    /**
     * Same snapshot as for cards: only the lessons hidden at call time are deleted.
     */
    fun removeAllHiddenLessons() = deleteLessons(hiddenLessons.toList())

    /** Deletes the selected sub-lessons and cards together. */
    fun removeList(items: MutableList<Any>) {
        // Each delete returns early on an empty part, so a selection of only cards starts no
        // lesson delete and posts no lesson reload.
        deleteLessons(items.filterIsInstance<BYLessonDataModel>())
        deleteFilecards(items.filterIsInstance<BYFilecardDataModel>())
    }

    /** Stores the card's (already toggled) favourite flag, as the learning screen does. */
    fun setFavourite(filecard: BYFilecardDataModel) {
        viewModelScope.launch(Dispatchers.IO) {
            dataManager.filecardUserDataDAO.favouriteFilecard(filecard.filecardId, filecard.isFavourite)
            // The statistics overview is recomputed after the flag write, before the card list
            // reloads.
            dataManager.statisticsOverviewDAO.updateStatisticsOverviewTable()
            reloadFilecards.postConsumedValue(true)
        }
    }

    /** Posts the lesson when it may be shared, else null. */
    fun isShareable(lesson: BYLessonDataModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // null is posted when the lesson may not be shared, so the observer still gets an
            // answer.
            isShareable.postConsumedValue(if (lessonRepository.isShareable(lesson)) lesson else null)
        }
    }

    /**
     * Hands the lesson on for sharing, with its stored name (the lesson screen asks with a bare
     * model), when one of its cards may be shared; otherwise posts the reason as error message.
     */
    fun sharableLessonHasSharableFileCards(lesson: BYLessonDataModel, fkCategoryId: Long?, isExam: Boolean?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Checks cards with the same query arguments as LessonDbDataSource.isShareable,
            // including cards of nested lessons.
            val hasShareableCard = dataManager.filecardDaoKt.loadFilecards(lesson.lessonId, true, false, false)
                .orEmpty().any { it.filecard.isShareable }
            // The stored name is copied into the caller's model object before it is posted.
            dataManager.lessonDAO.loadLessonForId(lesson.lessonId)?.let { lesson.name = it.name }
            if (hasShareableCard) shareLessonContent.postConsumedValue(lesson)
            else showErrorMessage.postConsumedValue(getApplication<Application>().getString(R.string.catalog_nothing_to_share))
        }
    }

    /** Renames a sub-lesson. A blank name is refused with an error message. */
    fun saveLesson(lesson: BYLessonDataModel) {
        // refusedBlank writes with setValue, so this and onLessonDialogResult must be called on
        // the main thread.
        if (refusedBlank(lesson.name)) return
        viewModelScope.launch(Dispatchers.IO) {
            lessonRepository.renameLesson(lesson)
            isSavingLessonSuccessful.postValue(true)
            reloadSublessons.postConsumedValue(true)
        }
    }

    /** Creates a sub-lesson of the shown lesson. A blank name is refused with an error message. */
    fun onLessonDialogResult(name: String, unusedFirst: Any?, unusedSecond: Any?) {
        if (refusedBlank(name)) return
        // Next order id after the highest shown: sub-lessons with 1, 4 and 2 give 5; with no
        // sub-lessons loaded it is 1.
        val order = (sublessons.value?.maxOfOrNull { it.orderId } ?: 0L) + 1
        // Created with lesson id 0; the stored row with its real id arrives with the reload.
        val lesson = BYLessonDataModel(0, categoryId, name.trim(), isChanged = true, lastModified = System.currentTimeMillis(),
            parentLessonId = lessonId, orderId = order)
        viewModelScope.launch(Dispatchers.IO) {
            lessonRepository.addLesson(lesson)
            isSavingLessonSuccessful.postValue(true)
            reloadSublessons.postConsumedValue(true)
        }
    }

    private fun refusedBlank(name: String): Boolean {
        if (name.isNotBlank()) return false
        errMsg.value = getApplication<Application>().getString(R.string.errorTextIsEmpty)
        // The error text is set before the failure flag, so an observer of the flag can already
        // read errMsg.
        isSavingLessonSuccessful.value = false
        return true
    }

    private fun deleteLessons(list: List<BYLessonDataModel>) {
        // An empty list starts no coroutine and posts no reload event.
        if (list.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            lessonRepository.removeLessons(list)
            // Hidden entries are dropped only after the database delete, so a reload in between
            // still filters them out.
            hiddenLessons.removeAll(list)
            reloadSublessons.postConsumedValue(true)
        }
    }

    /** Deletes the cards and their media (flagged for the next upload). */
    private fun deleteFilecards(list: List<BYFilecardDataModel>) {
        if (list.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            val mediaDao = BYMediaDaoKt(dataManager.database)
            // Ids with no stored card are skipped by mapNotNull here, but media deletion below
            // still runs for every id in the list.
            dataManager.filecardDAO.deleteFilecard(list.mapNotNull { dataManager.filecardDAO.loadFilecardForId(it.filecardId) })
            list.forEach { mediaDao.deleteMedias(it.filecardId) }
            hiddenFilecards.removeAll(list)
            reloadFilecards.postConsumedValue(true)
        }
    }

    /**
     * Multiple choice cards load their choices only when none are set yet; cloze cards always
     * reload their input items.
     */
    private fun toDataModel(card: BYFilecard, type: CategoryType): BYFilecardDataModel? = when (card) {
        is BYFilecardText -> card.toTextCardModel(type)
        is BYFilecardMultipleChoice -> card.apply { if (choices.isEmpty()) choices = dataManager.filecardDAO.loadChoices(card) }
            .toMultipleChoiceCardModel(type)
        is BYFilecardCloze -> card.apply { clozedMap = dataManager.filecardDAO.loadClozeInputItems(card) }.toClozeCardModel(type)
        else -> null
    }

    private fun sortedCards(list: List<BYFilecardDataModel>, sort: SortType?) = when (sort) {
        // Case-insensitive compare puts "apple" before "Banana"; a null sort keeps the database
        // order.
        SortType.NAME_ASC -> list.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.question })
        SortType.NAME_DESC -> list.sortedWith(compareByDescending(String.CASE_INSENSITIVE_ORDER) { it.question })
        SortType.LAST_MODIFIED_ASC -> list.sortedBy { it.lastModified }
        SortType.LAST_MODIFIED_DESC -> list.sortedByDescending { it.lastModified }
        SortType.ORDER_ID_ASC -> list.sortedBy { it.orderId }
        SortType.ORDER_ID_DESC -> list.sortedByDescending { it.orderId }
        null -> list
    }
}
