/*
 * Asks the server at /User/PreCall whether it is in maintenance mode and turns the answer into a
 * yes or no for allowing requests. serverRequestGranted stores the context and calls the private
 * check, which contacts the server only when the application reports being online. The JSON mapper
 * extracts the is_maintenance value as a string, and the receiver sets the maintenance flag when
 * that string equals true. The request counts as granted unless the flag is set when the check
 * returns.
 */
package com.meltavex.meltavex2.authorization;

import android.content.Context;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.cloud.BYAbstractCloudService;
import com.meltavex.meltavex2.cloud.BYEntityReceiverAdapter;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.mapper.BYJSONMapper;
import com.meltavex.meltavex2.cloud.mapper.BYJSONMapperAdapter;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;

import org.json.JSONObject;

/**
 * Diese klasse Beifragt am server, ob eine userlogin erlaubt ist.
 */
public class PreCallServiceCheck extends BYAbstractCloudService<String, String> {

    /**
     * Once set to true, the flag is never reset, so a reused instance keeps reporting maintenance
     * mode; getInstance hands out a new instance on each call.
     */
    private boolean mIsServerMaintenanceMode = false;
    private Context mContext;

    protected PreCallServiceCheck(BYRESTConnector connector) {
        super(connector);
    }

    public static PreCallServiceCheck getInstance(BYRESTConnector connector) {
        return new PreCallServiceCheck(connector);
    }

    public boolean serverRequestGranted(Context context) throws Exception {
        boolean result = true;
        mContext = context;
        if (isServerMaintainanceModeMode()) {
            result = false;
            BYLogger.log(getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.i, "PreCall Server is in maintainance mode");
        }

        return result;
    }


    private boolean isServerMaintainanceModeMode() throws Exception {

        // When offline, no request is made and the current flag is returned, which is false for a
        // new instance, so the request is granted.
        if (BYApplication.isOnline(mContext)) {
            String url = "/User/PreCall";
            this.requestResource(url, new BYEntityReceiverAdapter<String>() {

                @Override
                public void didReceiveEntity(String entity) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.i, "PreCallServer checkresult: " + entity);
                    // Only the exact string true marks maintenance; any other value, including the
                    // mapper's fallback, leaves the flag unchanged.
                    if (entity.equals("true")) {
                        mIsServerMaintenanceMode = true;
                    }
                }
            });
        }

        return mIsServerMaintenanceMode;
    }


    @Override
    protected BYJSONMapper<String> createJSONMapper() {
        return new BYJSONMapperAdapter<String>() {
            @Override
            public String entityFromJSON(JSONObject json) {

                String isMaintenance = json.optString("is_maintenance",null);
                // A missing is_maintenance field is logged and mapped to an empty string instead
                // of null, so the receiver's equals call never gets a null entity.
                if( isMaintenance == null ) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.e,
                            "no 'is_maintenance' value froms server instead: " + json.toString());
                    isMaintenance = "";
                }

                return isMaintenance;
            }
        };
    }
}
