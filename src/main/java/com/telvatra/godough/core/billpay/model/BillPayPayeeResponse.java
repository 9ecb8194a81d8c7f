/*
 * Pairs a list of bill pay payees with bill pay settings, both fixed at construction since there
 * are no setters.
 */
package com.telvatra.godough.core.billpay.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

public class BillPayPayeeResponse implements GoDoughType {


    List<BillPayPayee> billPayPayees;
    BillPaySettings billPaySettings;


    /**
     * The given references are kept as they are, so later changes to the caller's list show
     * through getBillPayPayees.
     */
    public BillPayPayeeResponse(List<BillPayPayee> billPayPayees, BillPaySettings billPaySettings) {
        this.billPayPayees = billPayPayees;
        this.billPaySettings = billPaySettings;
    }


    public List<BillPayPayee> getBillPayPayees() {
        return billPayPayees;
    }


    public BillPaySettings getBillPaySettings() {
        return billPaySettings;
    }
}
