package com.meltavex.meltavex2.util

import android.content.Context
import android.text.Spanned
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

/**
 * Formats the string resource with the arguments and renders the HTML tags it contains
 * (e.g. `<b>`, written escaped or in CDATA in the resource).
 */
fun getHtmlSpannedString(context: Context, @StringRes id: Int, vararg formatArgs: Any): Spanned {
    return HtmlCompat.fromHtml(context.getString(id, *formatArgs), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Like [getHtmlSpannedString] for a plurals resource, picked by quantity.
 */
fun getQuantityHtmlSpannedString(context: Context, @PluralsRes id: Int, quantity: Int, vararg formatArgs: Any): Spanned {
    return HtmlCompat.fromHtml(context.resources.getQuantityString(id, quantity, *formatArgs), HtmlCompat.FROM_HTML_MODE_LEGACY)
}
