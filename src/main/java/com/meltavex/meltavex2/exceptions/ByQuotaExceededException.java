package com.meltavex.meltavex2.exceptions;

/**
 * The user's storage quota is reached (HTTP 500 with QUOTA_EXCEEDED); the message is "533".
 */
public class ByQuotaExceededException extends Exception {

    public ByQuotaExceededException(String message) {
        super(message);
    }
}
