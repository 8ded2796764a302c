package com.meltavex.meltavex2.exceptions;

/**
 * The server is in maintenance mode (PreCall), so requests are not granted.
 */
public class BYMaintenanceModeException extends Exception {

    public BYMaintenanceModeException(String message) {
        super(message);
    }
}
