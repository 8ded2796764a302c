/*
 * Renders a multiple-choice card in two ways. buildLearnHtml picks how each choice is drawn from
 * the WebView side: the question side emits checkboxes whose values feed getSelectedChoices, and
 * the answer side turns the collected SelectedChoices back into ids and marks each choice through
 * evaluatedChoice. buildPreview reuses evaluatedChoice and passes isRight as the "selected" flag,
 * so every right choice appears ticked and correct. Both pages share question() and the choices
 * container.
 */
package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYMultipleChoiceCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.learning.SelectedChoices
import com.meltavex.meltavex2.model.BYChoice
import j2html.TagCreator.div
import j2html.TagCreator.each
import j2html.TagCreator.h6
import j2html.TagCreator.iff
import j2html.TagCreator.input
import j2html.TagCreator.label
import j2html.TagCreator.rawHtml
import j2html.TagCreator.span
import j2html.tags.ContainerTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag

/**
 * Renders a multiple-choice card. On the question side each choice has a checkbox whose value is
 * the choice id (read back by getSelectedChoices()); the answer side marks every choice: right and
 * ticked, wrong but ticked, or right but not ticked, and shows the choices' explanations.
 */
class MultipleChoiceCardHtml(
    private val card: BYMultipleChoiceCardDataModel,
    override val context: Context
) : HtmlBuilder(card, context) {

    fun buildLearnHtml(webViewType: WebViewType, selectedChoices: List<SelectedChoices>, showAlwaysCrib: Boolean): ContainerTag<HtmlTag> {
        // A set collapses duplicate selections and makes each choice's membership check cheap.
        val selectedIds = selectedChoices.map { it.id }.toSet()
        // The when is used as an expression with no else, so a new WebViewType value will not
        // compile until it is handled here.
        val choices = when (webViewType) {
            WebViewType.QUESTION -> each(card.choices) { choice -> questionChoice(choice) }
            // Example: choice 1 is right, choice 2 is wrong and selectedIds is {2}: choice 1 is
            // marked missed and choice 2 wrong.
            WebViewType.ANSWER -> each(card.choices) { choice -> evaluatedChoice(choice, choice.choiceId in selectedIds) }
        }
        // The outer div carries the card-type class plus the lowercased side name, for example
        // "question". The crib appears only with showAlwaysCrib and a card that has one.
        return learningWrapper(
            div(
                h6(context.getString(R.string.filecard_headline_multiple_choice)).withClass(HEADER_CLASS),
                question(),
                div(choices).withId(CHOICES_TAG),
                iff(showAlwaysCrib && card.hasCrib(), crib())
            ).withClasses(CARD_TYPE_CLASS, webViewType.name.lowercase()).withId(LEARNING_ID_TAG)
        )
    }

    /**
     * The question and all choices, the right ones marked, with their explanations.
     */
    fun buildPreview(): ContainerTag<DivTag> = div(
        h6(context.getString(R.string.filecard_headline_multiple_choice)).withClass(HEADER_CLASS),
        question(),
        div().withClass(DIVIDER_CLASS),
        div(each(card.choices) { choice -> evaluatedChoice(choice, choice.isRight) }).withId(CHOICES_TAG),
        iff(card.hasCrib(), crib())
    ).withClass(CARD_TYPE_CLASS).withId(PREVIEW_ID_TAG)

    private fun question() = div(rawHtml(card.question)).withId(QUESTION_TAG).withClass(CONTENT_CLASS)

    /**
     * The label wraps the checkbox, so tapping the answer text toggles it. The value is the choice
     * id as a string, which getSelectedChoices turns back into a number.
     */
    private fun questionChoice(choice: BYChoice) = label(
        input().withType("checkbox").withClass(CHOICE_INPUT_CLASS).withValue(choice.choiceId.toString()),
        span(rawHtml(choice.answer.orEmpty()))
    ).withClass(CHOICE_CLASS)

    /**
     * The order of the branches matters: "selected" alone is reached only when the choice is not
     * right, so it means wrong. A choice that is neither right nor selected gets CHOICE_CLASS
     * again, so no state color applies.
     */
    private fun evaluatedChoice(choice: BYChoice, selected: Boolean): DivTag {
        val state = when {
            choice.isRight && selected -> ANSWER_CORRECT_CLASS
            selected -> ANSWER_WRONG_CLASS
            choice.isRight -> ANSWER_MISSED_CLASS
            else -> CHOICE_CLASS
        }
        // The checkbox is disabled and lacks choiceInput, so the marked side cannot be changed and
        // getSelectedChoices ignores it.
        val checkbox = input().withType("checkbox").isDisabled()
        // The explanation is added only when it is not blank. The data-choice attribute carries
        // the id of the choice.
        return div(
            label(if (selected) checkbox.isChecked() else checkbox, span(rawHtml(choice.answer.orEmpty()))),
            iff(!choice.explanation.isNullOrBlank(), div(rawHtml(choice.explanation.orEmpty())).withClass(EXPLANATION_CLASS))
        ).withClasses(CHOICE_CLASS, state).attr("data-choice", choice.choiceId)
    }

    /**
     * CHOICE_CLASS and EXPLANATION_CLASS must match the selectors in STYLE, and CHOICE_INPUT_CLASS
     * must match the selector in getSelectedChoices.
     */
    companion object {
        private const val CARD_TYPE_CLASS = "multipleChoiceCard"
        private const val PREVIEW_ID_TAG = "preview"
        private const val LEARNING_ID_TAG = "learning"
        private const val QUESTION_TAG = "question"
        private const val CHOICES_TAG = "choices"
        private const val CHOICE_CLASS = "choice"
        private const val CHOICE_INPUT_CLASS = "choiceInput"
        private const val EXPLANATION_CLASS = "explanation"
    }
}
