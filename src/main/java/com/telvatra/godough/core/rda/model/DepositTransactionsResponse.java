/*
 * Wraps a list of DepositTransaction items; the getter returns the stored list reference, null
 * until the field is filled.
 */
package com.telvatra.godough.core.rda.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

@TypeAnnotation
public class DepositTransactionsResponse implements GoDoughType {

    private List<DepositTransaction> rdaTransactions;

    /**
     * @return the deposit transactions
     */
    public List<DepositTransaction> getRdaTransactions() {
        return rdaTransactions;
    }

}
