package com.meltavex.meltavex2.exceptions;

/**
 * The server asks an author to sync with safe sync (HTTP 400 with AUTHOR_NEEDS_SAFE_SYNC).
 */
public class BYAuthorNeedsSafeSyncException extends Exception {

    public BYAuthorNeedsSafeSyncException(String message) {
        super(message);
    }
}
