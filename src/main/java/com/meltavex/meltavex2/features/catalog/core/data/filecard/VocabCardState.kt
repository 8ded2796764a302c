package com.meltavex.meltavex2.features.catalog.core.data.filecard

/**
 * Side of a vocab card. The value is the prefix of the card's media file names
 * (e.g. "question_..." / "answer_...").
 */
enum class VocabCardState(val value: String) {
    QUESTION("question"),
    ANSWER("answer")
}
