package com.meltavex.meltavex2.exceptions;

/**
 * The requested resource no longer exists for this user (HTTP 410).
 */
public class BYGoneException extends Exception {

    public BYGoneException(String message) {
        super(message);
    }
}
