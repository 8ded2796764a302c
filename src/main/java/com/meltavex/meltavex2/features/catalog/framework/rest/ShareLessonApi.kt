/*
 * Declares a Retrofit endpoint that asks the backend for a lesson's sharing token by its cloud id,
 * and builds the client that calls it. Calling ShareLessonApi() runs the companion's invoke, which
 * wires an OkHttp client whose interceptor stamps every request with the stored user's Basic
 * credentials, the installation id, and fixed device and database headers. It then pairs that
 * client with a converter chain that tries scalars first.
 */
package com.meltavex.meltavex2.features.catalog.framework.rest

import com.google.gson.GsonBuilder

import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil
import com.meltavex.meltavex2.cloud.util.BYRetrofit

interface ShareLessonApi {

    /**
     * The path segment is filled from lessonCloudId, and the body comes back as a plain string
     * that may be null.
     */
    @GET("Sharing/createLessonSharingToken/{lesson_cloud_id}")
    suspend fun shareLesson(@Path(value = "lesson_cloud_id") lessonCloudId: String): Response<String?>

    companion object {
        operator fun invoke(): ShareLessonApi {
            // The user is loaded each time a request is sent, not when the client is built, so
            // credentials changed later apply to later calls.
            val okHttpClient = OkHttpClient()
                .newBuilder()
                .addInterceptor { chain ->
                    val newRequest: Request = chain.request().newBuilder()
                        .header(
                            "Authorization",
                            Credentials.basic(
                                MeltaVex2.dataManager().getUserDAO().loadUser().getUsername(),
                                MeltaVex2.dataManager().getUserDAO().loadUser().getPassword()
                            )
                        )
                        .header(
                            "hardwareID", BYInstallationIDUtil.getInstallationID(
                                MeltaVex2.applicationContext
                            )
                        )
                        .header(
                            "device-type", "MOBILE_ANDROID"
                        )
                        .header(
                            "db_version", "DB_VERSION_1.13"
                        )
                        .header("Content-Type", "application/json")
                        .build()
                    chain.proceed(newRequest)
                }
                .build()
            val gson = GsonBuilder()
                .setLenient()
                .create()

            // The scalars converter is registered before Gson, so String bodies are read as raw
            // text rather than parsed as JSON.
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BYRetrofit.getBaseUrl())
                .client(okHttpClient)
                .build()
                .create(ShareLessonApi::class.java)
        }
    }
}
