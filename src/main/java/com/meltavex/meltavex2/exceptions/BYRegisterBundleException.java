package com.meltavex.meltavex2.exceptions;

/**
 * A registration could not be completed with the data the app holds.
 */
public class BYRegisterBundleException extends Exception {

    public BYRegisterBundleException() {
        super();
    }

    public BYRegisterBundleException(String message) {
        super(message);
    }
}
