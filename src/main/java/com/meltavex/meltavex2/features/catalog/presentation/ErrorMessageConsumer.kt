/*
 * Forwards each delivered error message to the fragment's error dialog; the ConsumableValue
 * wrapper argument is not used.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

internal class ErrorMessageConsumer(private val fragment: LessonFragment) : (ConsumableValue<String>, String) -> Unit{
    override fun invoke(p1: ConsumableValue<String>, errorMessage: String) {
        fragment.showErrorDialog(errorMessage)
    }
}
