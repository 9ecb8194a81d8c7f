/*
 * Carries one card payment request: the source account hash, the target card account id and the
 * amount, plus a status and request token filled in separately through setters.
 */
package com.telvatra.godough.core.accounts.creditcard.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * CreditCardPayment
 * <p>
 * CreditCardPayment Model
 */
public class CreditCardPayment implements GoDoughType {

    private String fromAccountHash;
    private String creditCardAccountId;
    private long amount;
    private PaymentStatus status;
    private String requestToken;

    /**
     * Default Constructor
     */
    public CreditCardPayment() {
    }

    /**
     * Status and request token start as null here; among the constructor's values only the amount
     * has a getter.
     */
    public CreditCardPayment(String fromAccountHash, String creditCardAccountId, long amount) {
        this.fromAccountHash = fromAccountHash;
        this.creditCardAccountId = creditCardAccountId;
        this.amount = amount;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public long getAmount() {
        return amount;
    }
}
