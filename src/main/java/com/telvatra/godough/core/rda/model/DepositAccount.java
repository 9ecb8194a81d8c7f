/*
 * Holds one deposit account's name, account number, reference id and routing number. It turns that
 * data into a GoDoughAccount through getAccount, and into a display string that shows only the end
 * of the number. Of these fields only the name has setters, and both setName and setAccountName
 * write it.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.AccountHolder;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class DepositAccount implements GoDoughType, AccountHolder {

    private String name;
    private String accountNumber;
    private String referenceId;
    /**
     * Created up front and reused on every getAccount call, so callers always get the same
     * non-null instance.
     */
    private GoDoughAccount account = new GoDoughAccount();
    private String routingNumber;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }
    /**
     * @return the accountNumber
     */
    public String getAccountNumber() {
        return accountNumber;
    }
    /**
     * @param accountName the name to set
     */
    public void setAccountName(final String accountName) {
        // Delegates to setName, so the account name and the name are one field.
        this.setName(accountName);
    }
    /**
     * @return the referenceId
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Returns "(5678)" for "12345678" with digits 4 and "()" for digits 0. When digits is at least
     * the length the number comes back unchanged and unwrapped, e.g. "123" stays "123". A null
     * number gives "".
     */
    public static String maskAccountNumber(String accountNumber, int digits)
    {
        // Keeps only the last 'digits' characters of the account number, in parentheses
        if (accountNumber != null && digits < accountNumber.length())
        {
             accountNumber = String.format("(%1$s)",accountNumber.substring((accountNumber.length() - digits)));
        }
        else if (accountNumber == null)
        {
             accountNumber = "";
        }
        return accountNumber;
    }

    @Override
    public GoDoughAccount getAccount() {
        // Copies the current name in and clears the selected flag on each call, so any selection
        // set on the returned object earlier is reset.
        account.setName(this.getName());
        account.setSelected(false);
        return account;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append(name).append(" ");
        // Gives e.g. "Checking (5678)"; a null name appears as "null " because StringBuilder
        // appends it that way.
        string.append(maskAccountNumber(getAccountNumber(), 4));
        return string.toString();
    }
}
