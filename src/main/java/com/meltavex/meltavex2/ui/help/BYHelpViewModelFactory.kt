/*
 * Creates the BYHelpViewModel with the Application it was given; any class that is not
 * BYHelpViewModel or one of its supertypes throws IllegalArgumentException.
 */
package com.meltavex.meltavex2.ui.help

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BYHelpViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BYHelpViewModel::class.java)) {
            // The unchecked cast holds because modelClass is BYHelpViewModel or a supertype of it.
            return BYHelpViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
