/*
 * Collects app and device details for reports. All of them except appName are fixed at
 * construction, including the server URL read from the app's private preferences, so a later
 * change needs a new instance.
 */
package com.meltavex.meltavex2.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.meltavex.meltavex2.MeltaVex2

class ByAppInfo(val context: Context) {
    private val preferences: SharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)

    val appName: String get() {
        context.applicationInfo.apply {
            // Falls back to nonLocalizedLabel when the label is not a string resource.
            if (labelRes == 0) { return nonLocalizedLabel.toString() }
            return context.getString(labelRes)
        }
    }

    val appID: String = "de.campus.sgd.digitalelernkarten"
    val versionAndBuild: String = "1.2 (178)"
    val executingOS: String = Build.VERSION.RELEASE
    val deviceName: String = "${Build.MANUFACTURER} ${Build.MODEL}"
    private val serverUrl: String? = preferences.getString("SERVER_URL", "")
    /**
     * A missing key, read with an empty default, and a stored empty string both mean no
     * alternative server.
     */
    val connectedToAlternativeServer: Boolean = !serverUrl.isNullOrEmpty()
    /**
     * For example, "x/Meltavex2/REST" becomes "x".
     */
    val alternativeServer: String = serverUrl?.removeSuffix("/Brainyoo2/REST") ?: ""
}
