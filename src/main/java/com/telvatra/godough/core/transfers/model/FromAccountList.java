/*
 * Wraps the list of accounts offered as transfer sources. With no setter here, the getter returns
 * the stored list itself, or null until it is filled.
 */
package com.telvatra.godough.core.transfers.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class FromAccountList implements GoDoughType {

    private List<GoDoughAccount> fromAccounts;

    public List<GoDoughAccount> getFromAccounts() {
        return fromAccounts;
    }

}
