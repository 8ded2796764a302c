package com.meltavex.meltavex2.cloud.mapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON object of a server response into an entity.
 */
public interface BYJSONMapper<T> {

    T entityFromJSON(JSONObject json) throws JSONException;
}
