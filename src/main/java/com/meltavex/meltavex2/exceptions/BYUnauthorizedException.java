package com.meltavex.meltavex2.exceptions;

/**
 * The server did not accept the credentials (HTTP 401) or sent an error body that could not be read.
 */
public class BYUnauthorizedException extends Exception {

    public BYUnauthorizedException(String message) {
        super(message);
    }
}
