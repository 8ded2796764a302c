package com.meltavex.meltavex2.features.catalog.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYMultipleChoiceCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel
import com.meltavex.meltavex2.features.catalog.framework.PreviewTextScaleMessageEvent
import com.meltavex.meltavex2.features.catalog.presentation.html.ClozeCardHtml
import com.meltavex.meltavex2.features.catalog.presentation.html.MultipleChoiceCardHtml
import com.meltavex.meltavex2.features.catalog.presentation.html.TextcardHtml
import com.meltavex.meltavex2.features.catalog.presentation.html.VocabCardHtml
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A page of the card preview: shows a card rendered by its HTML builder, with its images and
 * audio decrypted into the cache (the page's base). While attached it follows the preview's text
 * scale button: each PreviewTextScaleMessageEvent moves the text zoom to the next step, after the
 * last back to the first. The zoom starts at the card zoom of the settings.
 */
@SuppressLint("SetJavaScriptEnabled")
class PreviewWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        settings.textZoom = textZoom ?: SharedPreferencesUtil(context).filecardZoom
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                view.evaluateJavascript("setOnClickMethodsForImgAndAudioTags(); addAudioPlayEventListener();", null)
            }
        }
    }

    fun showCard(card: BYFilecardDataModel) {
        val page = when (card) {
            is BYClozeCardDataModel -> ClozeCardHtml(card, context).let { it.previewWrapper(it.buildPreview()) }
            is BYMultipleChoiceCardDataModel -> MultipleChoiceCardHtml(card, context).let { it.previewWrapper(it.buildPreview()) }
            is BYTextCardDataModel -> if (card.isVocab) {
                VocabCardHtml(card, context).let { it.previewWrapper(it.buildPreview()) }
            } else {
                TextcardHtml(card, context).let { it.previewWrapper(it.buildPreview()) }
            }
            else -> null
        }
        MeltaVex2.dataManager().mediaDAO.loadDecryptedImagesForFilecard(card.filecardId)
        loadDataWithBaseURL("file://" + context.cacheDir + "/", page?.render().orEmpty(), "text/html", "UTF-8", null)
    }

    /** Stops the card's audio and video. */
    fun pauseAudio() {
        evaluateJavascript("document.querySelectorAll('audio, video').forEach(function (m) { m.pause(); });", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTextScale(event: PreviewTextScaleMessageEvent) {
        val next = ZOOM_STEPS.firstOrNull { it > settings.textZoom } ?: ZOOM_STEPS.first()
        settings.textZoom = next
        textZoom = next
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        textZoom?.let { settings.textZoom = it }
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    companion object {
        private val ZOOM_STEPS = listOf(75, 100, 125, 150, 175, 200)

        /** The zoom picked with the text scale button, shared by all pages; null until then. */
        private var textZoom: Int? = null
    }
}
