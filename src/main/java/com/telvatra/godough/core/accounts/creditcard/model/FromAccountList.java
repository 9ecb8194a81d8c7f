package com.telvatra.godough.core.accounts.creditcard.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * FromAccountList
 * <p>
 * List of accounts
 */
@TypeAnnotation
public class FromAccountList implements GoDoughType {

    /**
     * Nothing here assigns this list, so getAccounts returns whatever was populated elsewhere,
     * which may be null. The list itself is returned, not a copy.
     */
    private List<GoDoughAccount> accounts;

    /**
     * Default constructor
     */
    public FromAccountList() {

    }

    /**
     * Get the list of account objects
     *
     * @return the list of account objects
     */
    public List<GoDoughAccount> getAccounts() {
        return accounts;
    }
}
