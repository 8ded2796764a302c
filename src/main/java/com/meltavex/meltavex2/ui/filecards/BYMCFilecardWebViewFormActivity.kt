/*
 * Edits a multiple-choice filecard in several editor web views: one for the question, one for the
 * crib, and, in each answer row, one for the answer and optionally one for its explanation. Each
 * row is inflated into the layout and tagged with a random UUID. It is then tracked both in an
 * ordered view list and in a map from that tag to a BYChoice holding its text. On save,
 * htmlInputFromEditor copies web view content into the filecard and that map, then
 * saveOrUpdateFilecard rebuilds the choice list from the map and each row's toggle state. The
 * public methods taking a View climb from the tapped view to its row to delete it, mark it correct
 * or flip its explanation panel.
 */
package com.meltavex.meltavex2.ui.filecards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ToggleButton
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ContentviewMcFilecardWebViewFormBinding
import com.meltavex.meltavex2.media.BYPhotoManager
import com.meltavex.meltavex2.media.BYVideoManager
import com.meltavex.meltavex2.model.BYChoice
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice
import java.util.UUID

class BYMCFilecardWebViewFormActivity : BYAbstractWebViewFormActivity<BYFilecardMultipleChoice>(
    BYFilecardMultipleChoice()
) {

	// View Elements
    private lateinit var binding: ContentviewMcFilecardWebViewFormBinding

	/**
	 * Tracks which face of the crib flipper is shown; showCribTextField flips the flipper and
	 * inverts this together, so the two must only change there.
	 */
	private var isCribVisible = false
    override var javaScriptInterface = MCFilecardJavaScriptInterface()

    /**
     * Keyed by the UUID string stored in each row's tag; an entry is created with its row and
     * removed with it, so rows and entries stay one to one.
     */
    private val multipleChoice = HashMap<String, BYChoice>()
    /**
     * Keeps rows in insertion order, which becomes the order of the saved choices.
     */
    private val multipleChoiceViews = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ContentviewMcFilecardWebViewFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mVideoManager = BYVideoManager(this)
        mPhotoManager = BYPhotoManager(this)

        val webviewFullScreenEditor = binding.webviewFullScreenEditor
        setupFullScreen(webviewFullScreenEditor)
        val webviewQuestion = binding.webviewQuestion
        val webviewCrib = binding.webviewCrib
        initWebForm(listOf(webviewQuestion, webviewCrib))

        binding.nextMultipleChoiceButtonEditor.setOnClickListener {
            addMultipleChoiceAnswer()
        }

        // Forcing the flag to false before the flip makes the one showNext reveal the crib when
        // the card already has crib text.
        filecard.crib?.let {
            if (it.isNotBlank()) {
                isCribVisible = false
                showCribTextField()
            }
        }
    }

    override fun loadFilecardData() {
        binding.webviewQuestion.let {
            updateWebView(it, filecard.question, "Editor Preview: Question")
        }
        binding.webviewCrib.let {
            updateWebView(it, filecard.crib.orEmpty(), "Editor Preview: Crib")
        }

        // An empty result still yields one blank row, so the editor never opens without an answer
        // field.
        val choices = MeltaVex2.dataManager().filecardDAO.loadChoices(filecard)
        if (choices.isEmpty()) {
            // at least add one multiple choice to answer
            addMultipleChoiceAnswer()
        } else {
            choices.forEach { addMultipleChoiceToView(it) }
        }
    }

    private fun updateWebView(
        webView: BYEditorWebView,
        htmlString: String,
        baseUrl: String? = null
    ) {
        // Every page loaded through here gets the bundled MathJax script, so formulas render in
        // each preview.
        val externalScript = "<script src='file:///android_asset/MathJax/mathJax_3.js'></script>"
        setTextToWebView(webView, htmlString, baseUrl, additionalJavaScripts = externalScript)
    }

    /**
     * Builds one answer row, wires its web views to the shared JavaScript interface and registers
     * it in the layout, the view list and the map under a fresh UUID. The row layout may lack an
     * info web view, hence the safe call below.
     */
    private fun addMultipleChoiceAnswer(): View {
        val vi = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = vi.inflate(R.layout.listitem_detail_multiplechoice_webview, null)

        view.findViewById<BYEditorWebView>(R.id.webviewAnswerMultipleChoice_editor).let {
            val allowOpeningFullscreen = true
            it.setup(javaScriptInterface, "FilecardJavaScriptInterface", allowOpeningFullscreen) {
                onWebViewClick(it)
            }
            updateWebView(it, "")
        }

        view.findViewById<BYEditorWebView>(R.id.webviewInfo_editor)?.let { webViewInfo ->
            val allowOpeningFullscreen = true
            webViewInfo.setup(javaScriptInterface, "FilecardJavaScriptInterface", allowOpeningFullscreen) {
                onWebViewClick(webViewInfo)
            }
            updateWebView(webViewInfo, "")
        }

        view.tag = UUID.randomUUID().toString()
        multipleChoice[view.tag as String] = BYChoice()
        multipleChoiceViews.add(view)
        binding.multipleChoiceLinearLayoutEditor.addView(view)
        return view
    }

    /**
     * Rebuilds a stored choice as a row; the new map entry stays textless until
     * htmlInputFromEditor reads the web views back.
     */
    private fun addMultipleChoiceToView(choice: BYChoice) {
        val view = addMultipleChoiceAnswer()

        // Only correct choices are toggled, since a fresh toggle starts unselected.
        if (choice.isRight) {
            val selected = view.findViewById<View>(R.id.listitem_multiplechoice_selected_editor)
            changeStateSelected(selected)
        }

        view.findViewById<BYEditorWebView>(R.id.webviewAnswerMultipleChoice_editor)
            .apply {
                updateWebView(this, choice.answer, choice.choiceId.toString())
                settings.allowFileAccess = true
                requestFocus()
            }

		// An explanation gets its panel built and flipped open at once; empty or null explanations
		// leave the row without one.
		if (choice.explanation?.isNotEmpty() == true) {
            addInfoView(view).apply {
                updateWebView(
                    this.findViewById(R.id.webviewInfo_editor),
                    choice.explanation,
                    choice.choiceId.toString()
                )
            }.showNext()
        }
    }

    /**
     * Adds the explanation panel to a row, which must be a LinearLayout, switches the row's info
     * icon, and returns the panel's flipper with push-right animations set.
     */
    private fun addInfoView(parent: View): ViewFlipper {
        parent.findViewById<ImageButton>(R.id.showInfoButton_editor)
            .setImageDrawable(resources.getDrawable(R.drawable.ic_info_offen))

        val vi = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val infoView = vi.inflate(R.layout.listitem_multiple_choiceinfo_webview, null)

        val webViewInfo = infoView.findViewById<BYEditorWebView>(R.id.webviewInfo_editor)
        val allowOpeningFullscreen = true
        webViewInfo.setup(
            javaScriptInterface,
            "FilecardJavaScriptInterface",
            allowOpeningFullscreen
        ) {
            onWebViewClick(webViewInfo)
        }
        updateWebView(webViewInfo, "", HTML_TITLE_INFO)
        (parent as LinearLayout).addView(infoView)
        return (infoView.findViewById<ViewFlipper>(R.id.showInfoFlipper_editor))
            .apply {
                inAnimation = AnimationUtils.loadAnimation(this@BYMCFilecardWebViewFormActivity, R.anim.push_right_in)
                outAnimation = AnimationUtils.loadAnimation(this@BYMCFilecardWebViewFormActivity, R.anim.push_right_out)
            }
    }

    /**
     * With one row left a dialog refuses the delete; with three rows the tapped row is removed and
     * two remain. The tapped view must sit three levels below the row view.
     */
    fun deleteMultipleChoice(view: View) {
        // at least one answer needed
        if (this.multipleChoiceViews.size == 1) {
            AlertDialog.Builder(this)
				.setTitle(R.string.note)
				.setMessage(R.string.error_at_least_one_multiplechoice_answer)
				.setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }

        (view.parent.parent.parent as View).let { v ->
            binding.multipleChoiceLinearLayoutEditor.removeView(v)
            multipleChoiceViews.remove(v)
            // Removing the map entry keeps it from reappearing in the rebuilt choice list on save.
            multipleChoice.remove(v.tag)
        }

        contentChanged = true
    }

    /**
     * The first tap on a row builds the panel; later taps toggle it between shown and hidden.
     */
    fun showInfoView(view: View) {
        (view.parent.parent.parent as View)
			.let { v ->
				var flipper = v.findViewById<ViewFlipper>(R.id.showInfoFlipper_editor)
				if (flipper == null) {
					flipper = addInfoView(v)
				} else {
					val flipperLayout =
						(flipper.parent.parent as LinearLayout).findViewById<View>(R.id.showInfoFlipperLinearLayout_editor)
					// When showing, the layout is made visible before the flip. When hiding, it
					// stays visible so the outgoing animation can play, and the listener below
					// sets GONE when the animation ends.
					val disappearing = if (flipperLayout.visibility == View.GONE) {
						flipperLayout.visibility = View.VISIBLE
						false
					} else {
						true
					}

					val listener = object : Animation.AnimationListener {
						override fun onAnimationEnd(animation: Animation) {
							if (disappearing) {
								flipperLayout.visibility = View.GONE
							}
						}

						override fun onAnimationRepeat(animation: Animation) = Unit
						override fun onAnimationStart(animation: Animation) = Unit
					}
					// The listener is replaced on every tap, so it always carries the direction of
					// the latest tap.
					flipper.inAnimation.setAnimationListener(listener)
				}

				flipper.showNext()
        	}
    }

    /**
     * Correctness is held in the toggle's isSelected flag, not its checked state, and
     * saveOrUpdateFilecard reads that same flag.
     */
    fun changeStateSelected(view: View) {
        (view as ToggleButton).let {
			val selected = it.isSelected
            it.isSelected = !selected

			val drawableSelected = if (selected) {
				R.drawable.ic_choice_unselected
			} else {
				R.drawable.ic_choice_selected
			}
            it.setCompoundDrawablesWithIntrinsicBounds(0, drawableSelected, 0, 0)
            contentChanged = true
        }
    }

	/**
	 * Concatenates the stored question, crib and each stored choice's answer and explanation, with
	 * null parts as empty strings.
	 */
	override fun getHTMLFromFilecard(): String {
		var html = (filecard.question.orEmpty() + filecard.crib.orEmpty())
		filecard.choices.forEach { choice ->
			html += choice.answer.orEmpty() + choice.explanation.orEmpty()
		}
		return html
	}

    /**
     * Order matters: the question, every row's map entry and the crib are filled from the editors
     * before saveOrUpdateFilecard builds choices from the map.
     */
    override fun htmlInputFromEditor() {
        filecard.question = getCleanHTML(binding.webviewQuestion.getContent())

        multipleChoiceViews.forEach { view ->
            val answer = getCleanHTML(
                view.findViewById<BYEditorWebView>(R.id.webviewAnswerMultipleChoice_editor).getContent()
            )
            multipleChoice[view.tag as String]?.answer = answer

            // Rows without an info web view keep whatever explanation their map entry already
            // holds.
            view.findViewById<BYEditorWebView>(R.id.webviewInfo_editor)
                ?.also { webViewInfo ->
                    multipleChoice[view.tag as String]?.explanation =
                        getCleanHTML(webViewInfo.getContent())
                }
        }

        filecard.crib = getCleanHTML(binding.webviewCrib.getContent())

        saveOrUpdateFilecard()
    }

    /**
     * The flag passed up is true when checkWhitespace reports the question, or the answer of every
     * row, as whitespace.
     */
    fun saveOrUpdateFilecard() {
        val questionIsWhitespace = checkWhitespace(filecard.question)

        var allAnswersAreWhitespace = true
        // A new BYChoice is built per row at save time: the text comes from the map and isRight
        // from the toggle. Those of an earlier save refused as empty are dropped first.
        filecard.choices.clear()
        multipleChoiceViews.forEach { view ->
            val choice = BYChoice().apply {
                val selected = view.findViewById<ToggleButton>(R.id.listitem_multiplechoice_selected_editor)
                this.answer = multipleChoice[view.tag as String]?.answer
                this.explanation = multipleChoice[view.tag as String]?.explanation
                this.isRight = selected.isSelected
                this.filecard = this@BYMCFilecardWebViewFormActivity.filecard
            }
            filecard.addChoice(choice)

            // One row with non-whitespace answer text is enough to clear the flag.
            if (!checkWhitespace(choice.answer)) allAnswersAreWhitespace = false
        }

        super.saveOrUpdateFilecard(allAnswersAreWhitespace || questionIsWhitespace)
    }

    /**
     * The button background is chosen from the state before the flip, then the flag is inverted.
     */
    fun showCribTextField(view: View? = null) {
        binding.showCribTextFieldButtonEditor.setBackgroundResource(
            if (isCribVisible) R.drawable.ic_esel_zu else R.drawable.ic_esel_offen
        )

        binding.cribFlipperEditor.showNext()
        isCribVisible = !isCribVisible
    }

    /**
     * The content view comes from the binding in onCreate rather than from this value.
     */
    override fun getLayout(): Int = -1

    inner class MCFilecardJavaScriptInterface : FilecardJavaScriptInterface() {

        @JavascriptInterface
        override fun setHTML(html: String) {
            // The HTML goes to the web view tapped last; the change is flagged by comparing it
            // with that view's current content before reloading it with the MathJax script.
            lastTappedView?.also { webViewEditor: BYEditorWebView ->
                setContentChanged(html, webViewEditor.getContent())
                updateWebView(webViewEditor, html)
            }
        }
    }

    companion object {
        /**
         * Used as the base URL when a new explanation editor is first loaded empty.
         */
        private const val HTML_TITLE_INFO = "Editor Preview: MC Info"
    }
}
