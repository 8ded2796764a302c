package com.meltavex.meltavex2.ui.util;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * One school server of the server list (Gson model): the school's name and the server's base
 * address. The login screen lists them in its school picker.
 */
public class ServerConfigData {

    private String schoolName;
    private String url;

    public ServerConfigData(String schoolName, String url) {
        this.schoolName = schoolName;
        this.url = url;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The label of the entry in the school picker.
     */
    @Override
    public String toString() {
        return schoolName;
    }

    /**
     * The list of the school servers.
     */
    public interface Api {
        @GET("serverConfig")
        Call<List<ServerConfigData>> getServerConfig();
    }
}
