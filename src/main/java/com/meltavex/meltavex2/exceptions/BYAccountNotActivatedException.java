package com.meltavex.meltavex2.exceptions;

/**
 * The account is locked or not yet activated (HTTP 401 with ACCOUNT_LOCKED).
 */
public class BYAccountNotActivatedException extends Exception {

    public BYAccountNotActivatedException(String message) {
        super(message);
    }
}
