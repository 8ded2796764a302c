package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when a stored or received value names a type the app does not support, for example an
 * unknown filecard type or an unexpected column type.
 */
public class BYUnsupportedTypeException extends Exception {

    public BYUnsupportedTypeException(String message) {
        super(message);
    }
}
