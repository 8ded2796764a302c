package com.meltavex.meltavex2.exceptions;

/**
 * The account is used on the maximum number of devices (HTTP 409 with MAX_DEVICES_COUNT_REACHED).
 */
public class BYMaxDevicesCountReachedException extends Exception {

    public BYMaxDevicesCountReachedException(String message) {
        super(message);
    }
}
