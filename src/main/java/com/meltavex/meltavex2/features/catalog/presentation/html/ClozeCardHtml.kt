package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.learning.ClozeAnswer
import j2html.TagCreator.div
import j2html.TagCreator.each
import j2html.TagCreator.h6
import j2html.TagCreator.iff
import j2html.TagCreator.input
import j2html.TagCreator.option
import j2html.TagCreator.rawHtml
import j2html.TagCreator.select
import j2html.TagCreator.span
import j2html.tags.ContainerTag
import j2html.tags.DomContent
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag

/**
 * Renders a cloze card: the card's text with each gap ({{uuid}}) replaced. On the question side a
 * gap is a text field, or with pretendPossibleAnswers a list of all the card's answers, named by
 * the gap's uuid (read back by getUserInputs()). On the answer side a gap shows the given answer,
 * marked right or wrong, and after a wrong or missing answer the expected one.
 */
class ClozeCardHtml(
    private val card: BYClozeCardDataModel,
    override val context: Context
) : HtmlBuilder(card, context) {

    fun buildLearnHtml(answers: List<ClozeAnswer>, webViewType: WebViewType, showAlwaysCrib: Boolean): ContainerTag<HtmlTag> {
        val answersByGap = answers.associateBy { it.uuid }
        val text = when (webViewType) {
            WebViewType.QUESTION -> fillGaps { uuid, _ -> gapInput(uuid) }
            WebViewType.ANSWER -> fillGaps { uuid, expected -> evaluatedGap(answersByGap[uuid], expected) }
        }
        return learningWrapper(
            div(
                h6(context.getString(R.string.filecard_headline_cloze)).withClass(HEADER_CLASS),
                question(),
                div(text).withId(TEXT_TAG).withClass(CONTENT_CLASS),
                iff(showAlwaysCrib && card.hasCrib(), crib())
            ).withClasses(CARD_TYPE_CLASS, webViewType.name.lowercase()).withId(LEARNING_ID_TAG)
        )
    }

    /**
     * The question and the text with every gap filled with its expected answer.
     */
    fun buildPreview(): ContainerTag<DivTag> = div(
        h6(context.getString(R.string.filecard_headline_cloze)).withClass(HEADER_CLASS),
        question(),
        div().withClass(DIVIDER_CLASS),
        div(fillGaps { _, expected -> span(expected).withClass(ANSWER_CORRECT_CLASS) }).withId(TEXT_TAG).withClass(CONTENT_CLASS),
        iff(card.hasCrib(), crib())
    ).withClass(CARD_TYPE_CLASS).withId(PREVIEW_ID_TAG)

    private fun question() = div(rawHtml(card.question)).withId(QUESTION_TAG).withClass(CONTENT_CLASS)

    /**
     * The card's text (HTML) with each gap replaced by what [gap] renders for its uuid and expected
     * answer. A gap with no item expects an empty answer.
     */
    private fun fillGaps(gap: (String, String) -> DomContent) = rawHtml(
        GAP.replace(card.text) { match ->
            val uuid = match.groupValues[1]
            gap(uuid, card.gaps[uuid].orEmpty()).render()
        }
    )

    private fun gapInput(uuid: String): DomContent =
        if (card.pretendPossibleAnswers) {
            select(
                option("").withValue(""),
                each(card.gaps.values.distinct().sorted()) { answer -> option(answer).withValue(answer) }
            ).withName(uuid).withClass(GAP_CLASS)
        } else {
            input().withType("text").withName(uuid).withClass(GAP_CLASS)
                .attr("autocapitalize", "off").attr("autocomplete", "off")
        }

    private fun evaluatedGap(answer: ClozeAnswer?, expected: String): DomContent = when {
        answer == null || answer.givenAnswer.isEmpty() -> span(expected).withClass(ANSWER_MISSED_CLASS)
        answer.correct -> span(answer.givenAnswer).withClass(ANSWER_CORRECT_CLASS)
        else -> span(
            span(answer.givenAnswer).withClass(ANSWER_WRONG_CLASS),
            span(" ($expected)").withClass(ANSWER_MISSED_CLASS)
        )
    }

    companion object {
        private val GAP = Regex("""\{\{([^{}]+)\}\}""")
        private const val CARD_TYPE_CLASS = "clozeCard"
        private const val PREVIEW_ID_TAG = "preview"
        private const val LEARNING_ID_TAG = "learning"
        private const val QUESTION_TAG = "question"
        private const val TEXT_TAG = "clozeText"
        private const val GAP_CLASS = "gap"
    }
}
