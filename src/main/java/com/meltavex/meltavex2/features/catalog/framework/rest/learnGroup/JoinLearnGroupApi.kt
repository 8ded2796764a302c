/*
 * Builds a Retrofit client for two join-code endpoints: one looks up a learn group's name from a
 * code, and the other joins a user to that group. Each request goes through an interceptor that
 * adds Basic credentials from the stored user, plus device and locale headers. Responses are read
 * as raw strings.
 */
package com.meltavex.meltavex2.features.catalog.framework.rest.learnGroup

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil
import com.meltavex.meltavex2.cloud.util.BYRetrofit
import com.google.gson.GsonBuilder
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import java.io.IOException
import java.util.Locale

interface JoinLearnGroupApi {

    /**
     * Because the return type is Response<String>, the caller gets the status and error body of a
     * non-2xx reply instead of an exception.
     */
    @GET("User/LearnGroup/joinCode/{code}")
    suspend fun getLearnGroupName(@Path("code") code: String): Response<String>

    @POST("User/{userId}/LearnGroup/joinCode/{code}")
    suspend fun joinLearnGroup(@Path("userId") userId: String, @Path("code") code: String): Response<String>

    companion object {
        operator fun invoke(): JoinLearnGroupApi {
            val client = OkHttpClient().newBuilder()
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                        // The stored user is loaded while each request is built, so changed
                        // credentials apply without building a new client.
                        return chain.proceed(chain.request().newBuilder()
                            .header("Authorization", Credentials.basic(MeltaVex2.dataManager().userDAO.loadUser().username, MeltaVex2.dataManager().userDAO.loadUser().password))
                            .header("hardwareID", BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext))
                            .header("device-type", "MOBILE_ANDROID")
                            .header("db_version", "DB_VERSION_1.13")
                            .header("Content-Type", "application/json")
                            .header("Accept-Language", Locale.getDefault().language)
                            .build())
                    }
                })
                .build()

            val gson = GsonBuilder()
                .setLenient()
                .create()


            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BYRetrofit.getBaseUrl())
                .client(client)
                .build()
                .create(JoinLearnGroupApi::class.java)
        }
    }
}
