/*
 * Wraps the list of destination accounts for a transfer. The getter returns the stored list
 * itself, or null while it is unset.
 */
package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class TransferToAccountList implements GoDoughType {

    private List<TransferToAccount> toAccounts;

    public List<TransferToAccount> getToAccounts() {
        return toAccounts;
    }

}
