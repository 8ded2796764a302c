package com.meltavex.meltavex2.survey;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BYSurveyApi {

    String BASE_URL = "https://survey-server.example/app/REST/";

    /**
     * 180000 ms and 7200000 ms respectively.
     */
    long THREE_MINUTES_IN_MILLIS = 1000 * 60 * 3;
    long TWO_HOURS_IN_MILLIS = 1000 * 60 * 120;
    /**
     * Interface fields are static final and set once, when the interface is first loaded. These
     * user values reflect the user stored at that moment, not any later change, so the survey
     * calls take the stored user's cloud id when they are made.
     */
    String USER_ID = MeltaVex2.dataManager().getUserDAO().loadUser().getCloudId();
    String USER_NAME = MeltaVex2.dataManager().getUserDAO().loadUser().getUsername();
    String USER_PW = MeltaVex2.dataManager().getUserDAO().loadUser().getPassword();
    SharedPreferences preferences = MeltaVex2.applicationContext.getSharedPreferences(
            "test", Context.MODE_PRIVATE);
    String hardwareID = BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext);

    /**
     * The user_id path segment is filled from the userId argument.
     */
    @POST("User/{user_id}/UserSurvey/save")
    Call<ResponseBody> postSurveyDate(@Body JsonObject jsonObject,
                                      @Path("user_id") String userId);

    @GET("User/{user_id}/UserSurvey")
    Call<JsonObject> getSurveyData(@Path("user_id") String userId);

    @GET("User/{user_id}/UserSurvey/hasUserSurvey")
    Call<Boolean> hasSurvey(@Path("user_id") String userId);
}
