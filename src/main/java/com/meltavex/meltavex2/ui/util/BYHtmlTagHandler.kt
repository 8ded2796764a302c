/*
 * Replaces custom placeholder tags met during Html parsing with inline icons. On each opening tag
 * it loads the matching drawable and sizes it from size. It applies the supplied drawable states
 * so state-list drawables match the host view. It then appends the localized content description
 * spanned by a VerticalImageSpan holding that drawable. Closing tags add nothing.
 */
package com.meltavex.meltavex2.ui.util

import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import org.xml.sax.XMLReader
import kotlin.math.roundToInt

class BYHtmlTagHandler(val states: IntArray) : Html.TagHandler {

    /**
     * Pairs each placeholder tag name with the string appended as the text under its icon.
     */
    enum class MediaType(val tag: String, @StringRes val contentDescription: Int) {
        AUDIO(   "audio-icon", R.string.content_description_audio),
        IMAGE(   "img-icon",   R.string.content_description_image),
        LATEX(   "latex-icon", R.string.content_description_latex),
        VIDEO(   "video-icon", R.string.content_description_video)
    }

    /**
     * Icon height in pixels, to be set before parsing; left at 0, every icon gets zero height.
     */
    var size: Int = 0
    /**
     * Moves every icon's left bound 5 px left of its span's origin.
     */
    private val indention_correction = -5

    override fun handleTag(
            opening: Boolean,
            tag: String?,
            output: Editable?,
            xmlReader: XMLReader?
    ) {
        output ?: return
        // Any other unknown tag is ignored.
        when (tag) {
            MediaType.AUDIO.tag -> replaceTag(opening, output, R.drawable.ic_music_note, MediaType.AUDIO.contentDescription)
            MediaType.IMAGE.tag -> replaceTag(opening, output, R.drawable.ic_picture, MediaType.IMAGE.contentDescription)
            MediaType.LATEX.tag -> replaceTag(opening, output, R.drawable.ic_latex, MediaType.LATEX.contentDescription)
            MediaType.VIDEO.tag -> replaceTag(opening, output, R.drawable.ic_video_filecard, MediaType.VIDEO.contentDescription)
        }
    }

    private fun replaceTag(opening: Boolean, output: Editable, @DrawableRes drawableResId: Int, @StringRes contentDescription: Int) {
        val context = MeltaVex2.applicationContext
        if (opening) {
            ContextCompat.getDrawable(context, drawableResId)?.let {
                if(drawableResId == R.drawable.ic_latex)
                    // The LaTeX icon is 2.4 times wider; for size 40 its bounds run from -5 to 96
                    // across and 0 to 40 down.
                    it.bounds = Rect(indention_correction, 0, (size * 2.4).roundToInt(), size)
                else
                    it.bounds = Rect(indention_correction, 0, size, size)
                // Lets a state-list drawable pick its variant, such as pressed or disabled, from
                // the view's current state.
                it.state = states
                // The append overload taking a span object exists only from API 21. Below that,
                // the icon and its label are dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The space separates the icon from earlier text. The label stays in the text
                    // content while the span covers it.
                    if(output.isNotEmpty()) output.append(" ")
                    (output as SpannableStringBuilder).append(
                            context.getText(contentDescription).toString() + " ",
                            VerticalImageSpan(it),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
