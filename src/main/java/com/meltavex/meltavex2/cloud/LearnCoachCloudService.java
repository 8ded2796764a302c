/*
 * Fetches learn slots and learn coaches for the current user from per-user REST endpoints and
 * parses the JSON replies with Gson. The user URL is built once in the constructor from the stored
 * server URL and the stored user's cloud id. getInstance builds a fresh instance on each call,
 * which reads these values again.
 */
package com.meltavex.meltavex2.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.mapper.BYJSONMapper;
import com.meltavex.meltavex2.cloud.util.BYIOUtil;
import com.meltavex.meltavex2.model.learncoach.LearnCoach;
import com.meltavex.meltavex2.model.learncoach.LearnSlot;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class LearnCoachCloudService extends BYAbstractCloudService{
    /**
     * Holds the connection opened by the most recent request; both request methods overwrite it.
     */
    private HttpURLConnection connection;
    private String userRestUrl;
    public LearnCoachCloudService(BYRESTConnector restConnector) {
        super(restConnector);
        SharedPreferences sharedPrefs = MeltaVex2.applicationContext.getSharedPreferences(
                MeltaVex2.packageName, Context.MODE_PRIVATE);
        // Falls back to the built-in endpoint when no SERVER_URL is stored in the package-named
        // preferences.
        String restEndpoint = sharedPrefs.getString("SERVER_URL", "https://cards-server.example/app/REST");
        // For example, a cloud id of 42 gives the endpoint followed by /User/42.
        userRestUrl = restEndpoint+"/User/"+ MeltaVex2.dataManager().getUserDAO().loadUser().getCloudId();
    }

    /**
     * Requests all learn slots of the current user from the server.
     */
    public LearnSlot[] requestLearnSlots() throws Exception{

        String actionUrl = userRestUrl+"/LearnSlot/getAllLearnSlots";
        //open connection
        connection = restConnector.sendWebRequest(actionUrl, null, false, BYRESTConnector.GET);
        connection.setConnectTimeout(15000);
        // The whole body is read into a string before parsing, and a JSON array becomes a
        // LearnSlot array.
        String responseString = BYIOUtil.getInstance().toString(connection.getInputStream());

        Gson gson = new Gson();

        return gson.fromJson(responseString, LearnSlot[].class);
    }

    /**
     * Requests the learn coaches of the current user from the server.
     */
    public LearnCoach[] requestLearnCoaches() throws Exception{

        String actionUrl = userRestUrl+"/LearnCoach/getLearnCoaches";
        //open connection
        connection = restConnector.sendWebRequest(actionUrl, null, false, BYRESTConnector.GET);
        connection.setConnectTimeout(15000);
        // The same read-then-parse flow as requestLearnSlots, producing a LearnCoach array.
        String responseString = BYIOUtil.getInstance().toString(connection.getInputStream());

        Gson gson = new Gson();

        return gson.fromJson(responseString, LearnCoach[].class);
    }

    @Override
    protected BYJSONMapper createJSONMapper() {
        // Returns null; both requests parse with Gson directly.
        return null;
    }

    public static LearnCoachCloudService getInstance(){
        // Creates a new instance on every call, so the URL reflects the user stored at that
        // moment.
        return new LearnCoachCloudService(BYRESTConnector.getInstance(MeltaVex2.applicationContext));
    }
}
