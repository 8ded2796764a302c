package com.meltavex.meltavex2.cloud.handler;

import com.meltavex.meltavex2.cloud.BYEntityReceiver;
import com.meltavex.meltavex2.cloud.mapper.BYJSONMapper;
import com.meltavex.meltavex2.cloud.util.BYIOUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON response (one object or an array of objects), maps every object with the mapper
 * and hands the entities to the receiver one by one, reporting progress on the way. W is the wire
 * type the entities travel in; the mapper unwraps it.
 */
public class BYJSONResponseHandler<T, W> implements BYResponseHandler<Integer> {

    private final BYEntityReceiver<T> receiver;
    private final BYJSONMapper<T> mapper;

    public BYJSONResponseHandler(BYEntityReceiver<T> receiver, BYJSONMapper<T> mapper) {
        this.receiver = receiver;
        this.mapper = mapper;
    }

    /**
     * Returns the number of entities received. An empty body counts as no entity.
     */
    @Override
    public Integer handleResponse(HttpURLConnection connection) throws Exception {
        String body = BYIOUtil.getInstance().toString(connection.getInputStream());
        int expectedBytes = connection.getContentLength();
        String text = body == null ? "" : body.trim();

        JSONArray entities;
        if (text.isEmpty()) {
            entities = new JSONArray();
        } else if (text.startsWith("[")) {
            entities = new JSONArray(text);
        } else {
            entities = new JSONArray().put(new JSONObject(text));
        }
        receiver.didReceiveBytes(text.length(), expectedBytes);
        receiver.didReceiveEntities(entities.length());

        for (int i = 0; i < entities.length(); i++) {
            receiver.didReceiveEntity(mapper.entityFromJSON(entities.getJSONObject(i)));
            receiver.didProcessEntity();
        }
        receiver.didFinishLoading();
        return entities.length();
    }
}
