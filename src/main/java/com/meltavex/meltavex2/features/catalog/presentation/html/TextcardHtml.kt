package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel
import j2html.TagCreator.div
import j2html.TagCreator.h6
import j2html.TagCreator.iff
import j2html.TagCreator.rawHtml
import j2html.tags.ContainerTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag

/**
 * Renders a question/answer card. Question and answer are the card's own HTML.
 */
class TextcardHtml(
    private val textCard: BYTextCardDataModel,
    override val context: Context
) : HtmlBuilder(textCard, context) {

    /**
     * One side of the card: the question when [isQuestion], else the answer (twisted cards show
     * the answer first). [webViewType] names the WebView the page is for. With [showAlwaysCrib]
     * the crib is shown below, if the card has one.
     */
    fun buildLearnHtml(isQuestion: Boolean, webViewType: WebViewType, showAlwaysCrib: Boolean): ContainerTag<HtmlTag> =
        learningWrapper(
            div(
                h6(context.getString(R.string.filecard_headline_text)).withClass(HEADER_CLASS),
                if (isQuestion) question() else answer(),
                iff(showAlwaysCrib && textCard.hasCrib(), crib())
            ).withClasses(CARD_TYPE_CLASS, webViewType.name.lowercase()).withId(LEARNING_ID_TAG)
        )

    /**
     * Both sides and the crib, for the catalog's preview.
     */
    fun buildPreview(): ContainerTag<DivTag> = div(
        h6(context.getString(R.string.filecard_headline_text)).withClass(HEADER_CLASS),
        question(),
        div().withClass(DIVIDER_CLASS),
        answer(),
        iff(textCard.hasCrib(), crib())
    ).withClass(CARD_TYPE_CLASS).withId(PREVIEW_ID_TAG)

    private fun question() = div(rawHtml(textCard.question)).withId(QUESTION_TAG).withClass(CONTENT_CLASS)

    private fun answer() = div(rawHtml(textCard.answer)).withId(ANSWER_TAG).withClass(CONTENT_CLASS)

    companion object {
        private const val CARD_TYPE_CLASS = "textCard"
        private const val PREVIEW_ID_TAG = "preview"
        private const val LEARNING_ID_TAG = "learning"
        private const val QUESTION_TAG = "question"
        private const val ANSWER_TAG = "answer"
    }
}
