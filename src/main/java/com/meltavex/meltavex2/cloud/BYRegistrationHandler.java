package com.meltavex.meltavex2.cloud;

/**
 * Receives the outcome of a registration or of renaming an anonymous account.
 */
public interface BYRegistrationHandler {

    /**
     * @param errorMessage the server's message (or masked-error reference) for the results that
     *                     carry one, otherwise null
     */
    void handleResponse(BYRegistrationService.RegistrationResult result, String errorMessage);
}
