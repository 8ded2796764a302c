package com.meltavex.meltavex2.features.catalog.core.data.learning

/**
 * One choice ticked on a multiple-choice card, as the learning page reports it
 * (getSelectedChoices()). correct is set when the answer is evaluated.
 */
data class SelectedChoices(val id: Long, var correct: Boolean = false)
