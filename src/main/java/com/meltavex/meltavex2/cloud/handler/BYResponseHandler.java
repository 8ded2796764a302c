package com.meltavex.meltavex2.cloud.handler;

import java.net.HttpURLConnection;

/**
 * Reads the response of a request whose status BYRESTConnector has already checked.
 */
public interface BYResponseHandler<T> {

    T handleResponse(HttpURLConnection connection) throws Exception;
}
