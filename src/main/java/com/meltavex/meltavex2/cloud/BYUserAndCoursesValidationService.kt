/*
 * Asks the server whether the stored user and their courses are still valid, and reports the
 * outcome through a callback that does nothing by default. It reads the server base URL from
 * shared preferences, adds the default headers for the user, and runs a blocking GET with a
 * 4-second read timeout on the calling thread. Only a 403 or 410 response counts as invalid: the
 * stored password is deleted, the synchronizer service is sent MSG_LOGIN_FAILED, and the callback
 * gets false. Every other outcome passes true, including 404, other error codes and thrown
 * exceptions.
 */
package com.meltavex.meltavex2.cloud

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.cloud.util.BYHeaderUtil
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class BYUserAndCoursesValidationService(val context: Context) {

    /**
     * JvmOverloads generates a no-argument overload, so Java callers can leave out the callback.
     */
    @JvmOverloads
    fun validateUser(callback: (Boolean) -> Unit = {}) {
        try {
            val client = OkHttpClient().newBuilder()
                .readTimeout(4, TimeUnit.SECONDS)
                .build()
            val user = MeltaVex2.dataManager().userDAO.loadUser()
            // The example REST URL is used when no SERVER_URL is stored. The nullable type comes
            // from getString's Java signature.
            val serverURL: String? =
                MeltaVex2
                    .applicationContext
                    .getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                    .getString("SERVER_URL", "https://server.example/api/REST")
            val builder = Request.Builder()
            for ((key, value) in BYHeaderUtil.getDefaultHeaders(context, user)) {
                builder.addHeader(key, value)
            }
            // %1 is a literal placeholder replaced with the user's cloudId. For example, a cloudId
            // of abc gives /User/abc/ValidateUserAndCourses, appended to the base URL.
            val apiPath = "/User/%1/ValidateUserAndCourses"
            val request = builder
                .url(serverURL + apiPath.replace("%1", user.cloudId))
                .get()
                .build()
            val response = client.newCall(request).execute()
            // Only the status line is used, so the response is closed at once to release it.
            // isSuccessful and code stay readable after closing.
            response.close()
            if(response.isSuccessful) {
                BYLogger.log(
                    "BYUserAndCourseValidationService",
                    BYLogSettings.Module.CLOUD,
                    BYLogSettings.Level.i,
                    "User and courses are valid"
                )
                callback.invoke(true)
                // Returning here keeps a 2xx code from also reaching the else branch, which would
                // invoke the callback a second time.
                return
            }
            when(response.code) {
                HttpURLConnection.HTTP_FORBIDDEN,
                HttpURLConnection.HTTP_GONE -> {
                    BYLogger.log(
                        "BYUserAndCourseValidationService",
                        BYLogSettings.Module.CLOUD,
                        BYLogSettings.Level.i,
                        "User or courses are invalid"
                    )
                    MeltaVex2.dataManager().userDAO.deletePassword()
                    BYSynchronizerService.sendMessage(context, BYSynchronizerService.MSG_LOGIN_FAILED)
                    callback.invoke(false)
                }
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    BYLogger.log(
                        "BYUserAndCourseValidationService",
                        BYLogSettings.Module.CLOUD,
                        BYLogSettings.Level.i,
                        "User and course validation failed because api was not found. Perhaps the server not support this validation yet"
                    )
                    // A missing endpoint keeps the user valid instead of clearing their password.
                    callback.invoke(true)
                }
                else -> {
                    BYLogger.log(
                        "BYUserAndCourseValidationService",
                        BYLogSettings.Module.CLOUD,
                        BYLogSettings.Level.i,
                        "User and course validation failed with response code: ${response.code}"
                    )
                    callback.invoke(true)
                }
            }
        }
        catch (e: Exception) {
            BYLogger.log(
                "BYUserAndCourseValidationService",
                BYLogSettings.Module.CLOUD,
                BYLogSettings.Level.i,
                "User and course validation failed with error: ${e.localizedMessage}"
            )
            callback.invoke(true)
        }
    }
}
