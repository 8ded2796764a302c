/*
 * Builds the help entries once, when the model is created, and turns taps into interactions for
 * the screen. The screen observes selectedInteraction, acts on it and then calls
 * handleInteractionCompleted. That resets the value to null, so the action does not repeat when
 * observation resumes. The database upload state is reset the same way through
 * onHandleDatabaseUpdateState.
 */
package com.meltavex.meltavex2.ui.help

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYDatabaseBackupUploadService
import kotlinx.coroutines.launch

/**
 * The entries of the help screen and what tapping them asks the screen to do. Help links come from
 * the arrays help_link_titles/help_link_urls; the local help document and the tutorial follow the
 * build flags; the bug report is always there, and a long press on it sends the database.
 */
class BYHelpViewModel(application: Application) : AndroidViewModel(application) {

    data class Item(
        val title: String,
        val interaction: Interaction,
        val longPressInteraction: Interaction = Interaction.DoNothing
    )

    /**
     * Each entry has one interaction for a tap and one for a long press. DoNothing is the default
     * for long presses.
     */
    sealed class Interaction {
        data class OpenLink(val link: String) : Interaction()
        object OpenLocalDocumentation : Interaction()
        data class SendBugReport(val userName: String, val subject: String) : Interaction()
        object StartTutorial : Interaction()
        object SendDatabase : Interaction()
        object DoNothing : Interaction()
    }

    enum class DatabaseUploadStatus { RUNNING, FAILURE, SUCCESS }

    /**
     * The list is fixed for the model's lifetime; a user or preference change after creation is
     * not picked up.
     */
    val items: List<Item> = createItems(application)

    private val _selectedInteraction = MutableLiveData<Interaction?>()
    val selectedInteraction: LiveData<Interaction?> = _selectedInteraction

    private val _databaseUploadState = MutableLiveData<DatabaseUploadStatus?>()
    val databaseUploadState: LiveData<DatabaseUploadStatus?> = _databaseUploadState

    fun onSelected(item: Item) {
        _selectedInteraction.value = item.interaction
    }

    fun onLongPress(item: Item) {
        _selectedInteraction.value = item.longPressInteraction
    }

    /**
     * The screen must call this after handling an interaction, or the last interaction is
     * delivered again to a new observer.
     */
    fun handleInteractionCompleted() {
        _selectedInteraction.value = null
    }

    fun onHandleDatabaseUpdateState() {
        _databaseUploadState.value = null
    }

    /**
     * Uploads bydatabase.db to the server; the state goes RUNNING, then SUCCESS or FAILURE.
     */
    fun handleDBUpload(context: Context) {
        val service = BYDatabaseBackupUploadService(context.applicationContext)
        _databaseUploadState.value = DatabaseUploadStatus.RUNNING
        // viewModelScope runs on the main thread and is cancelled when the model is cleared, so
        // the result is set there without posting.
        viewModelScope.launch {
            val uploaded = service.uploadDatabase()
            _databaseUploadState.value = if (uploaded) DatabaseUploadStatus.SUCCESS else DatabaseUploadStatus.FAILURE
        }
    }

    private fun createItems(context: Context): List<Item> {
        // Links come first, then the optional local document and tutorial, and the bug report is
        // always last.
        val items = helpLinks(context).toMutableList()
        if (BuildConfig.SHOW_LOCAL_HELP_DOCUMENT) {
            items.add(Item(context.getString(R.string.help_local_documentation), Interaction.OpenLocalDocumentation))
        }
        if (BuildConfig.SHOW_INTRO_TOUR) {
            items.add(Item(context.getString(R.string.help_tutorial), Interaction.StartTutorial))
        }
        // Without a stored user, the bug report is sent with an empty user name.
        val userName = MeltaVex2.dataManager().userDAO.loadUser()?.username ?: ""
        items.add(
            Item(
                context.getString(R.string.bugReport),
                Interaction.SendBugReport(userName, context.getString(R.string.subject_bug)),
                Interaction.SendDatabase
            )
        )
        return items
    }

    companion object {
        /**
         * True when there are help links to show.
         */
        fun hasContent(context: Context): Boolean = helpLinks(context).isNotEmpty()

        private fun helpLinks(context: Context): List<Item> {
            val titles = context.resources.getStringArray(R.array.help_link_titles)
            val urls = context.resources.getStringArray(R.array.help_link_urls)
            // zip stops at the shorter array, so three titles with two URLs give two links.
            return titles.zip(urls) { title, url -> Item(title, Interaction.OpenLink(url)) }
        }
    }
}
