package com.meltavex.meltavex2.cloud;

import com.meltavex.meltavex2.cloud.handler.BYJSONResponseHandler;
import com.meltavex.meltavex2.cloud.mapper.BYJSONMapper;
import com.meltavex.meltavex2.cloud.sync.BYUploadHandler;
import com.meltavex.meltavex2.cloud.util.BYGsonParser;

import java.util.List;

/**
 * A service for one kind of entity T of the user service, which travels as W on the wire.
 * Requests run synchronously on the calling thread.
 */
public abstract class BYAbstractCloudService<T, W> {

    protected BYRESTConnector restConnector;

    protected BYAbstractCloudService(BYRESTConnector restConnector) {
        this.restConnector = restConnector;
    }

    protected abstract BYJSONMapper<T> createJSONMapper();

    /**
     * GETs base URL + relativeUrl and hands every entity of the answer to the receiver before it
     * returns.
     */
    protected void requestResource(String relativeUrl, BYEntityReceiver<T> receiver) throws Exception {
        restConnector.requestResourceWithHandler(relativeUrl, new BYJSONResponseHandler<T, W>(receiver, createJSONMapper()), null, false);
    }

    /**
     * Sends the entities as a JSON array to the user's resourceName.
     */
    protected void updateResources(String resourceName, List<W> entities, BYUploadHandler<String> handler, boolean encrypt, String method) throws Exception {
        restConnector.updateResource(resourceName, BYGsonParser.getInstance().toJson(entities), handler, encrypt, method);
    }
}
