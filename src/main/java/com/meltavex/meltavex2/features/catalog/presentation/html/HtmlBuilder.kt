/*
 * Turns a card's content tree into a complete HTML page with j2html. Subclasses build the card
 * body and hand it to one of the three wrappers, and all three call page, so the learning, editor
 * and preview pages share the same head with its inline style and script. The body's class names
 * the page kind, and its data-filecard attribute carries the card's id. The public class constants
 * keep the tags that subclasses emit in step with the selectors in STYLE.
 */
package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import j2html.TagCreator.body
import j2html.TagCreator.div
import j2html.TagCreator.h6
import j2html.TagCreator.head
import j2html.TagCreator.html
import j2html.TagCreator.meta
import j2html.TagCreator.rawHtml
import j2html.TagCreator.script
import j2html.TagCreator.style
import j2html.tags.ContainerTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag

/**
 * Base of the card renderers: wraps a card's content into the page the learning, preview and
 * editor WebViews load. The page carries the style and the functions the app calls in it
 * (getSelectedChoices, getUserInputs, and the media helpers run after loading).
 */
abstract class HtmlBuilder(private val card: BYFilecardDataModel, open val context: Context) {

    /**
     * Learning page: the body gets the class "learning", so the page kind can be read from the
     * body.
     */
    protected fun learningWrapper(content: ContainerTag<*>): ContainerTag<HtmlTag> = page(content, "learning")

    /**
     * The same page with the body class "editor"; only that class differs from the learning and
     * preview pages.
     */
    protected fun editorWrapper(content: ContainerTag<*>): ContainerTag<HtmlTag> = page(content, "editor")

    /**
     * The page of the catalog's card preview around [content] (a buildPreview result).
     */
    fun previewWrapper(content: ContainerTag<*>): ContainerTag<HtmlTag> = page(content, "preview")

    /**
     * The crib of the card alone, for the crib dialog of the learning screen.
     */
    fun buildCribForLearning(): ContainerTag<HtmlTag> = learningWrapper(crib())

    /**
     * The header text comes from string resources. The crib's own HTML is inserted raw, so its
     * markup renders. A null crib still gives an empty content div, and buildCribForLearning does
     * not check hasCrib first.
     */
    protected fun crib(): DivTag = div(
        h6(context.getString(R.string.filecard_crib)).withClass(HEADER_CLASS),
        div(rawHtml(card.crib.orEmpty())).withClass(CONTENT_CLASS)
    ).withClass(CRIB_CLASS)

    /**
     * The head sets a utf-8 charset and a device-width viewport. STYLE and SCRIPT go in through
     * rawHtml so their CSS and JavaScript are not escaped.
     */
    private fun page(content: ContainerTag<*>, kind: String): HtmlTag = html(
        head(
            meta().withCharset("utf-8"),
            meta().withName("viewport").withContent("width=device-width, initial-scale=1"),
            style(rawHtml(STYLE)),
            script(rawHtml(SCRIPT))
        ),
        body(content).withClass(kind).attr("data-filecard", card.filecardId)
    )

    /**
     * These class names are the ones STYLE targets, so renaming a constant means renaming its
     * selector too.
     */
    companion object {
        const val HEADER_CLASS = "header"
        const val CONTENT_CLASS = "content"
        const val DIVIDER_CLASS = "divider"
        const val CRIB_CLASS = "crib"
        // Answer-state classes: each one has its own text color in STYLE.
        const val ANSWER_CORRECT_CLASS = "correctAnswer"
        const val ANSWER_WRONG_CLASS = "wrongAnswer"
        const val ANSWER_MISSED_CLASS = "missedAnswer"

        // Inline CSS for every page. The .choice and .explanation rules match classes the
        // multiple-choice renderer sets, and img.zoomed lifts the width cap to 200%; zoom() in
        // SCRIPT toggles it.
        private const val STYLE = """
body { font-family: sans-serif; margin: 8px; }
.header { color: #777; margin: 4px 0; }
.divider { border-top: 1px solid #ccc; margin: 8px 0; }
.crib { background: #fff8dc; padding: 4px; margin-top: 8px; }
.correctAnswer { color: #2e7d32; }
.wrongAnswer { color: #c62828; }
.missedAnswer { color: #ef6c00; }
.choice { display: block; margin: 6px 0; }
.explanation { color: #555; font-size: smaller; margin-left: 24px; }
img { max-width: 100%; }
img.zoomed { max-width: none; width: 200%; }
"""

        // Functions the app calls by name in the WebView. getSelectedChoices maps each ticked
        // input.choiceInput to {id: Number(value)}, so the value "5" gives id 5.
        // setOnClickMethodsForImgAndAudioTags binds zoom only to images without an onclick, which
        // keeps existing handlers. Starting one audio element pauses all the others. reloadMedias
        // sets each src to itself so the media load again.
        private const val SCRIPT = """
function getSelectedChoices() {
  return Array.from(document.querySelectorAll('input.choiceInput:checked')).map(function (e) { return { id: Number(e.value) }; });
}
function getUserInputs() {
  return Array.from(document.querySelectorAll('.gap')).map(function (e) { return { uuid: e.name, givenAnswer: e.value }; });
}
function zoom(img) { img.classList.toggle('zoomed'); }
function playAudio(button) {
  var audio = button.querySelector('audio');
  if (audio) { audio.currentTime = 0; audio.play(); }
}
function setOnClickMethodsForImgAndAudioTags() {
  document.querySelectorAll('img:not([onclick])').forEach(function (img) { img.onclick = function () { zoom(img); }; });
}
function addAudioPlayEventListener() {
  var all = document.querySelectorAll('audio');
  all.forEach(function (audio) {
    audio.addEventListener('play', function () { all.forEach(function (other) { if (other !== audio) other.pause(); }); });
  });
}
function reloadMedias() {
  document.querySelectorAll('img, audio, video').forEach(function (m) { var src = m.getAttribute('src'); if (src) m.setAttribute('src', src); });
}
"""
    }
}
