package com.meltavex.meltavex2.exceptions;

/**
 * The server answered with an error that carries a message for the user; the message is that text.
 */
public class BYServerUserMessageException extends Exception {

    public BYServerUserMessageException(String message) {
        super(message);
    }
}
