package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * AccountGroupList
 * <p>
 * The model representing a list of AccountGroups.
 */
@TypeAnnotation
public class AccountGroupList implements GoDoughType {

    /**
     * Null until setAccountGroups is called. The list itself is stored and returned, not copied,
     * so edits by callers show here.
     */
    private List<AccountGroup> accountGroups;

    /**
     * Default Constructor
     */
    public AccountGroupList() {

    }

    /**
     * Gets a list of AccountGroups
     *
     * @return a list of AccountGroups
     */
    public List<AccountGroup> getAccountGroups() {
        return accountGroups;
    }

    /**
     * Sets a list of AccountGroups
     *
     * @param accountGroups a list of Account Group objects
     */
    public void setAccountGroups(List<AccountGroup> accountGroups) {
        this.accountGroups = accountGroups;
    }

}
