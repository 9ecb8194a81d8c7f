package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.ArrayList;

/**
 * AccountsResponse
 * <p/>
 * Class representing a response holding a list of accounts.
 *
 */

public class AccountsResponse implements GoDoughType {

    /**
     * Only a getter exists. The list itself is returned, not a copy, and is null unless populated.
     */
    private ArrayList<GoDoughAccount> accounts;

    /**
     * Default Constructor
     */
    public AccountsResponse() {

    }

    /**
     * Gets the list of accounts
     *
     * @return the list of accounts
     */
    public ArrayList<GoDoughAccount> getAccounts() {
        return accounts;
    }


}
