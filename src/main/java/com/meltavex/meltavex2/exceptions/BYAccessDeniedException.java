package com.meltavex.meltavex2.exceptions;

/**
 * The server refused the request for this user (HTTP 403), e.g. because the user's role has expired.
 */
public class BYAccessDeniedException extends Exception {

    public BYAccessDeniedException(String message) {
        super(message);
    }
}
