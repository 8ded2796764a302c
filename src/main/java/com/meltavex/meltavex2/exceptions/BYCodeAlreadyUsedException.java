package com.meltavex.meltavex2.exceptions;

/**
 * A product or join code was already used (HTTP 400 with CODE_ALREADY_USED).
 */
public class BYCodeAlreadyUsedException extends Exception {

    public BYCodeAlreadyUsedException(String message) {
        super(message);
    }
}
