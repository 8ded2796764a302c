package com.meltavex.meltavex2.exceptions;

/**
 * The user's filecard limit is reached (HTTP 500 with FILECARDS_EXCEEDED); the message is "532".
 */
public class BYFilescardExceededException extends Exception {

    public BYFilescardExceededException(String message) {
        super(message);
    }
}
