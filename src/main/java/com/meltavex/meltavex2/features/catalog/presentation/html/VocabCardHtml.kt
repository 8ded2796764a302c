/*
 * Builds j2html markup for a vocabulary card in three forms: a preview with header, question,
 * divider and answer; learning views for one side of the card; and editor previews. Each side is
 * made of the card's raw question or answer HTML, plus an image and audio button. The media are
 * found either through a BYVocabMedia path or in the card's own media list. In vocab input mode, a
 * wrong answer shows the user's input (or a diff) above the correct side. Finished content goes
 * through the HtmlBuilder wrappers learningWrapper or editorWrapper.
 */
package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.VocabCardState
import com.meltavex.meltavex2.model.BYVocabMedia
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO.MediaType

import j2html.TagCreator.*
import j2html.tags.ContainerTag
import j2html.tags.EmptyTag
import j2html.tags.specialized.ButtonTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag
import j2html.tags.specialized.ImgTag

class VocabCardHtml(
    val vocabCard: BYTextCardDataModel,
    override val context: Context
) : HtmlBuilder(vocabCard, context) {

    /**
     * These are the element ids and CSS classes the page's styles and scripts rely on. They also
     * hold the error-count and input-length thresholds used by shouldShowDiff.
     */
    companion object {
        private const val PREVIEW_ID_TAG = "preview"
        private const val LEARNING_ID_TAG = "learning"
        private const val QUESTION_TAG = "question"
        private const val ANSWER_TAG = "answer"
        private const val HEADER_CLASS = "header"
        private const val CARD_TYPE_CLASS = "vocabCard"
        private const val DIVIDER_CLASS = "divider"
        private const val CONTENT_CLASS = "content"
        private const val AUDIO_CLASS = "vocabAudio"
        private const val AUDIO_BUTTON_CLASS = "audio-button"
        private const val AUDIO_BUTTON_PLAY_CLASS = "audio-play-button"
        private const val USER_INPUT_TAG = "userInput"
        private const val DIFF_TAG = "diffHtml"
        private const val ANSWER_CORRECT_CLASS = "correctAnswer"
        private const val ANSWER_WRONG_CLASS = "wrongAnswer"
        private const val MIN_DIFF_ERROR_COUNT = 1
        private const val MAX_DIFF_ERROR_COUNT = 2
        private const val MIN_STRING_LENGTH = 3
        private const val MAX_STRING_LENGTH = 5
    }

    /**
     * The preview shows both sides at once, with the question first and a divider before the
     * answer.
     */
    fun buildPreview(): ContainerTag<DivTag> =
        div(
            h6(context.getString(R.string.filecard_headline_vocab)).withClass(HEADER_CLASS),
            question(),
            div().withClass(DIVIDER_CLASS),
            answer()
        ).withClass(CARD_TYPE_CLASS).withId(PREVIEW_ID_TAG)


    fun buildLearnHtml(
        isQuestion: Boolean,
        webViewType: WebViewType,
        userInput: String?,
        isVocabInputMode: Boolean?,
        errorCount: Int,
        diffHtml: String?
    ): ContainerTag<HtmlTag> {
        // QUESTION shows the side given by isQuestion, while ANSWER flips it so the opposite side
        // appears. Any other view type yields an empty container.
        val content = when (webViewType) {
            WebViewType.QUESTION -> buildContentForLearning(isQuestion, QUESTION_TAG)
            // Input mode with a nonzero errorCount shows a wrong-answer layout. For example,
            // errorCount 2 with input "tabl" (4 characters) fails the length rule, so the plain
            // user input is shown instead of the diff.
            WebViewType.ANSWER -> if(isVocabInputMode == true) {
                // Zero errors counts as correct, so the card is shown normally but tagged with the
                // correctAnswer class.
                if (errorCount == 0) buildContentForLearning(!isQuestion, ANSWER_CORRECT_CLASS)
                else div(
                    h6(context.getString(R.string.user_answer)).withClass(HEADER_CLASS),
                    iffElse(
                        shouldShowDiff(errorCount, userInput),
                        diffHtml?.let { buildUserInput(it, DIFF_TAG) },
                        userInput?.let { buildUserInput(it, USER_INPUT_TAG) }
                    ),
                    h6(context.getString(R.string.correct_answer)).withClass(HEADER_CLASS),
                    iffElse(isQuestion, answer(true), question(true))
                ).withClasses(CARD_TYPE_CLASS, ANSWER_WRONG_CLASS).withId(LEARNING_ID_TAG)
            } else buildContentForLearning(!isQuestion, ANSWER_TAG)
            else -> ContainerTag<DivTag>("")
        }
        return learningWrapper(content)
    }

    // The diff is only shown for one error on inputs of at least 3 characters
    // or for two errors on inputs of at least 5 characters.
    private fun shouldShowDiff(errorCount: Int, userInput: String?) =
        errorCount == MAX_DIFF_ERROR_COUNT && userInput.orEmpty().length >= MAX_STRING_LENGTH ||
                errorCount == MIN_DIFF_ERROR_COUNT && userInput.orEmpty().length >= MIN_STRING_LENGTH


    /**
     * When showRightAnswer is true, the class attribute is set to both content and wrongAnswer
     * instead of content alone. The same holds for answer().
     */
    private fun question(showRightAnswer: Boolean = false) = plainQuestion()
        .withId(QUESTION_TAG).withClass(CONTENT_CLASS).run {
            if(showRightAnswer) withClasses(CONTENT_CLASS, ANSWER_WRONG_CLASS) else this
        }

    /**
     * Passing null vocabMedia makes getImage and getAudio search the card's mediaList. A non-null
     * value resolves paths through getMediaPath instead.
     */
    private fun plainQuestion(vocabMedia: BYVocabMedia? = null) = div(
        vocabCard.getImage(VocabCardState.QUESTION, vocabMedia),
        rawHtml(vocabCard.question),
        vocabCard.getAudio(VocabCardState.QUESTION, vocabMedia)
    )

    private fun answer(showRightAnswer: Boolean = false) = plainAnswer().withId(ANSWER_TAG).withClass(CONTENT_CLASS).run {
        if(showRightAnswer) withClasses(CONTENT_CLASS, ANSWER_WRONG_CLASS) else this
    }

    private fun plainAnswer(vocabMedia: BYVocabMedia? = null) = div(
        vocabCard.getImage(VocabCardState.ANSWER, vocabMedia),
        rawHtml(vocabCard.answer),
        vocabCard.getAudio(VocabCardState.ANSWER, vocabMedia)
    )

    /**
     * The text is inserted as raw HTML, so markup in diffHtml renders rather than appearing as
     * text. The id distinguishes a diff from plain input.
     */
    private fun buildUserInput(userInput: String, id: String) = div(
        span(
            rawHtml(userInput)
        ).withId(id)
    ).withClass(CONTENT_CLASS)

    /**
     * tagClass sits next to vocabCard, so styles can tell the question, answer and correct-answer
     * states apart. The id is always learning.
     */
    private fun buildContentForLearning(isQuestion: Boolean, tagClass: String) = div(
        iffElse(isQuestion, question(), answer())
    ).withClasses(CARD_TYPE_CLASS, tagClass).withId(LEARNING_ID_TAG)

    /**
     * Only one side is rendered, inside the vocab_outer and vocab_container divs. The given
     * vocabMedia decides where media paths come from.
     */
    fun buildEditorPreviewHtml(isQuestion: Boolean, vocabMedia: BYVocabMedia? = null): ContainerTag<HtmlTag> =
        editorWrapper(div(
            buildContent(isQuestion, vocabMedia).withClass("vocab_outer"))
            .withClass("vocab_container")
        )

    private fun buildContent(isQuestion: Boolean, vocabMedia: BYVocabMedia?) =
        iffElse(isQuestion, plainQuestion(vocabMedia), plainAnswer(vocabMedia))

    /**
     * Without vocabMedia, the first mediaList entry whose filename starts with the state's value
     * and whose type matches IMAGE is used. The method returns null when nothing matches or
     * mediaList is null.
     */
    private fun BYTextCardDataModel.getImage(
        vocabCardState: VocabCardState,
        vocabMedia: BYVocabMedia?
    ) : EmptyTag<ImgTag>? {
        return if (vocabMedia != null) {
            vocabMedia.getMediaPath(vocabCardState, MediaType.IMAGE, filecardId, MeltaVex2.dataManager().mediaDAO)?.let {
                vocabImage(it)
            }
        } else {
            this.mediaList?.firstOrNull {
                it.filename.startsWith(vocabCardState.value) && it.type == MediaType.IMAGE.name
            }?.filename?.let {
                vocabImage(it)
            }
        }
    }

    /**
     * Clicking the image calls the page's zoom function with the element.
     */
    private fun vocabImage(name: String) =
        img().withSrc(name)
            .attr("onclick", "zoom(this)")

    /**
     * Audio uses the same lookup as getImage, but matches the AUDIO media type.
     */
    private fun BYTextCardDataModel.getAudio(
        vocabCardState: VocabCardState,
        vocabMedia: BYVocabMedia?
    ) : ContainerTag<ButtonTag>? {
        return if(vocabMedia != null) {
            vocabMedia.getMediaPath(vocabCardState, MediaType.AUDIO, filecardId, MeltaVex2.dataManager().mediaDAO)?.let {
                vocabAudio(it)
            }
        } else {
            this.mediaList?.firstOrNull {
                it.filename.startsWith(vocabCardState.value) && it.type == MediaType.AUDIO.name
            }?.filename?.let {
                vocabAudio(it)
            }
        }
    }

    /**
     * The audio element sits inside a button whose click calls the page's playAudio function with
     * that button.
     */
    private fun vocabAudio(name: String) = button(audio().withSrc(name).withClass(AUDIO_CLASS))
        .withTitle("Play")
        .withClasses(AUDIO_BUTTON_CLASS, AUDIO_BUTTON_PLAY_CLASS)
        .attr("onclick", "playAudio(this)")
}
