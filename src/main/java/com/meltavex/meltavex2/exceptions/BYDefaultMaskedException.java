package com.meltavex.meltavex2.exceptions;

/**
 * The server hides the cause of an error (HTTP 500 with DEFAULT_MASKED_ERROR_MESSAGE) and sends a
 * reference the user can quote to the support instead.
 */
public class BYDefaultMaskedException extends Exception {

    private final String reference;

    public BYDefaultMaskedException(String message, String reference) {
        super(message);
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }
}
