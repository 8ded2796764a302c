/*
 * A text view that renders a sanitized HTML string with media shown as inline icons. The HTML
 * comes from the first IconTextView styleable attribute. It is re-rendered on every drawable state
 * change, so the icons follow the current state and replace any text set elsewhere. Rendering
 * keeps a small tag allow-list and swaps media for placeholder tags handled by BYHtmlTagHandler.
 * It then flattens whitespace and paragraphs to single spaces before Html.fromHtml.
 */
package com.meltavex.meltavex2.ui.util

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.meltavex.meltavex2.R
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.safety.Whitelist

class IconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Assigning this does not re-render until the next drawable state change; if it is null, text
     * becomes null.
     */
    var htmlText: String? = null

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.IconTextView, 0, 0).apply {
            try {
                // Index 0 is the first attribute of the IconTextView styleable.
                htmlText = getString(0)
            } finally {
                recycle()
            }
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        text = htmlText?.let { createExtractFromHTML(it, drawableState) }
    }

    private fun createExtractFromHTML(htmlString: String, states: IntArray): Spanned {
        // Span elements keep their class attribute, which the math-tex lookup below depends on.
        val withAllowedTags = Jsoup.clean(htmlString, Whitelist().addTags("img", "audio", "video", "p", "br").addAttributes("span", "class"))
        val document = Jsoup.parse(withAllowedTags)
        document.select("img").forEach { it.replaceWith(Element("img-icon")) }
        document.select("audio").forEach { it.replaceWith(Element("audio-icon")) }
        document.select("video").forEach { it.replaceWith(Element("video-icon")) }
        // Any element with class math-tex, such as a kept span, becomes a LaTeX placeholder.
        document.getElementsByClass("math-tex")?.forEach { it.replaceWith(Element("latex-icon")) }
        // Whitespace runs collapse to one space, including newlines from jsoup's serialization.
        // Paragraph ends and line breaks then become spaces, so the rendered text is one line.
        val newHtmlString = document.toString()
                .replace("&nbsp;".toRegex(),    " ")
                .trim { it <= ' ' }
                .replace(Regex("""\s+"""),      " ")        // newline whitespace
                .replace(Regex("<p>"),          "")         // remove p
                .replace(Regex("</p>"),         " ")        // p replace with single whitespace
                .replace(Regex("<br/>"),        " ")        // <br/> replace with single whitespace
                .replace(Regex("<br>"),         " ")        // <br> replace with single whitespace

        val tagHandler = BYHtmlTagHandler(states)
        // Icons are sized to the view's current line height.
        tagHandler.size = lineHeight
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(newHtmlString, Html.FROM_HTML_MODE_LEGACY, null, tagHandler)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(newHtmlString, null, tagHandler)
        }
    }
}
