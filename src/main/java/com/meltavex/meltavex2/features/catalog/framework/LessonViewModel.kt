/*
 * Backs a lesson list screen. It loads a category's lessons through use cases built on the lesson,
 * feature, user and learn group repositories, fills in lesson and card counts, optionally sorts
 * the list, and publishes the result and many one-shot events through LiveData. Hiding a lesson
 * drops it from the shown list and records it in a shared hidden list; loadLessons filters against
 * that list, undoHide takes a lesson back, and removeAllHiddenLessons deletes the hidden ones.
 * Writes run on a separate IO scope and post changed when done, while lookups run in
 * viewModelScope on the IO dispatcher.
 */
package com.meltavex.meltavex2.features.catalog.framework

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.meltavex2.BYApplication
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.authorization.BYAuthorityManager
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureRepository
import com.meltavex.meltavex2.features.catalog.core.repository.learnGroupRepository.BYLearnGroupRepository
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository
import com.meltavex.meltavex2.features.catalog.core.repository.userRepository.BYUserRepository
import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures
import com.meltavex.meltavex2.features.catalog.core.usecase.learnGroup.GetLearnGroupName
import com.meltavex.meltavex2.features.catalog.core.usecase.learnGroup.JoinLearnGroup
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.AddLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetAllLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetFileCardCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.IsShareable
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RenameLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.ShareLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.SortLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.user.GetUserID
import com.meltavex.meltavex2.features.catalog.core.usecase.user.IsUserAnonymous
import com.meltavex.meltavex2.features.catalog.framework.db.feature.FeatureDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.LessonDbDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.user.UserDataSource
import com.meltavex.meltavex2.features.catalog.framework.rest.ShareLessonApi
import com.meltavex.meltavex2.features.catalog.framework.rest.learnGroup.JoinLearnGroupApi
import com.meltavex.meltavex2.features.catalog.framework.rest.learnGroup.LearnGroupRestDataSource
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.model.BYAuthorityType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Collections

class LessonViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This scope has its own Job and is not cancelled with viewModelScope, so saves, renames and
     * removals launched here keep running after the ViewModel is cleared.
     */
    private val _coroutineScope = CoroutineScope(Dispatchers.IO)

    //repositories
    private val _lessonRepository by lazy { BYLessonRepository(LessonDbDataSource(application, ShareLessonApi.invoke())) }
    private val _featureRepository by lazy { BYFeatureRepository(FeatureDataSource(application)) }
    private val _userRepository by lazy { BYUserRepository(UserDataSource(application)) }
    private val _examRepository by lazy { BYLearnGroupRepository(LearnGroupRestDataSource(application, JoinLearnGroupApi.invoke())) }

    //UseCases
    private val _useCases = LessonUseCases(
            GetAllLessons(_lessonRepository),
            AddLesson(_lessonRepository),
            GetLessonCount(_lessonRepository),
            GetFileCardCount(_lessonRepository),
            RemoveLesson(_lessonRepository),
            RenameLesson(_lessonRepository),
            RemoveLessons(_lessonRepository),
            IsShareable(_lessonRepository),
            ShareLesson(_lessonRepository),
            SortLessons(),
            GetAllFeatures(_featureRepository),
            IsUserAnonymous(_userRepository),
            GetUserID(_userRepository),
            GetLearnGroupName(_examRepository),
            JoinLearnGroup(_examRepository)
    )

    /**
     * This stays null until a load posts a value, and loadLessons uses that null to decide whether
     * to show the loading state.
     */
    val lessons = MutableLiveData<List<BYLessonDataModel>?>()
    /**
     * Holds lessons the user has hidden but that are not yet deleted. hide and undoHide change it
     * on the caller's thread while coroutines read it on IO, so readers copy it under its own lock
     * before they iterate.
     */
    private val _hiddenLessons = Collections.synchronizedList(mutableListOf<BYLessonDataModel>())
    val changed = MutableLiveData<ConsumableValue<Boolean>>()

    val isSharing = MutableLiveData<Boolean>()
    /**
     * The result is paired with the lesson it was computed for, so the observer knows which lesson
     * to share.
     */
    var isShareable = MutableLiveData<ConsumableValue<Pair<Boolean, BYLessonDataModel>?>>()
    val shareLessonContent = MutableLiveData<ConsumableValue<String?>>()
    val joinLearnGroupContent = MutableLiveData<ConsumableValue<Pair<String, String>>>()
    val joinedLearnGroupContent = MutableLiveData<ConsumableValue<Triple<String, String, Boolean>>>()
    val isSorting = MutableLiveData<Boolean>()
    val features = MutableLiveData<ConsumableValue<List<String>>>()
    val isUserAnonymous = MutableLiveData<ConsumableValue<Boolean>>()

    /**
     * Starts as true so the screen shows loading before the first result arrives.
     */
    private val _dataIsLoading = MutableLiveData(true)
    val dataIsLoading: LiveData<Boolean> get() = _dataIsLoading

    val showErrorMessage = MutableLiveData<ConsumableValue<String>>()
    val showNoteMessage = MutableLiveData<ConsumableValue<String>>()

    fun loadLessons(categoryId: Long, sortState: SortType?, isCommercial: Boolean, isExam: Boolean) {

        // Only the first load shows the loading state: lessons.value is null at start, which gives
        // true, and after any posted list it gives false.
        _dataIsLoading.value = lessons.value == null

        viewModelScope.launch(Dispatchers.IO) {

            // If this returns null, the steps below are skipped, null is posted to lessons, and
            // loading is still cleared.
            val list = _useCases.getAllLessons(categoryId, 0, isCommercial, isExam)?.toMutableList()

            list?.forEach {
                // Each lesson needs four sequential calls, a plain and a true variant for lessons
                // and for cards, so load time grows with the lesson count.
                it.lessonCount = _useCases.getLessonsCount(it.lessonId)
                it.totalLessonCount = _useCases.getLessonsCount(it.lessonId, true)

                it.cardCount = _useCases.getFileCardCount(it.lessonId)
                it.totalCardCount = _useCases.getFileCardCount(it.lessonId, true)
            }

            // hidden lessons are waiting for their removal and stay out of the list
            val hidden = synchronized(_hiddenLessons) { _hiddenLessons.toList() }
            // Matching is by lessonId, because reloaded models are new objects: a hidden lesson
            // with id 7 removes the freshly loaded lesson with id 7.
            list?.removeAll { hidden.any { item -> item.lessonId == it.lessonId } }

            // A null sortState keeps the order returned by getAllLessons.
            val result = if (sortState != null) _useCases.sortLessons(list?.toMutableList(), sortState) else list
            lessons.postValue(result?.toMutableList())

            _dataIsLoading.postValue(false)
        }
    }

    /**
     * This is fire-and-forget; the changed event tells the observer that the stored data was
     * modified.
     */
    fun save(lessonDataModel: BYLessonDataModel) {
        _coroutineScope.launch {
            _useCases.addLesson(lessonDataModel)
            changed.postConsumedValue(true)
        }
    }

    fun isShareable(lessonDataModel: BYLessonDataModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // isSharing is set before the check starts; the paired result is posted once the check
            // ends.
            isSharing.postValue(true)
            isShareable.postConsumedValue(_useCases.isShareable(lessonDataModel) to lessonDataModel)
        }
    }

    fun shareLesson(lessonDataModel: BYLessonDataModel) {
        // Failures from the share use case or from building the message end up here: they are
        // logged, and the message, or an empty string if it is null, goes to showErrorMessage.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            BYLogger.log("LessonViewModel", BYLogSettings.Module.UI, BYLogSettings.Level.e, "Sharing lesson ${lessonDataModel.lessonId} failed: " + (exception.message
                    ?: ""))
            showErrorMessage.postConsumedValue(exception.message ?: "")
        }

        viewModelScope.launch(exceptionHandler + Dispatchers.IO) {
            val shareLink = _useCases.shareLesson(lessonDataModel)
            // The message combines the lesson name with the link returned by the use case; see
            // createShareMessage.
            shareLessonContent.postConsumedValue(createShareMessage(lessonDataModel, shareLink))
        }
    }

    fun getLearnGroupName(joinCode: String) {
        // Offline callers get a note and return at once, and the use case is never called.
        if (!BYApplication.isOnline(getApplication())) {
            showNoteMessage.postConsumedValue(MeltaVex2.applicationContext.getString(R.string.connect_to_internet_msg))
            return;
        }

        // Every failure, including network errors and a JSONException from a missing key, shows
        // the same "no learn group found" note.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->

            BYLogger.log("LessonViewModel", BYLogSettings.Module.UI, BYLogSettings.Level.e, "Getting learn group name for join code $joinCode failed: " + (exception.message
                    ?: ""))
            showNoteMessage.postConsumedValue(MeltaVex2.applicationContext.getString(R.string.no_learn_group_with_code_found))
        }

        viewModelScope.launch(exceptionHandler + Dispatchers.IO) {
            val res = _useCases.getLearnGroupName(joinCode);
            // The reply must have the shape {"learngroup": {"name": ...}}; the name is paired with
            // the join code for the observer.
            val jsonObj = JSONObject(res)
            val name = jsonObj.getJSONObject("learngroup").getString("name")
            joinLearnGroupContent.postConsumedValue(Pair(joinCode, name))
        }
    }

    fun joinLearnGroup(joinCode: String, name: String) {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            val message = exception.message ?: ""
            // The cause's message is treated as a status code. A cause message of "403" leads to
            // showNoteMessage, while "500" or a missing cause leads to showErrorMessage.
            val errorCode = exception.cause?.message
            BYLogger.log("LessonViewModel", BYLogSettings.Module.UI, BYLogSettings.Level.e, "Joining learn group with join code $joinCode failed: $message $errorCode")

            if (errorCode != null && (errorCode == "400" || errorCode == "403"))
                showNoteMessage.postConsumedValue(message)
            else
                showErrorMessage.postConsumedValue(message)
        }

        viewModelScope.launch(exceptionHandler + Dispatchers.IO) {
            // The user id is fetched first because the join call needs it.
            val userID = _useCases.getUserID()

            _useCases.joinLearnGroup(joinCode, userID)

            // The third value is true when the current user does not have the student role.
            val isStudent = BYAuthorityManager.getInstance().hasUserRoleOf(BYAuthorityType.ROLE_STUDENT)
            joinedLearnGroupContent.postConsumedValue(Triple(joinCode, name, !isStudent))
        }
    }

    /**
     * Reads lessons.value on the calling thread and removes the lesson by equality. The lesson is
     * also recorded as hidden so that a reload still leaves it out. If lessons.value is null, null
     * is posted but the lesson is still recorded.
     */
    fun hide(lessonDataModel: BYLessonDataModel) {
        val list = lessons.value?.toMutableList()
        list?.remove(lessonDataModel)
        _hiddenLessons.add(lessonDataModel)
        lessons.postValue(list)
    }

    /**
     * position must be within 0..size of the current list, or add throws
     * IndexOutOfBoundsException. Removing the lesson from the hidden list lets later loads show it
     * again.
     */
    fun undoHide(lessonDataModel: BYLessonDataModel, position: Int) {
        val list = lessons.value?.toMutableList()
        list?.add(position, lessonDataModel)
        _hiddenLessons.remove(lessonDataModel)
        lessons.postValue(_useCases.sortLessons(list, sortValue))
    }

    /**
     * Deletes a single lesson right away and, unlike removeAllHiddenLessons, posts changed
     * afterwards.
     */
    fun remove(lessonDataModel: BYLessonDataModel) {
        _coroutineScope.launch {
            _useCases.removeLesson(lessonDataModel)
            changed.postConsumedValue(true)
        }
    }

    fun removeAllHiddenLessons() {
        _coroutineScope.launch {
            // The snapshot is taken under the lock, and deletion runs outside it. The hidden list
            // keeps its entries and changed is not posted.
            synchronized(_hiddenLessons) { _hiddenLessons.toList() }.forEach { _useCases.removeLesson(it) }
        }
    }

    fun rename(lessonDataModel: BYLessonDataModel) {
        _coroutineScope.launch {
            _useCases.renameLesson(lessonDataModel)
            changed.postConsumedValue(true)
        }
    }

    /**
     * The parameter shadows the lessons LiveData, so lessons in this body is the list passed in.
     */
    fun removeList(lessons: List<BYLessonDataModel>) {
        _coroutineScope.launch {
            _useCases.removeLessons(lessons)
            changed.postConsumedValue(true)
        }
    }

    /**
     * Sorts a copy of the list the caller passes in, not lessons.value, and the result replaces
     * the published list.
     */
    fun sort(lessonsToSort: List<BYLessonDataModel>, sortState: SortType?) {
        isSorting.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            val list = _useCases.sortLessons(lessonsToSort.toMutableList(), sortState)
            lessons.postValue(list)
        }
    }

    fun loadFeatures() {
        viewModelScope.launch(Dispatchers.IO) {
            // A null feature list is published as an empty list.
            features.postConsumedValue(_useCases.getAllFeatures().orEmpty())
        }
    }

    fun isUserAnonymous() {
        viewModelScope.launch(Dispatchers.IO) {
            isUserAnonymous.postConsumedValue(_useCases.userAnonymous())
        }
    }

    /**
     * The placeholders are filled by plain text replacement, not by format. For the template
     * "Learn %1: %2", name "Verbs" and link L, the result is "Learn Verbs: L\n\n".
     */
    private fun createShareMessage(lessonDataModel: BYLessonDataModel, sharingLink: String): String {
        return getApplication<Application>().resources.getString(R.string.sync_share_lesson)
                .replace("%1", lessonDataModel.name).replace("%2", "$sharingLink" + "\n\n")
    }
}
