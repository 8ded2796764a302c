package com.meltavex.meltavex2.cloud;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Uploads the raw database file as a backup for the support.
 */
public interface BYDatabaseBackupApi {

    @POST("User/{user_id}/DatabaseBackup")
    Call<ResponseBody> uploadDatabase(@Body RequestBody body, @Path("user_id") String userId);
}
