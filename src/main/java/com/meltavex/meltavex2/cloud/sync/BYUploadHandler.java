package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.handler.BYResponseHandler;

/**
 * Reads the answer to an upload (POST/PUT) to the user service.
 */
public interface BYUploadHandler<T> extends BYResponseHandler<T> {
}
