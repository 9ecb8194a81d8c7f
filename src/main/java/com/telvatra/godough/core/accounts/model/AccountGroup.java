package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**  
 * AccountGroup
 * <p>
 * The model representing a list of accounts and their type.
 */
@TypeAnnotation
public class AccountGroup implements GoDoughType {

    /**
     * Group name text used for credit card groups.
     */
    public static final String CREDIT_CARD_TYPE = "Credit Card";

    private List<GoDoughAccount> accounts;
    private String name;

    /**
     * Default Constructor
     */
    public AccountGroup() {

    }

    /**
     * Gets the account group name.
     *
     * @return the account group name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the account group name.
     *
     * @param name the account group name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets a list of accounts
     *
     * @param accounts a list of account objects
     */
    public void setAccounts(List<GoDoughAccount> accounts) {
        this.accounts = accounts;
    }

    /**
     * Gets a list of accounts.
     *
     * @return a list of account objects
     */
    public List<GoDoughAccount> getAccounts() {
        return accounts;
    }

    /**
     * Custom equals that matches AccountGroups if the group names match.
     */
    @Override
    public boolean equals(Object o) {
        // Groups match on name alone. Two groups with the same name but different accounts are
        // equal, so List.indexOf finds the first group with that name.
        return o instanceof AccountGroup && (getName() == null ? ((AccountGroup) o).getName() == null
                : getName().equals(((AccountGroup) o).getName()));
    }

    @Override
    public int hashCode() {
        return getName() == null ? 0 : getName().hashCode();
    }
}
