package com.meltavex.meltavex2.cloud.mapper;

import com.meltavex.meltavex2.model.BYSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps {"config":{"key":..,"value":..,"lastModified":..}} (or the inner object alone) to a
 * setting. A received setting is the server's state, so it is not marked changed.
 */
public class BYSettingJSONMapper implements BYJSONMapper<BYSetting> {

    @Override
    public BYSetting entityFromJSON(JSONObject json) throws JSONException {
        JSONObject config = json.optJSONObject("config");
        if (config == null) {
            config = json;
        }
        BYSetting setting = new BYSetting();
        setting.setKey(config.getString("key"));
        setting.setValue(config.isNull("value") ? null : config.getString("value"));
        setting.setLastModified(config.optLong("lastModified", System.currentTimeMillis()));
        setting.setChanged(false);
        return setting;
    }
}
