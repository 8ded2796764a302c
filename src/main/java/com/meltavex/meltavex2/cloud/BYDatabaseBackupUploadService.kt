/*
 * Uploads the app's database file to the cloud backup API as a raw octet-stream body and reports
 * success as a Boolean. The work runs on the IO dispatcher. It loads the stored user for its
 * cloudId, reads the whole database file into memory, builds a Retrofit client through BYRetrofit
 * and runs the call synchronously within that context. Failures during the request are logged and
 * return false.
 */
package com.meltavex.meltavex2.cloud

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.cloud.util.BYRetrofit
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogSettings.Level
import com.meltavex.meltavex2.log.BYLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.io.readBytes
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.commons.lang3.exception.ExceptionUtils

class BYDatabaseBackupUploadService(val context: Context) {

    suspend fun uploadDatabase(): Boolean = withContext(Dispatchers.IO) {
        log("Building request for database upload")
        val user = MeltaVex2.dataManager().userDAO.loadUser()
        val database = context.getDatabasePath("bydatabase.db")
        // The whole file is read into one byte array, so memory use grows with database size.
        // Loading the user and reading the file run before the try, so their exceptions reach the
        // caller instead of becoming false.
        val bytes = database.readBytes()
        val body =  bytes.toRequestBody("application/octet-stream".toMediaTypeOrNull())
        try {
            val client: BYDatabaseBackupApi = BYRetrofit(context)
                .instance
                .create(
                    BYDatabaseBackupApi::class.java
                )
            val request = client.uploadDatabase(body, user.cloudId)
            // request() returns the built OkHttp request without sending it, so the headers can be
            // logged before execute.
            log("Uploading database with headers: ${request.request().headers.toMultimap()}")
            val response = request.execute()
            return@withContext if (response.isSuccessful) {
                log("Successfully uploaded DB")
                true
            } else {
                // errorBody can be null, and the fallback text keeps the log line complete.
                val message = "Error Body: ${response.errorBody()?.string() ?: "Not available"}"
                log(message, Level.e)
                false
            }
        }
        catch (t: Throwable){
            log(ExceptionUtils.getStackTrace(t), Level.e)
            return@withContext false
        }
    }

    private fun log(msg: String, level: Level = Level.d) {
        BYLogger.log(this.javaClass.simpleName, BYLogSettings.Module.CLOUD, level, msg)
    }
}
