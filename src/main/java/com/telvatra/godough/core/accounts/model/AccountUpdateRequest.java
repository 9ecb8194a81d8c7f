package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

/**
 * AccountUpdateRequest
 * <p>
 * Class representing an account update request.
 */

public class AccountUpdateRequest implements GoDoughType {


    /**
     * Both fields stay null until set. The accounts list is held by reference, so edits after
     * setAccounts still change this request.
     */
    private String requestToken;
    private ArrayList<GoDoughAccount> accounts;

    /**
     * Default Constructor
     */
    public AccountUpdateRequest() {

    }

    /**
     * Gets the list of accounts to be modified.
     *
     * @return the list of accounts to be modified.
     */
    public ArrayList<GoDoughAccount> getAccounts() {
        return accounts;
    }

    /**
     * Sets the request token.
     *
     * @param requestToken the request token
     */
    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    /**
     * Sets the list of accounts to be modified.
     *
     * @param accounts the list of accounts to be modified.
     */
    public void setAccounts(ArrayList<GoDoughAccount> accounts) {
        this.accounts = accounts;
    }

}
