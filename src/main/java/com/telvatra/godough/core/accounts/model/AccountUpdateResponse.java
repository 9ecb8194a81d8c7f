package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * AccountUpdateResponse
 * <p>
 * Class representing the response to an account update.
 */

public class AccountUpdateResponse implements GoDoughType {

    private String message;
    /**
     * There are no setters, so wasSuccessful reads false and message null unless populated.
     */
    private boolean wasSuccessful;
    private String accountId;

    /**
     * Default Constructor
     */
    public AccountUpdateResponse() {

    }

    /**
     * Gets the returned message.
     * @return the returned message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets a flag indicating if the transaction was successful or not.
     *
     * @return the success flag
     */
    public boolean isWasSuccessful() {
        return wasSuccessful;
    }
}
