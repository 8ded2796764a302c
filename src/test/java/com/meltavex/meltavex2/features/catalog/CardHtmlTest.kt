/*
 * Renders each kind of card through its HTML builder and checks the page text by substring. Text,
 * multiple choice and cloze cards are built in memory and turned into models. The vocab card is
 * stored in the database together with two media rows, since its builder finds media through the
 * card's id. Each test compares the question side with the answer side, or the same card under
 * different inputs. The checks cover which text shows on each side and how given answers are
 * marked.
 */
package com.meltavex.meltavex2.features.catalog

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.learning.ClozeAnswer
import com.meltavex.meltavex2.features.catalog.core.data.learning.SelectedChoices
import com.meltavex.meltavex2.features.catalog.presentation.html.ClozeCardHtml
import com.meltavex.meltavex2.features.catalog.presentation.html.MultipleChoiceCardHtml
import com.meltavex.meltavex2.features.catalog.presentation.html.TextcardHtml
import com.meltavex.meltavex2.features.catalog.presentation.html.VocabCardHtml
import com.meltavex.meltavex2.model.BYCategory
import com.meltavex.meltavex2.model.BYChoice
import com.meltavex.meltavex2.model.BYClozeInputItem
import com.meltavex.meltavex2.model.BYFilecardCloze
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice
import com.meltavex.meltavex2.model.BYFilecardText
import com.meltavex.meltavex2.model.BYLesson
import com.meltavex.meltavex2.model.BYMedia
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO.MediaType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The pages the learning screen and the preview show for each kind of card.
 */
@RunWith(RobolectricTestRunner::class)
class CardHtmlTest {

    /**
     * The Robolectric application context is handed to every builder.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun textCardShowsTheAskedSideAndTheCrib() {
        // The question keeps its b tags, and the check below expects them unescaped in the page.
        val card = BYFilecardText().apply { question = "<b>Capital of Peru?</b>"; answer = "Lima"; crib = "Starts with L" }
        val html = TextcardHtml(card.toTextCardModel(), context)

        val question = html.buildLearnHtml(true, WebViewType.QUESTION, true).render()
        assertTrue(question.contains("<b>Capital of Peru?</b>") && question.contains("Starts with L"))
        assertFalse(question.contains("Lima"))
        val answer = html.buildLearnHtml(false, WebViewType.ANSWER, false).render()
        assertTrue(answer.contains("Lima"))
        // The answer page must carry neither the question text nor the crib.
        assertFalse(answer.contains("Capital of Peru?") || answer.contains("Starts with L"))
        // The crib also has a builder of its own, apart from the two sides.
        assertTrue(html.buildCribForLearning().render().contains("Starts with L"))
    }

    @Test
    fun multipleChoiceAnswerMarksEachChoice() {
        val card = BYFilecardMultipleChoice().apply {
            question = "Which are primes?"
            // Choice ids come from the index plus one as a Long, so the choices 2, 4 and 7 get ids
            // 1, 2 and 3.
            listOf("2" to true, "4" to false, "7" to true).forEachIndexed { i, (text, right) ->
                addChoice(BYChoice().apply { choiceId = i + 1L; answer = text; isRight = right; explanation = "why $text" })
            }
        }
        val html = MultipleChoiceCardHtml(card.toMultipleChoiceCardModel(), context)

        val question = html.buildLearnHtml(WebViewType.QUESTION, emptyList(), false).render()
        // The question side carries each choice id as a value, here checked for id 3, and shows no
        // explanation.
        assertTrue(question.contains("Which are primes?") && question.contains("value=\"3\""))
        assertFalse(question.contains("why 2"))

        // Choices 1 and 2 are passed in: 2 is right and gets correctAnswer, 4 is not right and
        // gets wrongAnswer, and 7 is right but absent, so it gets missedAnswer.
        val answer = html.buildLearnHtml(WebViewType.ANSWER, listOf(SelectedChoices(1, true), SelectedChoices(2)), false).render()
        assertTrue(answer.contains("class=\"choice correctAnswer\" data-choice=\"1\""))
        assertTrue(answer.contains("class=\"choice wrongAnswer\" data-choice=\"2\""))
        assertTrue(answer.contains("class=\"choice missedAnswer\" data-choice=\"3\""))
        // The answer side shows the explanation of a choice, here the one for 7.
        assertTrue(answer.contains("why 7"))
    }

    @Test
    fun clozeGapsBecomeInputsAndEvaluatedAnswers() {
        val card = BYFilecardCloze().apply {
            question = "Fill in"
            // Each double-braced key in the answer names an entry of clozedMap, whose items carry
            // that key as uuid and the expected text as answer.
            answer = "Paris is in {{g1}}, Rome in {{g2}}."
            clozedMap = mapOf("g1" to "France", "g2" to "Italy").mapValues { (uuid, text) ->
                BYClozeInputItem().apply { this.uuid = uuid; this.answer = text }
            }
        }
        val question = ClozeCardHtml(card.toClozeCardModel(), context).buildLearnHtml(emptyList(), WebViewType.QUESTION, false).render()
        // With no answers given, each gap becomes a text input named by its key and the expected
        // text stays hidden.
        assertTrue(question.contains("<input type=\"text\" name=\"g1\" class=\"gap\""))
        assertFalse(question.contains("France"))

        val answer = ClozeCardHtml(card.toClozeCardModel(), context)
            .buildLearnHtml(listOf(ClozeAnswer("g1", "France", true), ClozeAnswer("g2", "<i>Spain</i>")), WebViewType.ANSWER, false).render()
        assertTrue(answer.contains("Paris is in <span class=\"correctAnswer\">France</span>"))
        // The typed text is HTML-escaped inside wrongAnswer, and the expected Italy follows in
        // parentheses as missedAnswer.
        assertTrue(answer.contains("<span class=\"wrongAnswer\">&lt;i&gt;Spain&lt;/i&gt;</span><span class=\"missedAnswer\"> (Italy)</span>"))

        // A new model is built after setting the flag, and the gaps then become selects.
        card.isPretendPossibleAnswers = true
        val choices = ClozeCardHtml(card.toClozeCardModel(), context).buildLearnHtml(emptyList(), WebViewType.QUESTION, false).render()
        // Each select has an empty first option and then the answers of all gaps, France before
        // Italy, for every gap.
        assertTrue(choices.contains("<select name=\"g2\" class=\"gap\"><option value=\"\"></option><option value=\"France\">France</option><option value=\"Italy\">Italy</option></select>"))
    }

    @Test
    fun vocabCardShowsTheMediaOfEachSide() {
        // The vocab card needs stored rows, because the media refer to the filecard id that only
        // exists after insertNewFilecard.
        val category = BYCategory().apply { name = "German" }.also { MeltaVex2.dataManager().categoryDAO.saveCategory(it) }
        val lesson = BYLesson().apply { name = "Animals"; categoryId = category.categoryId }.also { MeltaVex2.dataManager().lessonDAO.saveLesson(it) }
        val card = BYFilecardText().apply { lessonId = lesson.lessonId; question = "der Hund"; answer = "the dog"; isVocabCard = true }
        MeltaVex2.dataManager().filecardDAO.insertNewFilecard(card)
        listOf("question_dog.jpg" to MediaType.IMAGE, "answer_dog.mp3" to MediaType.AUDIO).forEach { (name, type) ->
            MeltaVex2.dataManager().mediaDAO.saveMedia(BYMedia().apply { filename = name; this.type = type.name; filecardId = card.filecardId })
        }
        val html = VocabCardHtml(card.toTextCardModel(), context)

        // The question side shows only the question's image; the answer side below shows the
        // answer text with its audio.
        val question = html.buildLearnHtml(true, WebViewType.QUESTION, null, null, 0, null).render()
        assertTrue(question.contains("der Hund") && question.contains("<img src=\"question_dog.jpg\""))
        assertFalse(question.contains("the dog") || question.contains("answer_dog.mp3"))
        val answer = html.buildLearnHtml(true, WebViewType.ANSWER, null, null, 0, null).render()
        assertTrue(answer.contains("the dog") && answer.contains("<audio src=\"answer_dog.mp3\""))
    }
}
