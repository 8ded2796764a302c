/*
 * Forwards each delivered note message to the fragment's note dialog; the ConsumableValue wrapper
 * argument is not used.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

internal class NoteMessageConsumer(private val fragment: LessonFragment): (ConsumableValue<String>, String) -> Unit {
    override fun invoke(p1: ConsumableValue<String>, noteMessage: String) {
        fragment.showNoteDialog(noteMessage)
    }
}
