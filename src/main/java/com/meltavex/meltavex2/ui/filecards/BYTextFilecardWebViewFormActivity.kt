/*
 * Lets the user edit a text filecard in three editor web views (question, answer and crib) and
 * writes the cleaned HTML back into the filecard before saving. onCreate inflates the binding,
 * creates the media managers and hands the three views to initWebForm. It also opens the crib
 * panel when the card already has non-blank crib text. Every render goes through updateWebView,
 * which adds the MathJax script. JavaScript edits arrive through the inner interface and update
 * only the last tapped view. A save passes on whether both question and answer pass the whitespace
 * check.
 */
package com.meltavex.meltavex2.ui.filecards

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ContentviewTextFilecardWebViewFormBinding
import com.meltavex.meltavex2.media.BYPhotoManager
import com.meltavex.meltavex2.media.BYVideoManager
import com.meltavex.meltavex2.model.BYFilecardText

class BYTextFilecardWebViewFormActivity :
    BYAbstractWebViewFormActivity<BYFilecardText>(BYFilecardText()) {

    /**
     * Assigned in onCreate after super.onCreate, so anything reading it must run after that point.
     */
    private lateinit var binding: ContentviewTextFilecardWebViewFormBinding
    /**
     * Tracks which side of the crib flipper is showing and is inverted on every call to
     * showCribTextField.
     */
    private var isCribVisible = false
    override var javaScriptInterface = TextFilecardJavaScriptInterface()

    /**
     * The content view comes from the binding in onCreate rather than from a layout id.
     */
    override fun getLayout(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ContentviewTextFilecardWebViewFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mVideoManager = BYVideoManager(this)
        mPhotoManager = BYPhotoManager(this)

        val question: BYEditorWebView = binding.webviewQuestion
        val answer: BYEditorWebView = binding.webviewAnswer
        val crib: BYEditorWebView = binding.webviewCrib
        setupFullScreen(binding.webviewFullScreenEditor)
        initWebForm(listOf(answer, question, crib))

        // open crib-field, if text has been written
        val cribText = filecard.crib
        cribText?.let {
            if (cribText.isNotBlank()) {
                // has text
                isCribVisible = false
                showCribTextField()
            }
        }
    }

    override fun loadFilecardData() {
        updateWebView(binding.webviewQuestion, filecard.question, "Editor Preview: Question")
        // Crib is nullable, so an absent crib renders as an empty editor.
        updateWebView(binding.webviewCrib, filecard.crib ?: "", "Editor Preview: Crib")
        updateWebView(binding.webviewAnswer, filecard.answer, "Editor Preview: Answer")

    }

    private fun updateWebView(webView: BYEditorWebView, content: String, title: String? = null) {
        setTextToWebView(webView, content, title, null, "<script src='file:///android_asset/MathJax/mathJax_3.js'></script>")
    }

    /**
     * The icon is chosen from the state before the flip, then the flag is inverted; for example,
     * false shows ic_esel_offen, flips and becomes true.
     */
    fun showCribTextField(view: View? = null) {
        // update icon
        binding.showCribTextFieldButtonEditor.setBackgroundResource(
            when (isCribVisible) {
                true -> R.drawable.ic_esel_zu
                else -> R.drawable.ic_esel_offen
            }
        )

        // change webView
        binding.cribFlipperEditor.showNext()
        isCribVisible = !isCribVisible
    }

    override fun getHTMLFromFilecard(): String {
        // A null question or crib contributes nothing; the answer is appended last.
        return (filecard.question ?: "") + (filecard.crib ?: "") + filecard.answer
    }

    override fun htmlInputFromEditor() {
        with(filecard) {
            // All three fields are overwritten from the editors' current content before the save
            // check runs.
            question = getCleanHTML(binding.webviewQuestion.content)
            answer = getCleanHTML(binding.webviewAnswer.content)
            crib = getCleanHTML(binding.webviewCrib.content)
        }
        saveOrUpdateFilecard()
    }

    private fun saveOrUpdateFilecard() {
        // Only question and answer are checked, so a blank crib never blocks saving.
        val questionOk = checkWhitespace(filecard.question)
        val answerOk = checkWhitespace(filecard.answer)
        saveOrUpdateFilecard(
            answerOk && questionOk
        )
    }

    // Filecard specific JavascriptInterface

    inner class TextFilecardJavaScriptInterface :
        BYAbstractWebViewFormActivity<BYFilecardText>.FilecardJavaScriptInterface() {

        /**
         * The annotation is what exposes this method to JavaScript in the web view.
         */
        @JavascriptInterface
        override fun setHTML(html: String) {
            // setContentChanged gets the new HTML and the view's old content before the view is
            // re-rendered, so it can compare the two.
            lastTappedView?.let { it -> // only update content, if there is a last tapped view!
                setContentChanged(html, it.content)
                updateWebView(it, html)
            }
        }
    }



}
