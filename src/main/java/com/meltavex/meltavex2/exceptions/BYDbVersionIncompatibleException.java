package com.meltavex.meltavex2.exceptions;

/**
 * The server does not accept this app's database version (HTTP 406 with DB_VERSION_INCOMPATIBLE).
 */
public class BYDbVersionIncompatibleException extends Exception {

    public BYDbVersionIncompatibleException(String message) {
        super(message);
    }
}
