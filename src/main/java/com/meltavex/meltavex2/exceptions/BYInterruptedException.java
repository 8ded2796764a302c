package com.meltavex.meltavex2.exceptions;

/**
 * A cloud operation was interrupted before it finished.
 */
public class BYInterruptedException extends Exception {

    public BYInterruptedException() {
        super();
    }

    public BYInterruptedException(String message) {
        super(message);
    }
}
