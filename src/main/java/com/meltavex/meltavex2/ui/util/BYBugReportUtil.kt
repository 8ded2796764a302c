/*
 * Builds an email intent for a bug report. The body holds the subject, an optional user line, app
 * and device details and prompts for a problem description. The log file is attached as a content
 * URI, and a mailto selector is set.
 */
package com.meltavex.meltavex2.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.util.ByAppInfo

object BYBugReportUtil {
    @JvmStatic
    fun createEmailIntent(context: Context, email: String?, subject: String): Intent {
        // The user line appears only when email is non-null. Without an alternative server its
        // line interpolates to an empty string and stays in the body as a blank line.
        val text = "$subject\n\n" + (email?.let { "User: $it\n" } ?: "") +

            ByAppInfo(context).let {
                """
            Application ID: ${it.appID}
            Version: ${it.versionAndBuild}
            Device: ${it.deviceName}
            OS: ${it.executingOS}
            ${if (it.connectedToAlternativeServer) "Alternative Server: ${it.alternativeServer}" else ""}
            ${context.getString(R.string.please_describe_your_problem)}
            ${context.getString(R.string.problem_description)}:
            
        """.trimIndent()
            }

        return BYLogger.getLogFile().let {
            // The authority must match a FileProvider declared for this package with the .provider
            // suffix, and the log file must lie in a path that provider exposes; otherwise
            // getUriForFile throws IllegalArgumentException.
            val contentUri = FileProvider.getUriForFile(context, "${context.applicationContext.packageName}.provider", it)
            val recipients = arrayOf(context.getString(R.string.rating_feedback_support_email))
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, recipients)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // Gives the receiving mail app read access to the attached content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            selectorIntent.data = Uri.parse("mailto:")
            // The selector limits the chooser to apps that handle mailto, while the intent sent
            // stays ACTION_SEND so it can carry the attachment.
            intent.selector = selectorIntent
            intent
        }
    }
}
