package com.meltavex.meltavex2.exceptions;

/**
 * A cloud request could not be made, e.g. because the user has no cloud id yet.
 */
public class BYCloudServiceException extends Exception {

    public BYCloudServiceException(String message) {
        super(message);
    }
}
