package com.meltavex.meltavex2.features.catalog.core.data.WebView

/**
 * The side of a card a learning WebView shows: the question before the answer is given, the
 * answer (with the evaluation of the given input) after it.
 */
enum class WebViewType {
    QUESTION,
    ANSWER
}
