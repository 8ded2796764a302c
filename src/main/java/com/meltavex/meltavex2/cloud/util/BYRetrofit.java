package com.meltavex.meltavex2.cloud.util;

import android.content.Context;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYUser;
import com.google.gson.GsonBuilder;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit for the user service. The base URL is the server URL setting (the same one
 * BYRESTConnector uses) plus "/", so interfaces name paths like "User/{id}/...". Each request
 * carries the default headers of the user stored at that moment.
 */
public class BYRetrofit {

    public static final String DEFAULT_SERVER_URL = "https://cards-server.example/Meltavex2/REST";

    private final Retrofit retrofit;

    public BYRetrofit(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : BYHeaderUtil.getDefaultHeaders(appContext, user).entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
    }

    public Retrofit getInstance() {
        return retrofit;
    }

    /**
     * The stored server URL (or the default) with a trailing "/".
     */
    public static String getBaseUrl() {
        String url = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .getString(BYRESTConnector.SERVER_URL_KEY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
