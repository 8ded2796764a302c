/*
 * Shows a web-based training lesson in a WebView and writes the learner's progress back to the
 * local lesson record. onCreate reads the "url" extra and the lesson id, then
 * initWebViewAndCookies requests a cookie for the stored user in the background, sets it for the
 * scheme and host of that url, and loads the url. On the first history update, the page is
 * replaced by the wbt_api.html asset, filled with the url and the stored progress. The page's
 * JavaScript calls markLessonAsPassed and setProgress, which save the lesson as changed and queue
 * a delayed sync.
 */
package com.meltavex.meltavex2.ui

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYRESTConnector
import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.cloud.util.BYIOUtil
import com.meltavex.meltavex2.features.catalog.framework.executeAsyncTask
import com.meltavex.meltavex2.model.BYLesson
import com.meltavex.meltavex2.model.BYUser
import com.meltavex.meltavex2.persistence.dao.BYLessonDAO
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog
import com.meltavex.meltavex2.ui.html.BYJavaScriptInterface
import java.io.InputStream

class BYWBTWebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    /**
     * Must hold the "url" extra before initWebViewAndCookies runs, because that method splits it
     * to build the cookie url.
     */
    lateinit var src: String

    /**
     * Ensures the asset page is built and loaded only on the first history update, not on later
     * ones.
     */
    private var hasLoaded = false

    private lateinit var script: String

    private lateinit var lesson: BYLesson

    private val lessonDAO: BYLessonDAO = MeltaVex2.dataManager().lessonDAO

    private var progressDialog: BYProgressDialog? = null

    /**
     * Assigned in initRestConnector, which runs inside the background task just before
     * requestCookie reads it.
     */
    private lateinit var user: BYUser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material)
        }

        intent.getStringExtra("url")?.let {
            src = it
        }

        // A missing "lessonID" extra falls back to 0, which is passed on to loadLessonForId.
        lesson = lessonDAO.loadLessonForId(intent.getLongExtra("lessonID", 0))

        // init layout
        setContentView(R.layout.contentview_webview)

        // get webview
        webView = findViewById(R.id.info_webview)

        initWebViewAndCookies(webView)
    }

    private fun initWebViewAndCookies(webView: WebView) {
        var cookie = ""
        // The dialog is created only once and is dismissed in onProgressChanged when a page
        // reaches 100.
        if (null == progressDialog) {
            progressDialog = BYProgressDialog(
                webView.context,
                resources.getString(R.string.loading_wbt),
                true,
                0
            )
            progressDialog!!.show()
        }

        webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                if (!hasLoaded) {
                    val progress =
                        if (lesson.getProgress().isNullOrEmpty()) "true" else lesson.getProgress()
                    script = loadScript()
                    script = script.replace("#WBTURL", src)
                    script = script.replace("#WBTPROGRESS", progress)
                    // Passing src as the base URL gives the asset page the wbt's origin, so its
                    // scripts and relative links resolve against that address.
                    webView.loadDataWithBaseURL(src, script, "text/html", "UTF-8", "")
                    hasLoaded = true
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    if ((null != progressDialog) && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
            }
        }

        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false

        // ...javascript is needed for the wbt api
        webView.settings.javaScriptEnabled = true

        // Exposes BYJavaScriptInterface to the page as "Interface" and hands it this activity,
        // whose public markLessonAsPassed and setProgress are reachable from it.
        webView.addJavascriptInterface(BYJavaScriptInterface(this), "Interface")

        webView.setPadding(0, 0, 0, 0)

        // ...the cookie is set for scheme and host of the wbt url
        val parts = src.split("/")
        val url = parts[0] + "//" + parts[2]
        lifecycleScope.executeAsyncTask(doInBackground = {
            val connector = initRestConnector()
            try {
                // If the request fails, the exception is only logged and cookie stays "". That
                // empty value is still set in onPostExecute before the page loads.
                cookie = connector.requestCookie(user.getUsername())
            } catch (exception: Exception) {
                Log.e("WBTActivity", exception.toString())
            }
        }, onPostExecute = {
            val cookieManager = CookieManager.getInstance()
            if (null != cookieManager) {
                cookieManager.setAcceptCookie(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true)
                }
                // The cookie is set before loadUrl, so the first request to the wbt already
                // carries it.
                cookieManager.setCookie(url, cookie)
            }

            // ...and at the end we can load the url of the wbt
            webView.loadUrl(src)
        })
    }

    private fun loadScript(): String {
        val stream: InputStream = assets.open("wbt_api.html")
        return BYIOUtil.getInstance().toString(stream)
    }

    private fun initRestConnector(): BYRESTConnector {
        val restConnector = BYRESTConnector.getInstance(this)
        user = MeltaVex2.dataManager().userDAO.loadUser()
        restConnector.setDefaultUser(user)
        return restConnector
    }

    /**
     * Flags the lesson as passed and changed, stamps it with the current time, saves it, and
     * queues a delayed one-time sync.
     */
    fun markLessonAsPassed() {
        lesson.passed = true
        lesson.setChanged(true)
        lesson.setLastModified(System.currentTimeMillis())
        lessonDAO.updateLesson(lesson)
        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this@BYWBTWebViewActivity)
    }

    /**
     * Stores the progress string sent by the page. The next time the activity starts, this is the
     * value inserted as #WBTPROGRESS.
     */
    fun setProgress(progress: String) {
        lesson.setProgress(progress)
        lesson.setChanged(true)
        lesson.setLastModified(System.currentTimeMillis())
        lessonDAO.updateLesson(lesson)
        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this@BYWBTWebViewActivity)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the WebView's state into the same bundle, and onRestoreInstanceState reads it
        // back.
        webView.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes Up navigation behave the same as the back button.
        onBackPressed()
        return true
    }

}
