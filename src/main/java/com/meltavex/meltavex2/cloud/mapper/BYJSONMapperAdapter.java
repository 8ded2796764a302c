package com.meltavex.meltavex2.cloud.mapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mapper that maps nothing (null); subclasses override what they need.
 */
public class BYJSONMapperAdapter<T> implements BYJSONMapper<T> {

    @Override
    public T entityFromJSON(JSONObject json) throws JSONException {
        return null;
    }
}
