/*
 * Account holder that keeps a display name, number and type and exposes them through
 * AccountHolder. setName writes the pseudo name, and getAccount copies that name onto its one
 * owned GoDoughAccount on every call, so the account read through getAccount always carries the
 * current pseudo name.
 */
package com.telvatra.godough.core.ach.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.AccountHolder;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

@TypeAnnotation
public class OffsetAccount implements GoDoughType, AccountHolder {
    private String pseudoName;
    private String accountNumber;
    private String accountType;
    private GoDoughAccount account = new GoDoughAccount();

    /**
     * @return the name
     */
    public String getPseudoName() {
        return pseudoName;
    }

    /**
     * @param name the pseudoName to set
     */
    public void setPseudoName(String name) {
        this.pseudoName = name;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public void setName(String name) {
        this.setPseudoName(name);
    }

    /**
     * @return the accountType
     */
    public String getAccountType() {
        return accountType;
    }

    @Override
    public GoDoughAccount getAccount() {
        // The name is synced here rather than in setPseudoName, so a direct setPseudoName call is
        // still seen on the next read.
        account.setName(this.getPseudoName());
        return account;
    }

    @Override
    public String toString() {
        return getPseudoName();
    }

}
