package com.meltavex.meltavex2.exceptions;

/**
 * The server refused a registration because an account with this e-mail address exists (HTTP 409).
 */
public class BYAccountExistsException extends Exception {

    public BYAccountExistsException(String message) {
        super(message);
    }
}
