/*
 * The data for scheduling a payment: payer account id, payee id, date, amount, note and
 * recurrence. It is mostly setters, with getters only for the date, amount and note.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

public class PaymentFuture implements GoDoughType {

    private String payFromAccountId;

    private String payeeId;

    /**
     * setPaymentDate stores the Calendar reference it is given, so later changes to that object
     * show up here.
     */
    private Calendar paymentDate;

    private long paymentAmount;

    private PaymentNoteInfo paymentNoteInfo;

    private PaymentRecurringInfo recurringInfo;

    /**
     * A boxed Boolean, so it stays null until setPaymentRecurring is called.
     */
    private Boolean isPaymentRecurring;

    public PaymentNoteInfo getPaymentNoteInfo() {
        return paymentNoteInfo;
    }

    public void setPaymentAmount(long paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentNoteInfo(PaymentNoteInfo paymentNoteInfo) {
        this.paymentNoteInfo = paymentNoteInfo;
    }

    public void setRecurringInfo(PaymentRecurringInfo recurringInfo) {
        this.recurringInfo = recurringInfo;
    }

    public void setPaymentRecurring(Boolean isPaymentRecurring) {
        this.isPaymentRecurring = isPaymentRecurring;
    }

    public void setPayFromAccountId(String payFromAccountId) {
        this.payFromAccountId = payFromAccountId;
    }

    public void setPaymentDate(Calendar calendar) {
        paymentDate = calendar;
    }

    public Calendar getPaymentDate() {
        return paymentDate;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }
}
