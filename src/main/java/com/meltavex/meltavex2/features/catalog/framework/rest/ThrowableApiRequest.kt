/*
 * Runs a Retrofit call and either returns its body as text or throws an Exception. The exception's
 * message is the most specific error the response offers, and its cause carries the HTTP status
 * code.
 */
package com.meltavex.meltavex2.features.catalog.framework.rest

import org.json.JSONObject

import retrofit2.Response

abstract class ThrowableApiRequest {

    suspend fun <T: Any?>  apiRequest(call: suspend () -> Response<T>): String {
        val response = call()
        if (!response.isSuccessful) {
            val errorMessage = extractErrorMessage(response)
            throw Exception(errorMessage, Throwable(response.code().toString()))
        }
        // A null body becomes the text null, through Kotlin's toString on nullable values.
        return response.body().toString()
    }

    private fun <T : Any?>  extractErrorMessage(response: Response<T>): String {
        return try {
            val errorJson = response.errorBody()?.string()
            if (errorJson != null) {
                val jsonObject = JSONObject(errorJson)
                val errorMessage = jsonObject.getJSONObject("error")
                    .optString("message", "")
                // The order of choice is: the error reference for a masked message, then the error
                // message, then the User-Error-Message header, then the status code and status
                // text. That last option is also used when the body is not JSON or has no error
                // object.
                if (errorMessage == "DEFAULT_MASKED_ERROR_MESSAGE") {
                    jsonObject.getJSONObject("error").getString("reference")
                } else if (errorMessage.isNotEmpty()) {
                    errorMessage
                } else {
                    response.headers()["User-Error-Message"] ?: "${response.code()} ${response.message()}"
                }
            } else {
                response.headers()["User-Error-Message"] ?: "${response.code()} ${response.message()}"
            }
        } catch (e: Exception) {
            "${response.code()} ${response.message()}"
        }
    }
}
