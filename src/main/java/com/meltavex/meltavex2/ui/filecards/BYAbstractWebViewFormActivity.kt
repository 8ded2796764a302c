/*
 * Provides the shared base for editing a filecard in WebViews. Small preview WebViews show each
 * field. Tapping one opens a single full-screen editor WebView, loaded from an HTML asset, and the
 * edited HTML comes back through the JavaScript interface's setHTML. Adding media follows a fixed
 * path: a permission check, a chooser or recorder, a result launcher, copying into the media
 * directory, then inserting an element at the cursor while the filename is recorded in a new-media
 * list. Saving writes the card, creates media rows for recorded names still present in the HTML,
 * and marks stored media that are gone as deleted. setupFullScreen must run before initWebForm,
 * because initEditor reads the lateinit fullScreenWebView.
 */
package com.meltavex.meltavex2.ui.filecards

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.meltavex.meltavex2.BYApplication
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.authorization.BYAuthorityManager
import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.cloud.util.BYIOUtil
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel
import com.meltavex.meltavex2.log.BYLogSettings.Level
import com.meltavex.meltavex2.log.BYLogSettings.Module
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.media.BYMediaManager
import com.meltavex.meltavex2.media.BYPhotoManager
import com.meltavex.meltavex2.media.BYVideoManager
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.model.BYFilecard
import com.meltavex.meltavex2.model.BYMedia
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import com.meltavex.meltavex2.persistence.dao.BYDAOException
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO
import com.meltavex.meltavex2.ui.BYAbstractActivity
import com.meltavex.meltavex2.ui.BYRecordAudioFragment
import com.meltavex.meltavex2.ui.BYSubscriptionShopActivity
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog
import com.meltavex.meltavex2.ui.html.BYFilecardFormatter
import com.meltavex.meltavex2.ui.html.BYJavaScriptInterface
import com.meltavex.meltavex2.ui.util.BYVideoFullScreenWebChromeClient
import com.meltavex.meltavex2.ui.util.StyleSheetColorizer
import com.meltavex.meltavex2.util.BYUtility
import com.meltavex.meltavex2.util.BYUtility.getSnackbarWithSystemSettingsButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener.Builder

import java.io.File
import java.io.IOException

import kotlin.math.ceil

import org.apache.commons.lang3.StringEscapeUtils
import org.apache.commons.lang3.exception.ExceptionUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser
import org.jsoup.parser.Tag

/**
 * The filecard passed to the constructor is replaced in onCreate when the intent carries
 * "filecardId". Subclasses supply the JavaScript interface and three hooks: one fills the
 * previews, one pulls the editor's HTML back, and one reports the card's current HTML for media
 * bookkeeping.
 */
abstract class BYAbstractWebViewFormActivity<T : BYFilecard>(protected var filecard: T) : BYAbstractActivity() {

    /**
     * Lesson id read from the intent, or 0 when absent. On save it is written into
     * filecard.lessonId and used to ask the DAO for the next order id of a new card.
     */
    protected var parentLesson: Long = 0

    /**
     * Assigned only in setupFullScreen. Any use before that, such as initEditor or a JavaScript
     * call that hides the keyboard, throws UninitializedPropertyAccessException.
     */
    protected lateinit var fullScreenWebView: BYEditorWebView

    /**
     * Written by getTopOfTextField as the page-supplied number times the display density, rounded
     * up.
     */
    private var heightInDensityPixel: Int = 0
    /**
     * Set to true by setTextToEditorWebView and insertAtCursorToWebViewWithEditor, and to false by
     * hideFullscreenEditor. Back and Save use it to close the editor first instead of leaving or
     * saving.
     */
    protected var isFullScreen: Boolean = false
    /**
     * The preview whose content was last opened in the full-screen editor; it stays null until a
     * preview is tapped.
     */
    protected var lastTappedView: BYEditorWebView? = null

    /**
     * Both managers keep per-insertion file state. mPhotoManager is rebuilt after every
     * insertImage, and mVideoManager is rebuilt in createNewVideoFile and after every insertVideo.
     */
    protected lateinit var mPhotoManager: BYPhotoManager
    protected lateinit var mVideoManager: BYVideoManager
    /**
     * Reset to false at the end of initWebForm and afterwards only ever raised by
     * setContentChanged. onBackPressed uses it to decide whether to ask before discarding.
     */
    protected var contentChanged: Boolean = false
    protected var mediaDao: BYMediaDAO = MeltaVex2.dataManager().mediaDAO

    /**
     * Asset path of the full-screen editor page. It has three placeholders, #STYLESHEET,
     * #ADDITIONALSTYLESHEETS and #CKEDITOR_SCRIPT, which initEditor replaces.
     */
    protected open var editorPath = "filecardEditor/custom/filecard_editor.html"
    /**
     * CSS lower bound for the editor font size, used inside max() together with the zoom
     * preference.
     */
    protected open var minTextSize = "100%"
    /**
     * Extra stylesheet names passed after the two base sheets when the editor CSS is built.
     */
    protected open var additionalCssFiles: List<String> = listOf()

    /**
     * Filenames inserted during this session. At save, only names that still occur in the card's
     * HTML become BYMedia rows, so media inserted and then removed again leave no row.
     */
    protected var mNewImageList: MutableList<String> = ArrayList()
    private var mNewVideoList: MutableList<String> = ArrayList()
    protected var mNewAudioList: MutableList<String> = ArrayList()

    /**
     * Registered under FILECARD_JAVA_SCRIPT_INTERFACE on every preview and on the full-screen
     * editor. It must therefore be available by the time initWebForm or setupFullScreen runs.
     */
    protected abstract val javaScriptInterface: FilecardJavaScriptInterface

    /**
     * An intent without extras keeps the constructor's filecard and a parentLesson of 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("filecardId")) {
            // The cast to T is unchecked; which subclass getEditorIntent starts decides which card
            // kind arrives here.
            filecard = MeltaVex2.dataManager().filecardDAO.loadFilecardForId(bundle.getLong("filecardId")) as T
        }
        if (bundle != null && bundle.containsKey("parentLesson")) {
            parentLesson = bundle.getLong("parentLesson")
        }
        // Both managers take this activity as their context, so they are built after
        // super.onCreate and again on every recreation.
        mPhotoManager = BYPhotoManager(this)
        mVideoManager = BYVideoManager(this)
    }

    /**
     * The logo item is removed after the superclass has had its turn with the menu. Returning true
     * keeps the menu shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_filecard_form, menu)
        super.onCreateOptionsMenu(menu)
        menu.removeItem(R.id.menu_logo_image)
        return true
    }

    /**
     * In full-screen mode the save action only closes the editor, which asks the page to send its
     * HTML to setHTML. Only a tap outside full-screen mode calls htmlInputFromEditor. The
     * superclass still sees every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save_filecard) {
            if (isFullScreen) {
                hideFullscreenEditor()
            } else {
                htmlInputFromEditor()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * There are three outcomes. Full-screen mode only closes the editor. Unsaved changes show a
     * save, cancel or discard dialog. With no changes, the copied media files are removed and the
     * activity finishes.
     */
    override fun onBackPressed() {
        if (isFullScreen) {
            hideFullscreenEditor()
        } else {
            if (contentChanged) {
                AlertDialog.Builder(this)
                        .setTitle(R.string.attention)
                        .setMessage(R.string.error_save_filecard)
                        .setPositiveButton(R.string.yes) { _, _ -> htmlInputFromEditor() }
                        .setNeutralButton(android.R.string.cancel, null)
                        .setNegativeButton(R.string.discard) { _, _ ->
                            deleteCopiedMediaFiles()
                            // Qualified super skips any finish override in this class or its
                            // subclasses and calls BYAbstractActivity's finish directly.
                            super@BYAbstractWebViewFormActivity.finish()
                        }
                        .show()
            } else {
                // Even with nothing changed, every file in the media directory is deleted before
                // leaving.
                deleteCopiedMediaFiles()
                super.finish()
            }
        }
    }

    /**
     * Only the Paste item of a text-selection mode is rerouted, matched by comparing its title
     * with the localized platform paste string. The listener returns true so the default paste
     * does not run, and pasteCleanText inserts plain text instead.
     */
    override fun onActionModeStarted(mode: ActionMode) {
        for (i in 0 until mode.menu.size()) {
            val menuItem = mode.menu.getItem(i)
            if (menuItem.title == getString(android.R.string.paste)) {
                menuItem.setOnMenuItemClickListener {
                    pasteCleanText()
                    true
                }
            }
        }
        super.onActionModeStarted(mode)
    }

    /**
     * Order matters here. Each preview gets the interface and a click callback, the subclass fills
     * the previews, stored media are copied out for display, and the editor page loads.
     * contentChanged is cleared last, so any change recorded while the fields were being filled
     * does not count as a user edit.
     */
    protected fun initWebForm(editWebViews: List<BYEditorWebView>) {
        for (webView in editWebViews) {
            webView.setup(javaScriptInterface, FILECARD_JAVA_SCRIPT_INTERFACE, true) { onWebViewClick(webView) }
        }
        loadFilecardData()
        mediaDao.loadAllMediasToSDcard(filecard)
        initEditor()
        contentChanged = false
    }

    /**
     * webView.content is the prepared HTML that setTextToWebView stored, so the editor receives
     * absolute media paths.
     */
    protected fun onWebViewClick(webView: BYEditorWebView) {
        lastTappedView = webView
        setFullscreenEditor(webView.content)
    }

    /**
     * These methods are called from page JavaScript, which Android delivers on the WebView's
     * bridge thread rather than the main thread. Subclasses must implement setHTML and may
     * override the camera and audio entry points.
     */
    @Suppress("unused")
    abstract inner class FilecardJavaScriptInterface {
        /**
         * Page value in pixels parsed with toInt; a non-numeric string throws
         * NumberFormatException. For example, "30" at density 2.625 gives 78.75, rounded up to 79.
         */
        @JavascriptInterface
        fun getTopOfTextField(heightInPixel: String) {
            val metrics = resources.displayMetrics
            val density = metrics.density
            heightInDensityPixel = ceil((heightInPixel.toInt() * density).toDouble()).toInt()
        }

        /**
         * Receives the editor's current HTML; hideFullscreenEditor triggers it by running
         * setHTML(getContent()) in the page.
         */
        @JavascriptInterface
        abstract fun setHTML(html: String)

        /**
         * Shown when the page reports a premium-only formatting action. The positive button opens
         * the subscription shop; back only dismisses the dialog.
         */
        @JavascriptInterface
        fun showDialogNotPremium() {
            val dialog = AlertDialog.Builder(this@BYAbstractWebViewFormActivity)
            dialog.setTitle(R.string.note)
                    .setMessage(R.string.filecardformatting_only_for_premium)
                    .setPositiveButton(R.string.purchase_now) { _, _ ->
                        startActivity(Intent(this@BYAbstractWebViewFormActivity, BYSubscriptionShopActivity::class.java))
                    }
                    .setNegativeButton(R.string.back, null)
                    .show()
        }

        /**
         * Starts the permission check for the image chooser, then hides the keyboard from the
         * full-screen editor.
         */
        @JavascriptInterface
        open fun jsOpenCameraOrGallery() {
            openCameraOrGallery(IMAGE_REQUEST)
            BYUtility.hideKeyboardFrom(applicationContext, fullScreenWebView)
        }

        /**
         * Passes the name given by the page to a new BYJavaScriptInterface to display the image.
         */
        @JavascriptInterface
        fun showImage(name: String) {
            showImageInWebView(name)
        }

        /**
         * Same flow as the image entry, but with VIDEO_REQUEST, so a granted check opens the video
         * chooser.
         */
        @JavascriptInterface
        fun jsOpenVideoRecorder() {
            openCameraOrGallery(VIDEO_REQUEST)
            BYUtility.hideKeyboardFrom(applicationContext, fullScreenWebView)
        }

        /**
         * Goes through the audio permission check, which opens the recorder fragment on success.
         */
        @JavascriptInterface
        open fun jsOpenAudioRecorder() {
            openAudioRecorder()
        }
    }

    /**
     * The content is run through the formatter and given absolute media paths, then stored in
     * webView.content for later use by onWebViewClick. Page building is posted to the view's
     * queue: recoloured CSS goes inline in a style block, the title falls back to the view's
     * current title, any extra scripts go into the head, and the body gets class editor_preview.
     * The asset media folder is the base URL so relative references resolve there.
     */
    protected open fun setTextToWebView(webView: BYEditorWebView, content: String, title: String? = null, additionalCssFile: String? = null, additionalJavaScripts: String? = null) {
        val htmlWithMediaSrc = prepareContentForWebView(content)
        webView.content = htmlWithMediaSrc
        webView.post {
            val cssStyleMap = StyleSheetColorizer.loadReColoredCssStyles(
                    "filecard_formattable.css", "style_formattable.css", additionalCssFile ?: ""
            )
            val cssStyles = String.format("<style>%s</style>", cssStyleMap)

            // Having any WebViewClient set keeps navigations inside this WebView instead of
            // handing them to another app; the override adds nothing to the default.
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                }
            }
            webView.loadDataWithBaseURL(FILECARD_EDITOR_BASE_URL, "<html style='min-height:140px;'><head><title>" +
                    (title ?: webView.title) +
                    "</title>" + cssStyles + (additionalJavaScripts ?: "") + "</head><body class=$EDITOR_PREVIEW>" + htmlWithMediaSrc + "</body></html>",
                    "text/html", "UTF-8", null)
        }
    }

    /**
     * Reads the editor asset and fills its three placeholders. For example, minTextSize "100%" and
     * a zoom preference of 120 give "max(100%, 120%)", while a zoom of 80 leaves 100% in force.
     * Without the LaTeX right, a CKEDITOR.getUrl call for the disabling stylesheet is inserted;
     * otherwise the placeholder becomes empty. An IOException is only logged, and the editor page
     * is not loaded.
     */
    private fun initEditor() {
        val am = application.assets
        try {
            val inputStream = am.open(editorPath)
            var editorHtml = BYIOUtil.getInstance().toString(inputStream)

            val fontSize = SharedPreferencesUtil(this).filecardZoom
            val dynamicFontSizeStyleSheet = "body { font-size: max($minTextSize, $fontSize%) !important; }"

            editorHtml = editorHtml.replace("#STYLESHEET", dynamicFontSizeStyleSheet)

            var disableStylingScript = ""
            if (!BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.HTML_LATEX_FORMULA)) {
                disableStylingScript = "CKEDITOR.getUrl('custom/disable_latex_formula_editing.css')"
            }

            editorHtml = editorHtml.replace("#ADDITIONALSTYLESHEETS", disableStylingScript)

            val cssStyleMap = StyleSheetColorizer.loadReColoredCssStyles("filecard_formattable.css", "style_formattable.css", *additionalCssFiles.toTypedArray())

            // escapeEcmaScript escapes quotes, backslashes and line breaks so the whole stylesheet
            // fits inside the single-quoted addCss argument.
            val editorCssStylesScript = "CKEDITOR.addCss('" + StringEscapeUtils.escapeEcmaScript(cssStyleMap) + "');"

            editorHtml = editorHtml.replace("#CKEDITOR_SCRIPT", editorCssStylesScript)

            // The cast requires the editor to sit inside a ViewGroup; that parent is handed to the
            // chrome client for full-screen video.
            val viewParent = fullScreenWebView.parent as ViewGroup
            fullScreenWebView.webChromeClient = BYVideoFullScreenWebChromeClient(viewParent, fullScreenWebView)
            fullScreenWebView.loadDataWithBaseURL(FILECARD_EDITOR_BASE_URL, editorHtml, "text/html", "UTF-8", null)
            inputStream.close()
        } catch (exception: IOException) {
            BYLogger.log(TAG, Module.UI, Level.e, "Initialize editor failed: " + exception.cause)
        }

    }

    /**
     * Registers the interface without a click callback, unlike the previews. textZoom 100 means
     * the WebView adds no scaling of its own on top of the CSS font size built in initEditor.
     */
    protected fun setupFullScreen(webView: BYEditorWebView) {
        fullScreenWebView = webView
        fullScreenWebView.setup(javaScriptInterface, FILECARD_JAVA_SCRIPT_INTERFACE, false)
        fullScreenWebView.settings.textZoom = 100
        // Runs on every layout pass. When BYApplication.setKeyboardHeight returns true, the stored
        // keyboard height for the current orientation (0 if never stored) is subtracted from the
        // root view height and converted to CSS pixels. For example, a 2000 px root with an 800 px
        // keyboard at 480 dpi gives 1200 / 3 = 400px for the body height.
        fullScreenWebView.viewTreeObserver.addOnGlobalLayoutListener {
            val applicationContext = MeltaVex2.applicationContext
            if (BYApplication.setKeyboardHeight((fullScreenWebView as ViewGroup?)!!, this@BYAbstractWebViewFormActivity)) {
                val pref = applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                val keyboardHeightPX: Int
                keyboardHeightPX = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    pref.getInt("keyboardSizePortrait", 0)
                } else {
                    pref.getInt("keyboardSizeLandscape", 0)
                }
                val windowHeight = fullScreenWebView.rootView.height - keyboardHeightPX
                val densityDPI = resources.displayMetrics.densityDpi.toFloat()
                fullScreenWebView.evaluateJavascript("document.body.style.height = \"" + windowHeight / (densityDPI / 160f) + "px\"", null)
            }

        }
    }

    /**
     * Orientation is locked first and released again only by hideFullscreenEditor. The view
     * changes run on the UI thread, and a null html just shows the editor without loading content.
     */
    private fun setFullscreenEditor(html: String?) {
        BYApplication.restrictOrientationChange(this)
        runOnUiThread {
            val rl = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    BYApplication.getDisplayHeight(this@BYAbstractWebViewFormActivity))
            fullScreenWebView.layoutParams = rl
            fullScreenWebView.onResume()
            fullScreenWebView.visibility = View.VISIBLE
            supportActionBar?.hide()

            if (html != null) {
                setTextToEditorWebView(html)
            }
        }
    }

    /**
     * The page sends its HTML to setHTML asynchronously, so that call arrives after this method
     * has already hidden the view, paused it and cleared isFullScreen.
     */
    protected open fun hideFullscreenEditor() {
        BYApplication.allowOrientationChange(this)
        fullScreenWebView.loadUrl("javascript:" + FILECARD_JAVA_SCRIPT_INTERFACE + ".setHTML(getContent());")
        fullScreenWebView.visibility = View.GONE
        fullScreenWebView.onPause()
        isFullScreen = false
        supportActionBar?.show()
    }

    /**
     * Backslashes are doubled before quotes are escaped, otherwise the backslashes added for
     * quotes would be doubled too. For example, a"b\c becomes a\"b\\c inside setContent("...").
     * Newlines are dropped. isFullScreen is set at once, before the posted block runs.
     */
    protected open fun setTextToEditorWebView(content: String) {
        fullScreenWebView.post {
            val formatHTML = prepareContentForWebView(content)
                    .replace("\n", "")
                    .replace("\\", "\\\\")
                    .replace("\"", "\\\"")
            fullScreenWebView.loadUrl("javascript:setContent(\"$formatHTML\");")
            // A fixed half-second wait on a background thread, not a signal from the page. After
            // it, focusing, disabling buttons and the audio listener setup go back to the UI
            // thread in that order.
            Thread {
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    BYLogger.log(TAG, Module.UI, Level.e, "Set content of editor failed: " + ExceptionUtils.getStackTrace(e))
                    Thread.currentThread().interrupt()
                }
                runOnUiThread {
                    focusWebViewToShowKeyboard()
                    disableFeatureButtons()
                    addAudioPlayEventListener()
                }
            }.start()
        }
        isFullScreen = true
    }

    /**
     * Focuses the view, then calls the page's triggerKeyboard; subclasses may override this.
     */
    protected open fun focusWebViewToShowKeyboard() {
        fullScreenWebView.requestFocus(View.FOCUS_DOWN)
        fullScreenWebView.loadUrl("javascript:triggerKeyboard();")
    }

    /**
     * The two rights are checked separately, so a user may lose the premium formatting buttons,
     * the LaTeX formula button, both or neither.
     */
    private fun disableFeatureButtons() {
        if (!BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.MOBILEFORMATTING)) {
            fullScreenWebView.loadUrl("javascript:disablePremiumButtons();")
        }
        if (!BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.HTML_LATEX_FORMULA)) {
            fullScreenWebView.loadUrl("javascript:disableLatexFormulaButton();")
        }
    }

    private fun addAudioPlayEventListener() {
        fullScreenWebView.loadUrl("javascript:addAudioPlayEventListener();")
    }

    /**
     * The permission list depends on API level. On 33 and above it is CAMERA plus
     * READ_MEDIA_IMAGES or READ_MEDIA_VIDEO. On 30 to 32 it is CAMERA and READ_EXTERNAL_STORAGE.
     * At 29 and below WRITE_EXTERNAL_STORAGE is added. The chooser starts only if every permission
     * is granted; any denial shows a snackbar with a settings button. A request code other than
     * the two constants asks for permissions but launches nothing.
     */
    protected fun openCameraOrGallery(mediaTypeRequest: Int) {
        val baseMultiplePermissionsListener: MultiplePermissionsListener = object : BaseMultiplePermissionsListener() {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    when (mediaTypeRequest) {
                        IMAGE_REQUEST -> startGetImageIntent()
                        VIDEO_REQUEST -> startGetVideoIntent()
                    }
                }
            }
        }
        val snackbarOnAnyDeniedMultiplePermissionsListener = Builder
            .with(findViewById(R.id.filecardEditForm), getString(R.string.snackbar_camera_galery_permissions))
            .withOpenSettingsButton(R.string.snackbar_button_settings)
            .build()
        val compositeMultiplePermissionsListener: MultiplePermissionsListener = CompositeMultiplePermissionsListener(baseMultiplePermissionsListener, snackbarOnAnyDeniedMultiplePermissionsListener)
        val permissionToAsk: MutableList<String> = mutableListOf(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when (mediaTypeRequest) {
                IMAGE_REQUEST -> permissionToAsk.add(Manifest.permission.READ_MEDIA_IMAGES)
                VIDEO_REQUEST -> permissionToAsk.add(Manifest.permission.READ_MEDIA_VIDEO)
            }
        } else {
            permissionToAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            // write access is only requested up to Android 10
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                permissionToAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        // onSameThread makes Dexter deliver the listener callbacks on the thread that called
        // check.
        Dexter.withContext(applicationContext)
            .withPermissions(permissionToAsk)
            .withListener(compositeMultiplePermissionsListener)
            .withErrorListener { error -> Log.e("Dexter", "There was an error: $error") }
            .onSameThread()
            .check()
    }

    /**
     * Asks for RECORD_AUDIO, plus read storage below API 33 and write storage at 29 and below. The
     * recorder opens only when all of them are granted, and a denial shows the audio snackbar.
     */
    protected fun openAudioRecorder() {
        val audioPermissionEmptyPermissionListener: MultiplePermissionsListener = object : BaseMultiplePermissionsListener() {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    setupRecordingPopupWindow()
                }
            }
        }
        val snackbarOnAnyDeniedMultiplePermissionsListener: MultiplePermissionsListener = Builder.with(findViewById(R.id.filecardEditForm), getString(R.string.snackbar_audio_permission))
                .withOpenSettingsButton(R.string.snackbar_button_settings)
                .build()
        val compositeMultiplePermissionsListener: MultiplePermissionsListener = CompositeMultiplePermissionsListener(audioPermissionEmptyPermissionListener, snackbarOnAnyDeniedMultiplePermissionsListener)
        val permissions = mutableListOf<String>(Manifest.permission.RECORD_AUDIO)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            // write access is only requested up to Android 10
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        Dexter.withContext(applicationContext).withPermissions(permissions).withListener(compositeMultiplePermissionsListener).withErrorListener { error -> Log.e("Dexter", "There was an error: $error") }.onSameThread().check()
    }

    /**
     * With no focused view, a new unattached View provides the token passed to
     * hideSoftInputFromWindow. launchWhenResumed delays showing the fragment until the activity is
     * resumed, for example after a permission dialog closes.
     */
    protected fun setupRecordingPopupWindow() {
        // hide keyboard
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow((currentFocus
                ?: View(this)).windowToken, 0)
        val recorderFragment = getRecorderFragmentInstance()

        lifecycleScope.launchWhenResumed {
            recorderFragment.show(supportFragmentManager, null)
        }
    }

    /**
     * The default recorder reports each finished recording to insertAudio; subclasses may return a
     * different fragment.
     */
    protected open fun getRecorderFragmentInstance(): BYRecordAudioFragment {
        return BYRecordAudioFragment.newInstance(::insertAudio)
    }

    /**
     * Presence is a plain substring test on the card's HTML, so a name counts if it appears
     * anywhere in the text. Matching media are saved and then updated as one batch. Any exception
     * is only printed, and the save continues.
     */
    protected open fun createNewMediaObjects() {
        val htmlContent = getHTMLFromFilecard()
        val newMedias: MutableList<BYMedia> = ArrayList()
        for (imageName in mNewImageList) {
            if (htmlContent.contains(imageName)) {
                newMedias.add(createMedia(imageName, BYMediaDAO.MediaType.IMAGE))
            }
        }
        for (audioName in mNewAudioList) {
            if (htmlContent.contains(audioName)) {
                newMedias.add(createMedia(audioName, BYMediaDAO.MediaType.AUDIO))
            }
        }
        for (videoName in mNewVideoList) {
            if (htmlContent.contains(videoName)) {
                newMedias.add(createMedia(videoName, BYMediaDAO.MediaType.STREAMINGVIDEO))
            }
        }
        if (newMedias.isNotEmpty()) {
            try {
                mediaDao.saveMedias(newMedias)
                mediaDao.updateMedias(newMedias)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * originalName is set to an empty string and cloudId to null, and the media is flagged
     * changed. Encryption and reset failures are logged, but the media object is still returned
     * and saved by the caller.
     */
    protected fun createMedia(filename: String, type: BYMediaDAO.MediaType): BYMedia {
        val media = BYMedia()
        media.filename = filename
        media.filecardId = filecard.filecardId
        media.originalName = ""
        media.lastModified = System.currentTimeMillis()
        media.cloudId = null
        media.changed = true
        media.deleted = false
        media.type = type.name

        try {
            BYMediaManager.getInstance().generateEncryptedMedia(filename)
            BYMediaManager.getInstance().reset(filename + BYMediaDAO.getExtensionFromMedia(filename, filename))
        } catch (e: Exception) {
            BYLogger.log(TAG, Module.UI, Level.e, "Create new " + type.name + " failed: " + ExceptionUtils.getStackTrace(e))
        }

        return media
    }

    /**
     * Every stored media whose filename no longer occurs in the current HTML is flagged deleted
     * and changed, given a fresh timestamp, updated in the DAO and removed from disk.
     * getHTMLFromFilecard is called again for each media. A null list skips the loop.
     */
    protected open fun deleteRemovedMediasFromFilecard() {
        val medias = mediaDao.loadMedias(filecard)
        if (medias != null) {
            for (media in medias) {
                if (!getHTMLFromFilecard().contains(media.filename)) {
                    media.deleted = true
                    media.changed = true
                    media.lastModified = System.currentTimeMillis()
                    mediaDao.updateMedia(media)
                    mediaDao.deleteDataFromFileSystem(media)
                }
            }
        }
    }

    /**
     * Deletes every entry directly inside MeltaVex2.mediaDirectory. listFiles returns null when
     * the directory is missing, and then nothing happens. Runs on discard, on a back press with no
     * changes, and after a successful save.
     */
    private fun deleteCopiedMediaFiles() {
        val directory = File(MeltaVex2.mediaDirectory.absolutePath)
        val files = directory.listFiles()
        if (files != null) {
            for (file in files) {
                file.delete()
            }
        }
    }

    /**
     * Assigned in init; AndroidX requires registerForActivityResult to be called before the
     * activity reaches STARTED.
     */
    var videoLauncher: ActivityResultLauncher<Intent>
    var imageLauncher: ActivityResultLauncher<Intent>

    // offers the camera apps and the gallery apps in one chooser
    fun startGetVideoIntent() {
        // A fresh video file is prepared first; if that fails, a missing-permissions snackbar
        // appears instead. A null public album file means no camera intents are added, and only
        // gallery apps are offered. On API 21 and below the output URI is also put in ClipData
        // with read and write grants.
        if (createNewVideoFile()) {
            val intentList: MutableList<Intent> = ArrayList()
            val outputVideoFile = mVideoManager.publicAlbumVideoFile
            val outputVideoUri = if (outputVideoFile == null) {
                null
            } else {
                FileProvider.getUriForFile(this, "$packageName.provider", outputVideoFile)
            }
            if (outputVideoUri != null) {
                val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                val activitiesTakeVideo = packageManager.queryIntentActivities(takeVideoIntent, 0)
                for (resInfo in activitiesTakeVideo) {
                    val intent = Intent(takeVideoIntent)
                    intent.component = ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name)
                    intent.setPackage(resInfo.activityInfo.packageName)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputVideoUri)
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        intent.clipData = ClipData.newRawUri("", outputVideoUri)
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    intentList.add(intent)
                }
            }
            val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
            galleryIntent.type = "video/*"
            val activitiesGallery = packageManager.queryIntentActivities(galleryIntent, 0)
            for (resInfo in activitiesGallery) {
                val intent = Intent(galleryIntent)
                intent.component = ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name)
                intent.setPackage(resInfo.activityInfo.packageName)
                intentList.add(intent)
            }
            // The chooser's main intent is DocumentsActivity if it is listed, otherwise the last
            // intent; the rest become initial intents. For example, [camA, camB, gallery] with no
            // DocumentsActivity gives gallery as the main intent and camA and camB as extra
            // choices.
            var mainIntent = intentList[intentList.size - 1]
            for (intent in intentList) {
                if (intent.component?.className == "com.android.documentsui.DocumentsActivity") {
                    mainIntent = intent
                    break
                }
            }
            intentList.remove(mainIntent)
            val chooserIntent = Intent.createChooser(mainIntent, getString(R.string.chooser_title))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())
            videoLauncher.launch(chooserIntent)
        } else {
            getSnackbarWithSystemSettingsButton(
                findViewById(R.id.filecardEditForm),
                getString(R.string.error_missing_permissions),
                getString(R.string.snackbar_button_settings)).show()
        }
    }

    /**
     * A fresh manager is created on each call, so no state from an earlier video carries over; any
     * exception yields false.
     */
    private fun createNewVideoFile(): Boolean {
        return try {
            mVideoManager = BYVideoManager(this)
            mVideoManager.createVideoFile()
            true
        } catch (e: Exception) {
            BYLogger.log(TAG, Module.UI, Level.e, "Create new video failed: " + ExceptionUtils.getStackTrace(e))
            false
        }
    }

    /**
     * A returned URI that does not start with the app's own content prefix is treated as a gallery
     * pick. Otherwise the camera is assumed to have written to the EXTRA_OUTPUT file, and the
     * result comes from the manager's camera path.
     */
    private fun copyVideoToMeltavexMedias(data: Intent?): Boolean {
        return if (data != null && data.data != null && !data.data.toString().startsWith("content://com.meltavex")) {
            val uri = data.data
            mVideoManager.generateFromGallery(uri!!)
        } else {
            mVideoManager.generateFromCamera()
        }
    }

    /**
     * #t=0.1 is a media-fragment start time of 0.1 seconds. The src is set only when the manager
     * has an app-directory file, and the filename is recorded only when it is non-null. Empty
     * paragraphs around the element give the cursor a place before and after it.
     */
    protected fun insertVideo() {
        val fileName = mVideoManager.videoFileName
        val videoElement = Element(Tag.valueOf(VIDEO_TAG), "")
        videoElement.attr(ATTR_NAME, fileName)
        videoElement.attr(ATTR_MEDIA_TYPE, "video")
        videoElement.attr(ATTR_CONTROLS, "")
        mVideoManager.appMediaDirVideoFile?.absolutePath?.let { path ->
            videoElement.attr(ATTR_SRC, "$path#t=0.1")
        }
        val content = "<p><br></p>$videoElement<p><br></p>"
        insertAtCursorToWebViewWithEditor(content)
        if (fileName != null) {
            mNewVideoList.add(fileName)
        }
        mVideoManager = BYVideoManager(this)
    }

    /**
     * The recorder supplies both the filename, which is recorded for the save, and the absolute
     * path used as src. The 10 by 10 size is written as attributes.
     */
    open fun insertAudio(audioFilename: String, path: String) {
        val audioElement = Element(Tag.valueOf(AUDIO_TAG), "")
        audioElement.attr(ATTR_NAME, audioFilename)
        audioElement.attr(ATTR_MEDIA_TYPE, "audio")
        audioElement.attr(ATTR_WIDTH, "10")
        audioElement.attr(ATTR_HEIGHT, "10")
        audioElement.attr(ATTR_SRC, path)
        audioElement.attr(ATTR_CONTROLS, "")
        val content = "<p>$audioElement</p><p></p>"
        insertAtCursorToWebViewWithEditor(content)
        mNewAudioList.add(audioFilename)
    }

    /**
     * Any exception while creating the file is logged and reported as false, which makes
     * startGetImageIntent show the settings snackbar.
     */
    protected open fun createNewImageFile(): Boolean {
        return try {
            mPhotoManager.createImageFile("")
            true
        } catch (e: Exception) {
            BYLogger.log(TAG, Module.UI, Level.e, "Create new image failed: " + ExceptionUtils.getStackTrace(e))
            false
        }
    }

    fun startGetImageIntent() {
        if (createNewImageFile()) {
            val intentList: MutableList<Intent> = ArrayList()
            val packageManager = packageManager
            val outputImageUri = FileProvider.getUriForFile(this, "$packageName.provider", mPhotoManager.publicAlbumImageFile)
            if (outputImageUri != null) {
                val intentTakePhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val activitiesTakePhoto = packageManager.queryIntentActivities(intentTakePhoto, 0)
                for (resInfo in activitiesTakePhoto) {
                    val packageName = resInfo.activityInfo.packageName
                    val packageClass = resInfo.activityInfo.name
                    val intent = Intent(intentTakePhoto)
                    val componentIntent = ComponentName(packageName, packageClass)
                    intent.component = componentIntent
                    intent.setPackage(resInfo.activityInfo.packageName)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputImageUri)
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        intent.clipData = ClipData.newRawUri("", outputImageUri)
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    intentList.add(intent)
                }
            }
            val galleryIntent = Intent()
            galleryIntent.type = "image/*"
            galleryIntent.action = Intent.ACTION_GET_CONTENT
            val activitiesGallery = packageManager.queryIntentActivities(galleryIntent, 0)
            for (resInfo in activitiesGallery) {
                val intent = Intent(galleryIntent)
                val componentIntent = ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name)
                intent.component = componentIntent
                intent.setPackage(resInfo.activityInfo.packageName)
                intentList.add(intent)
            }
            var mainIntent = intentList[intentList.size - 1]
            for (intent in intentList) {
                if (intent.component?.className == "com.android.documentsui.DocumentsActivity") {
                    mainIntent = intent
                    break
                }
            }
            intentList.remove(mainIntent)
            val chooserIntent = Intent.createChooser(mainIntent, getString(R.string.chooser_title))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())
            imageLauncher.launch(chooserIntent)
        } else {
            getSnackbarWithSystemSettingsButton(
                findViewById(R.id.filecardEditForm),
                getString(R.string.error_missing_permissions),
                getString(R.string.snackbar_button_settings)).show()
        }
    }

    /**
     * Unlike the video path, any returned data URI counts as a gallery pick; only a missing intent
     * or URI falls back to the camera file.
     */
    private fun copyImageToMeltavexMedias(data: Intent?): Boolean {
        return if (data != null && data.data != null) {
            mPhotoManager.generateFromGallery(data.data!!)
        } else {
            mPhotoManager.generateFromCamera()
        }
    }

    /**
     * scaledCSSDimensions gives width at index 0 and height at index 1. The name attribute keeps
     * the bare filename, while src points to the absolute copy in the app media directory;
     * getCleanHTML later turns the name back into src.
     */
    protected open fun insertImage() {
        val scaledDimension = mPhotoManager.scaledCSSDimensions
        val fileName = mPhotoManager.photoFileName
        val imageElement = Element(Tag.valueOf(IMG_TAG), "")
        imageElement.attr(ATTR_NAME, fileName)
        imageElement.attr(ATTR_WIDTH, scaledDimension[0].toString())
        imageElement.attr(ATTR_HEIGHT, scaledDimension[1].toString())
        imageElement.attr(ATTR_MEDIA_TYPE, "image")
        imageElement.attr(ATTR_SRC, mPhotoManager.getMeltavexMediaDirImageFile().absolutePath)
        val content = "<p>$imageElement</p>"
        insertAtCursorToWebViewWithEditor(content)
        mNewImageList.add(fileName)
        mPhotoManager = BYPhotoManager(this)
    }

    private fun showImageInWebView(relativeSrc: String) {
        val javaScriptInterface = BYJavaScriptInterface(this)
        javaScriptInterface.showImage(relativeSrc)
    }

    /**
     * Subclasses can override this; the default formats the text, then makes media paths absolute.
     */
    protected open fun prepareContentForWebView(content: String): String {
        return setMediaSrcTags(BYFilecardFormatter.formatHTMLFilecardText(content, this))
    }

    /**
     * Video-marked img and audio elements are skipped. For others, a src that does not already
     * contain the media directory path is moved into name and prefixed. For example, src "a.jpg"
     * becomes name "a.jpg" and src "<mediaDirectory>/a.jpg". Already absolute sources stay
     * unchanged, so repeated calls give the same result. The whole parsed document, with html,
     * head and body, is returned.
     */
    protected fun setMediaSrcTags(content: String): String {
        val doc = Jsoup.parse(content, "", Parser.htmlParser())
        val mediaElements = doc.select(IMG_TAG)
        mediaElements.addAll(doc.select(AUDIO_TAG))
        for (element in mediaElements) {
            if (element.attr(ATTR_MEDIA_TYPE) == VIDEO_TAG) {
                continue
            }
            val path = element.attr(ATTR_SRC)
            if (!path.contains(MeltaVex2.mediaDirectory.toString())) {
                element.attr(ATTR_NAME, path)
                element.attr(ATTR_SRC, MeltaVex2.mediaDirectory.toString() + "/" + path)
            }
        }
        return doc.html()
    }

    /**
     * Once true, the flag stays true and the comparison is skipped. Both sides are compared in
     * cleaned form, so absolute versus relative src and <br> versus <br /> do not count as
     * changes.
     */
    protected fun setContentChanged(new: String, old: String) {
        // save contentChanged state if it was set to true
        contentChanged = contentChanged || getCleanHTML(old) != getCleanHTML(new)
    }

    /**
     * Reverses setMediaSrcTags by restoring src from name, then keeps only the body's inner HTML.
     */
    protected open fun getCleanHTML(html: String): String {
        val htmlContentWithRelativePath = replaceMediaFileSrc(html)

        return getHTMLBody(htmlContentWithRelativePath)
    }

    /**
     * Falls back to the whole document when the parsed result has no body.
     */
    protected fun getHTMLBody(html: String): String {
        val cleanDoc = Jsoup.parse(html, "", Parser.htmlParser())
        val body = cleanDoc.body() ?: return cleanDoc.html()
        return body.html()
    }

    /**
     * Every img and audio gets src copied from name, and name is removed, so an element without
     * name ends with an empty src. An img or audio marked mediatype video is replaced by a new
     * video element carrying only controls and that src.
     */
    private fun replaceMediaFileSrc(filecardHTMLContent: String): String {
        val filecardHTMLContentCleanBreak = filecardHTMLContent.replace("<br>".toRegex(), "<br />")

        val doc = Jsoup.parse(filecardHTMLContentCleanBreak, "", Parser.htmlParser())
        val mediaElements = doc.select("img")
        mediaElements.addAll(doc.select("audio"))
        for (element in mediaElements) {
            element.attr("src", element.attr("name"))
            element.removeAttr("name")

            if (element.attr("mediatype") == "video") {
                val videoElement = Element(Tag.valueOf(element.attr("mediatype")), "")
                videoElement.attr("controls", "controls")
                videoElement.attr("src", element.attr("src"))

                element.replaceWith(videoElement)
            }
        }
        return doc.html()
    }

    /**
     * Only the first clip item is used. Jsoup's text() strips tags and collapses whitespace, so
     * "<b>Hi</b>\n there" is inserted as "Hi there". An empty or missing clip inserts nothing.
     */
    private fun pasteCleanText() {
        val clipboardManager = getSystemService(
                Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboardManager.primaryClip?.getItemAt(0)
        val cleaned = Jsoup.parse(text?.text?.toString() ?: "").text()
        if (cleaned.isNotEmpty()) {
            insertAtCursorToWebViewWithEditor(cleaned)
        }
    }

    /**
     * Uses the same escaping as setTextToEditorWebView; each insertion is followed by a second
     * insert with an empty string. After half a second the soft keyboard is toggled with
     * SHOW_FORCED. isFullScreen is set at once, before the posted block runs.
     */
    private fun insertAtCursorToWebViewWithEditor(content: String) {
        fullScreenWebView.post {
            val formatHTML = content.replace("\n", "").replace("\\", "\\\\").replace("\"", "\\\"")
            fullScreenWebView.loadUrl("javascript:insertHtmlIntoCKEditor(\"$formatHTML\");")
            fullScreenWebView.loadUrl("javascript:insertHtmlIntoCKEditor(\"\");")
            Thread {
                try {
                    Thread.sleep(500)

                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
                } catch (exception: InterruptedException) {
                    BYLogger.log(TAG, Module.UI, Level.e, "Insert content at cursor position failed: " + ExceptionUtils.getStackTrace(exception))
                    Thread.currentThread().interrupt()
                }
            }.start()
        }
        isFullScreen = true
    }

    /**
     * An empty card only shows an error, and nothing is written. Otherwise the card's flags are
     * set; an existing id (above 0) is updated and a delayed sync is queued, while a new card gets
     * the next order id and is inserted. A BYDAOException shows an error and returns before any
     * media work.
     */
    protected fun saveOrUpdateFilecard(isEmptyFilecard: Boolean) {
        val filecardDAO = MeltaVex2.dataManager().filecardDAO
        val saveDialog = BYProgressDialog(this, resources.getString(R.string.save), false, 0)

        saveDialog.show()

        if (isEmptyFilecard) {
            saveDialog.dismiss()
            AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_empty_filecard)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()

            return
        }

        filecard.changed = true
        filecard.lessonId = parentLesson
        filecard.shareable = true
        filecard.lastModified = System.currentTimeMillis()
        filecard.deleted = false
        filecard.shared = false

        try {
            if (filecard.filecardId > 0) {
                filecardDAO.updateFilecard(filecard)
                BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this)
            } else {

                filecard.orderId = filecardDAO.getNextOrderId(parentLesson, false)
                filecardDAO.insertNewFilecard(filecard)
            }
        } catch (e: BYDAOException) {
            BYLogger.log(TAG, Module.UI, Level.e, "Save or update card failed: " + ExceptionUtils.getStackTrace(e))
            saveDialog.dismiss()
            AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_save_failed)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            return
        }


        // createMedia reads filecard.filecardId, so media rows are created only after the card has
        // been written. The encrypted copies are generated before deleteCopiedMediaFiles empties
        // the media directory.
        createNewMediaObjects()
        deleteRemovedMediasFromFilecard()
        deleteCopiedMediaFiles()
        MeltaVex2.listActivityState().isFilecardChanged = true
        MeltaVex2.dataManager().statisticsOverviewDAO.updateStatisticsOverviewTable()
        saveDialog.dismiss()
        val intent = Intent()
        intent.putExtra(NEW_FILECARD_ID, filecard.filecardId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns true when every p and span has empty text and the whole string contains neither
     * "src" nor "svg". Any non-empty element, or either substring while at least one p or span
     * exists, gives false. With no p or span at all, the result is true. For example,
     * "<p></p><span></span>" gives true, and "<p><img src=x></p>" gives false.
     */
    protected fun checkWhitespace(check: String): Boolean {
        val doc = Jsoup.parse(check)
        val mediaElements = doc.select("p")
        mediaElements.addAll(doc.select("span"))
        for (element in mediaElements) {
            if (element.text() == "" && !check.contains("src") && !check.contains("svg")) {
                continue
            }
            return false
        }
        return true
    }

    /**
     * Fills the previews from the filecard; runs inside initWebForm before media are copied out
     * and the editor loads.
     */
    protected abstract fun loadFilecardData()
    /**
     * Called by Save outside full-screen mode and by the dialog's yes button.
     */
    protected abstract fun htmlInputFromEditor()
    /**
     * The card's current HTML, used for the substring checks in media creation and deletion.
     */
    protected abstract fun getHTMLFromFilecard(): String

    companion object {
        private const val TAG = "BYAbstractWebViewFormActivity"
        /**
         * Request codes that choose whether a granted permission check opens the image chooser or
         * the video chooser.
         */
        const val IMAGE_REQUEST = 1
        private const val VIDEO_REQUEST = 2
        /**
         * JavaScript name of the interface, used both when registering it and in the setHTML call
         * built by hideFullscreenEditor.
         */
        const val FILECARD_JAVA_SCRIPT_INTERFACE = "FilecardJavaScriptInterface"

        const val HTML_TITLE_QUESTION = "Editor Preview: Question"
        const val HTML_TITLE_ANSWER = "Editor Preview: Answer"
        const val HTML_TITLE_CRIB = "Editor Preview: Crib"

        const val ATTR_SRC = "src"
        const val ATTR_WIDTH = "width"
        const val ATTR_HEIGHT = "height"
        const val ATTR_NAME = "name"
        const val ATTR_MEDIA_TYPE = "mediatype"
        private const val ATTR_CONTROLS = "controls"
        const val IMG_TAG = "img"
        private const val AUDIO_TAG = "audio"
        private const val VIDEO_TAG = "video"

        private const val EDITOR_PREVIEW = "editor_preview"

        /**
         * Base URL for both preview pages and the editor page, so relative references resolve
         * against the asset media folder.
         */
        private const val FILECARD_EDITOR_BASE_URL = "file:///android_asset/filecardEditor/media/"

        /**
         * Result extra key carrying the saved card's id back to the caller.
         */
        const val NEW_FILECARD_ID = "newFilecardId"

        /**
         * The bundle keys match what onCreate reads. A vocab text card opens the vocab editor, any
         * other text card the text editor, and every other card kind the MC editor.
         */
        fun getEditorIntent(context: Context, filecard: BYFilecardDataModel): Intent {

            val activityBundle = Bundle()
            activityBundle.putLong("parentLesson", filecard.fkLessonId)
            activityBundle.putLong("filecardId", filecard.filecardId)

            return (if (filecard is BYTextCardDataModel) {
                if (filecard.isVocab) {
                    Intent(context, BYVocabFilecardWebViewFormActivity::class.java)
                } else {
                    Intent(context, BYTextFilecardWebViewFormActivity::class.java)
                }
            } else {
                Intent(context, BYMCFilecardWebViewFormActivity::class.java)
            }).putExtras(activityBundle)
        }
    }

    /**
     * Both launchers are registered while the activity is being constructed. A result other than
     * RESULT_OK, such as a cancel, is ignored. A failed copy shows the missing-permissions
     * snackbar, and a successful one inserts the element at the cursor.
     */
    init {
        videoLauncher = registerForActivityResult<Intent, ActivityResult>(StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                if (copyVideoToMeltavexMedias(result.data)) {
                    insertVideo()
                } else {
                    getSnackbarWithSystemSettingsButton(
                        findViewById(R.id.filecardEditForm),
                        getString(R.string.error_missing_permissions),
                        getString(R.string.snackbar_button_settings)).show()
                }
            }
        }

        imageLauncher = registerForActivityResult<Intent, ActivityResult>(StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                if (copyImageToMeltavexMedias(result.data)) {
                    insertImage()
                } else {
                    getSnackbarWithSystemSettingsButton(
                            findViewById(R.id.filecardEditForm),
                            getString(R.string.error_missing_permissions),
                            getString(R.string.snackbar_button_settings)
                    ).show()
                }
            }
        }
    }
}
