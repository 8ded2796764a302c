package com.meltavex.meltavex2.persistence.dao;

/**
 * A failure of the persistence layer, e.g. a database that could not be opened or set up.
 */
public class BYDAOException extends Exception {

    private static final long serialVersionUID = 1L;

    public BYDAOException(String message) {
        super(message);
    }

    public BYDAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
