/*
 * Runs an editor for vocabulary filecards that has two preview web views, one for the question and
 * one for the answer, plus a full-screen editor web view. The image and audio of each side live in
 * mVocabMedia rather than in the card's HTML. The media tags are stripped from the HTML before
 * editing and put back through JavaScript calls such as setImage and setAudioButton. When the
 * editor page calls setHTML on the JavaScript interface, the tapped side's HTML is written into
 * the filecard and that preview is rebuilt. On save, htmlInputFromEditor cleans both previews into
 * the filecard, and the media methods match the stored media rows against the names held in
 * mVocabMedia.
 */
package com.meltavex.meltavex2.ui.filecards

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AlertDialog
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ContentviewVocabFilecardWebViewFormBinding
import com.meltavex.meltavex2.features.catalog.core.data.filecard.VocabCardState
import com.meltavex.meltavex2.features.catalog.presentation.html.VocabCardHtml
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.media.BYPhotoManager
import com.meltavex.meltavex2.model.BYFilecardText
import com.meltavex.meltavex2.model.BYMedia
import com.meltavex.meltavex2.model.BYVocabMedia
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO
import com.meltavex.meltavex2.ui.BYRecordAudioFragment
import com.meltavex.meltavex2.util.BYUtility
import org.apache.commons.lang3.exception.ExceptionUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

class BYVocabFilecardWebViewFormActivity : BYAbstractWebViewFormActivity<BYFilecardText>(BYFilecardText()) {

    /**
     * Holds the image and audio of each card side. It is assigned in onCreate, and every media
     * method reads it, so nothing may touch it before onCreate runs.
     */
    private lateinit var mVocabMedia: BYVocabMedia
    private lateinit var binding: ContentviewVocabFilecardWebViewFormBinding

    override var javaScriptInterface: VocabFilecardJavaScriptInterface = VocabFilecardJavaScriptInterface()
    override var editorPath = "filecardEditor/custom/vocabulary_filecard_editor.html"
    override var minTextSize = "2em"
    override var additionalCssFiles = listOf("filecardEditor/custom/vocabulary_filecard_editor.css", "vocab_preview_learning.css" )

    /**
     * The content view comes from the view binding that onCreate sets up, not from a layout id
     * returned here.
     */
    override fun getLayout(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContentviewVocabFilecardWebViewFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A card with an id above zero loads its stored media from the DAO. A new card starts with
        // empty media and an orderId of -1.
        filecard.setVocabCard(true)
        mPhotoManager = BYPhotoManager(this)
        if (filecard.getFilecardId() > 0) {
            mVocabMedia = MeltaVex2.dataManager().getMediaDAO().vocabMedia(filecard.getFilecardId())
        } else {
            mVocabMedia = BYVocabMedia()
            filecard.orderId = -1
        }
        val webviewFullScreenEditor = binding.webviewFullScreenEditor
        super.setupFullScreen(webviewFullScreenEditor)

        // The answer view comes first in this list and the question view second.
        val views = listOf( binding.webviewAnswer, binding.webviewQuestion )
        super.initWebForm(views)
    }

    /**
     * The flag given to buildEditorPreviewHtml picks the side, with true for the question and
     * false for the answer, as parseVocabForImageOrAudio also shows.
     */
    override fun loadFilecardData() {
        val model = filecard.toTextCardModel()
        val html = VocabCardHtml(model, applicationContext)
        updateWebView(binding.webviewQuestion, html.buildEditorPreviewHtml(true).render(), "Editor Preview: Question" )
        updateWebView(binding.webviewAnswer, html.buildEditorPreviewHtml(false).render(), "Editor Preview: Answer" )
    }

    private fun updateWebView(webView: BYEditorWebView, content: String, title: String? = null) {
        super.setTextToWebView(webView, content, title, "vocab_preview_learning.css", null)
    }

    /**
     * The img and button elements are stripped from the content before loading, and the side's
     * current media is added back through JavaScript afterwards. This keeps the media from
     * appearing twice. Each part is injected only when getMediaPath gives a non-null path.
     */
    override fun setTextToEditorWebView(content: String) {
        val cleanContent = removeAudioAndImageTags(content)
        // The side is read before the superclass call, so the media injected afterwards belongs to
        // the side that was tapped.
        val currentVocabState = lastTappedVocabCardState()
        super.setTextToEditorWebView( cleanContent )
        fullScreenWebView.loadUrl("javascript:setTitleForMarkAsVocabularyButton(" + "\"" +
                resources.getString(R.string.editor_vocab_plugin_text) + "\"" + ");")
        if (mVocabMedia.hasImage(currentVocabState)) {
            val mediaPath = mVocabMedia.getMediaPath(
                currentVocabState,
                BYMediaDAO.MediaType.IMAGE,
                filecard.getFilecardId(),
                mediaDao
            )
            mediaPath?.let {
                insertVocabImageInEditor(mediaPath)
            }
        }
        if (mVocabMedia.hasAudio(currentVocabState)) {
            val mediaPath = mVocabMedia.getMediaPath(
                currentVocabState,
                BYMediaDAO.MediaType.AUDIO,
                filecard.getFilecardId(),
                mediaDao
            )
            mediaPath?.let {
                insertAsAudioButtonInEditor(it)
            }
        }
    }

    /**
     * Posting the call puts the JavaScript load on the web view's own message queue, after any
     * content load that is still pending.
     */
    private fun insertAsAudioButtonInEditor(path: String) {
        val contentUrl = setPathForVocabMediaForEditor(path)
        fullScreenWebView.post{
            fullScreenWebView.loadUrl("javascript:setAudioButton(" + "\"" +
                    contentUrl + "\"" + ");")}
    }

    /**
     * Before the editor closes, the audio button and image elements of the tapped side are removed
     * from the full-screen page, and only then does the superclass hide it.
     */
    override fun hideFullscreenEditor() {
        if (mVocabMedia.hasAudio(lastTappedVocabCardState())) {
            deleteAudioButtonHideFullScreen()
        }
        if (mVocabMedia.hasImage(lastTappedVocabCardState())) {
            deleteImage()
        }
        super.hideFullscreenEditor()
    }

    private fun deleteAudioButtonHideFullScreen() {
        binding.webviewFullScreenEditor.post{
            binding.webviewFullScreenEditor.loadUrl("javascript:deleteAudioButtonHideFullScreen();")
        }
    }

    override fun focusWebViewToShowKeyboard() {
        fullScreenWebView.requestFocus(View.FOCUS_DOWN);
        fullScreenWebView.loadUrl("javascript:triggerKeyboard();")
    }


    private fun insertVocabImageInEditor(path: String) {
        val contentUrl = setPathForVocabMediaForEditor(path)
        fullScreenWebView.post{
            fullScreenWebView.loadUrl("javascript:setImage(" + "\"" +
                    contentUrl + "\"" + ");")}
    }

    // Paths outside of /storage are relative to the cache directory
    private fun setPathForVocabMediaForEditor(path: String): String {
        return if (!path.startsWith("/storage")) {
            "file://" + MeltaVex2.applicationContext.cacheDir + "/" + path
        } else {
            path
        }
    }




    /**
     * Collects every media name held in mVocabMedia and removes the names already stored for this
     * card. The remaining names become new rows that are saved and then updated. For example, if
     * the held images are [q_a.jpg, a_b.jpg] and only q_a.jpg is stored, just a_b.jpg is created.
     */
    override fun createNewMediaObjects(){

        val mediaList = mutableListOf<BYMedia>()
        val loadedMedias = mediaDao.loadMediasforVocab(filecard)
        mNewImageList = mVocabMedia.getMediaNames(BYMediaDAO.MediaType.IMAGE).toMutableList()
        mNewAudioList = mVocabMedia.getMediaNames(BYMediaDAO.MediaType.AUDIO).toMutableList()
        for (media in loadedMedias) {
            // Each remove call drops only the first matching entry from each list.
            mNewImageList.remove(media.filename)
            mNewAudioList.remove(media.filename)
        }

        for (mediaName in mNewImageList) {
            val media = createMedia(mediaName, BYMediaDAO.MediaType.IMAGE)
            mediaList.add(media)
        }
        for (mediaName in mNewAudioList) {
            val media = createMedia(mediaName, BYMediaDAO.MediaType.AUDIO)
            mediaList.add(media)
        }

        if (mediaList.isNotEmpty()) {
            try {
                mediaDao.saveMedias(mediaList)
                mediaDao.updateMedias(mediaList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any stored media whose filename is no longer held in mVocabMedia is flagged as deleted and
     * changed and stamped with the current time. The row is then updated and the file is removed
     * from storage.
     */
    override fun deleteRemovedMediasFromFilecard(){
        val loadedMedias = mediaDao.loadMediasforVocab(filecard)
        for (media in loadedMedias) {
            if(!mVocabMedia.getMediaNames().contains(media.filename)) {
                media.isDeleted = true
                media.isChanged = true
                media.lastModified = System.currentTimeMillis()
                mediaDao.updateMedia(media)
                mediaDao.deleteDataFromFileSystem(media)
            }
        }
    }

    /**
     * A fresh photo manager is created for every capture, and the file name is prefixed by the
     * tapped side. On failure the error is logged and false is returned.
     */
    override fun createNewImageFile(): Boolean {
        return try {
            mPhotoManager = BYPhotoManager(this)
            mPhotoManager.createImageFile(vocabMediaPrefix(lastTappedVocabCardState()))
            true
        } catch ( e: Exception) {
            BYLogger.log(TAG, BYLogSettings.Module.UI, BYLogSettings.Level.e, "Create new image failed: "
                    + ExceptionUtils.getStackTrace(e))
            false
        }
    }

    override fun insertImage() {
        // This reads the file name from the manager that createNewImageFile set up, so it depends
        // on that call having run first.
        val imageFileName = mPhotoManager.getPhotoFileName()
        val currentVocabState = lastTappedVocabCardState()
        // An image already in the editor for this side is removed before the new one is inserted,
        // so a side never shows two images.
        if (mVocabMedia.hasImage(currentVocabState)) {
            deleteImage()
        }
        mVocabMedia.setVocabImagePath(currentVocabState, imageFileName, mPhotoManager)
        val mediaPath = mVocabMedia.getMediaPath(
            currentVocabState,
            BYMediaDAO.MediaType.IMAGE,
            filecard.getFilecardId(),
            mediaDao
        )
        mediaPath?.let {
            insertVocabImageInEditor(mediaPath)
        }
        // The manager is replaced after use so the next capture does not reuse this file name.
        mPhotoManager = BYPhotoManager(this)
        contentChanged = true
    }

    /**
     * The recorder calls insertAudio back when it finishes, and its file names start with the
     * tapped side's prefix.
     */
    override fun getRecorderFragmentInstance(): BYRecordAudioFragment {
        return BYRecordAudioFragment.newInstance(
            ::insertAudio,
            vocabMediaPrefix(lastTappedVocabCardState())
        )
    }

    private fun dialogImageVocab() {
        // The dialog is shown only while the window has focus. Replace reopens camera or gallery,
        // and Delete drops the side's image data and its editor element.
        if (hasWindowFocus()) {
            val alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.vocab_img_dialog_title)
                .setMessage(R.string.vocab_img_dialog_description)
                .setPositiveButton(R.string.replace
                ) { _, _ -> openCameraOrGallery(1) }
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.delete
                ) { _, _ ->
                    contentChanged = true
                    mVocabMedia.removeMediaData(lastTappedVocabCardState(), BYMediaDAO.MediaType.IMAGE)
                    deleteImage() }
                .create()

            alertDialog.show()
        }
    }

    private fun deleteImage() {
        fullScreenWebView.post{fullScreenWebView.loadUrl("javascript:deleteImage();")}
    }

    private fun dialogAudioVocab() {
        // This mirrors the image dialog: Replace reopens the recorder, and Delete removes the
        // side's audio data and its button.
        if (hasWindowFocus()) {
            val alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.vocab_img_dialog_title)
                .setMessage(R.string.vocab_audio_dialog_description)
                .setPositiveButton(R.string.replace
                ) { _, _ -> openAudioRecorder() }
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.delete
                ) { _, _ ->
                    contentChanged = true
                    mVocabMedia.removeMediaData(lastTappedVocabCardState(), BYMediaDAO.MediaType.AUDIO)
                    deleteAudio() }
                .create()

            alertDialog.show()
        }
    }

    override fun insertAudio(audioFilename: String, path: String) {
        val currentVocabState = lastTappedVocabCardState()
        // Any existing audio button for this side is removed before the new audio is set, so each
        // side has at most one.
        if (mVocabMedia.hasAudio(currentVocabState)) {
            deleteAudio()
        }
        mVocabMedia.setMediaData(
            currentVocabState,
            BYMediaDAO.MediaType.AUDIO,
            audioFilename,
            path
        )
        val mediaPath = mVocabMedia.getMediaPath(
            currentVocabState,
            BYMediaDAO.MediaType.AUDIO,
            filecard.getFilecardId(),
            mediaDao
        )

        mediaPath?.let {
            insertAsAudioButtonInEditor(it)
        }
        contentChanged = true
    }

    private fun deleteAudio() {
        fullScreenWebView.post{fullScreenWebView.loadUrl("javascript:deleteAudioButton();")}
    }


    /**
     * The content is passed through setMediaSrcTags, and nothing else is changed.
     */
    override fun prepareContentForWebView(content: String): String {
        val body = setMediaSrcTags(content)
        return body
    }

    /**
     * Media tags are stripped first, and then only the body part is kept by getHTMLBody.
     */
    override fun getCleanHTML(html: String): String {
        val cleanHtml = removeAudioAndImageTags(html)
        return  getHTMLBody(cleanHtml)
    }

    private fun removeAudioAndImageTags(html: String): String {
        val doc: Document = Jsoup.parse(html)
        val vocabOuter: Elements = doc.select(".vocab_outer")
        // Every img and button element in the whole document is removed, not only those inside
        // .vocab_outer.
        doc.select("img").remove();
        doc.select(BUTTON_TAG).remove();

        // With no .vocab_outer the result is ""; an empty wrapper gives "<p>&nbsp;</p>", which
        // keeps one editable paragraph.
        if (vocabOuter.size != 0) {
            // When several .vocab_outer elements match, their inner HTML is joined together.
            val body = vocabOuter.html()
            if (body.isEmpty()) return "<p>&nbsp;</p>"
            return body
        } else {
            return ""
        }
    }

    override fun getHTMLFromFilecard(): String {
        // A null question counts as an empty string, and the answer is appended straight after it.
        return (filecard.question ?: "") + filecard.answer

    }

    private fun parseVocabForImageOrAudio(html: String): String {
        val doc = Jsoup.parse(html)
        val vocabOuter = doc.select(".vocab_outer")
        // If there is no .vocab_outer wrapper, the raw HTML is used as is.
        val body = if (vocabOuter.size != 0) {
            vocabOuter.html()
        } else {
            html
        }

        // Only the question view counts as the question, so any other tapped view, null included,
        // writes the answer.
        val isQuestionCard = lastTappedView == binding.webviewQuestion

        if (isQuestionCard) {
            filecard.question = body
        } else {
            filecard.answer = body
        }

        val model = filecard.toTextCardModel()
        val html = VocabCardHtml(model, applicationContext)
        // Unlike loadFilecardData, this passes mVocabMedia, so the rebuilt preview includes the
        // side's image and audio.
        val htmlBuild = html.buildEditorPreviewHtml(isQuestionCard, mVocabMedia)
        return  htmlBuild.render()
    }

    override fun htmlInputFromEditor() {
        // Both sides are read from the preview web views and not from the full-screen editor.
        filecard.question = getCleanHTML(binding.webviewQuestion.getContent())
        filecard.answer = getCleanHTML(binding.webviewAnswer.getContent())
        saveOrUpdateFilecard()
    }

    private fun saveOrUpdateFilecard() {
        val checkQuestion = checkWhitespace(filecard.question)
        val checkAnswer = checkWhitespace(filecard.answer)
        // The card is treated as empty when checkWhitespace reports true for either side.
        val fileCardEmpty = checkQuestion || checkAnswer
        saveOrUpdateFilecard(fileCardEmpty)
    }

    private fun lastTappedVocabCardState(): VocabCardState {
        // Any view other than the question preview, null included, counts as the answer side.
        return if (lastTappedView == binding.webviewQuestion) VocabCardState.QUESTION else VocabCardState.ANSWER
    }

    private fun vocabMediaPrefix(vocabCardState: VocabCardState): String {
        // For example, a state whose value is "q" gives the prefix "q_".
        return vocabCardState.value + "_"
    }



    /**
     * JavaScript interface for the vocabulary editor.
     */
    inner class VocabFilecardJavaScriptInterface : FilecardJavaScriptInterface() {

        /**
         * JavaScript bridge calls arrive on a WebView background thread, so the dialog is posted
         * to the UI thread.
         */
        @JavascriptInterface
        override fun jsOpenCameraOrGallery() {
            if (mVocabMedia.hasImage(lastTappedVocabCardState())) {
                runOnUiThread { dialogImageVocab() }
            } else {
                openCameraOrGallery(1)
                BYUtility.hideKeyboardFrom(applicationContext, binding.webviewFullScreenEditor)
            }
        }

        @JavascriptInterface
        override fun jsOpenAudioRecorder() {
            if (mVocabMedia.hasAudio(lastTappedVocabCardState())) {
                runOnUiThread { dialogAudioVocab() }
            } else {
                openAudioRecorder()
                BYUtility.hideKeyboardFrom(applicationContext, binding.webviewFullScreenEditor)
            }
        }

        @JavascriptInterface
        override fun setHTML(html: String) {
            // The side's HTML is rewritten into the filecard and the preview HTML is rebuilt from
            // it.
            val s = parseVocabForImageOrAudio(html)
            lastTappedView?.let {
                // The new preview is compared with what the view currently shows to set the
                // changed flag, and only then is the view updated.
                setContentChanged(s, it.getContent())
                updateWebView(it, s)
            }

        }
    }

    companion object {
        private const val TAG = "BYVocabFilecardWebViewFormActivity"
        /**
         * This selector removes the audio button elements during cleanup.
         */
        private const val BUTTON_TAG = "button"
    }
}
