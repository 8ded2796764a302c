package com.meltavex.meltavex2.features.catalog.core.data.learning

/**
 * The text given for one gap of a cloze card, as the learning page reports it (getUserInputs()).
 * correct is set when the answer is evaluated.
 */
data class ClozeAnswer(val uuid: String, val givenAnswer: String, var correct: Boolean = false)
