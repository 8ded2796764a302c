package com.meltavex.meltavex2.exceptions;

/**
 * A stored media file exists but could not be read or decrypted.
 */
public class BYMediaPlayerException extends Exception {

    public BYMediaPlayerException(String message) {
        super(message);
    }

    public BYMediaPlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
