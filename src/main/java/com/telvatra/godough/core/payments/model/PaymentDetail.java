/*
 * Full details of one payment: payee, pay-from account, note, recurrence, amount, status and
 * dates, with formatted date and amount taken from AmountColors. Unlike AbstractPayment it has no
 * ordering, and it adds a creation date and a check number that no getter here reads.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.GoDoughProcessDate;
import com.telvatra.godough.core.model.GoDoughType;

public class PaymentDetail implements GoDoughType {

    private String paymentId;

    public PaymentPayeeDetails getPayeeDetails() {
        return payeeDetails;
    }

    public PayFromAccountInfo getPayFromAccountInfo() {
        return payFromAccountInfo;
    }

    public PaymentNoteInfo getPaymentNoteInfo() {
        return paymentNoteInfo;
    }

    public PaymentRecurringInfo getRecurringInfo() {
        return recurringInfo;
    }

    private PaymentPayeeDetails payeeDetails;

    private PayFromAccountInfo payFromAccountInfo;

    private PaymentNoteInfo paymentNoteInfo;

    private PaymentRecurringInfo recurringInfo;

    private String payeeId;

    /**
     * The amount is kept as a long and passed unchanged to AmountColors.formatAmount.
     */
    private long paymentAmount;

    private String paymentStatus;

    private String paymentMethod;

    private String paymentCreateDate;

    private GoDoughProcessDate paymentDates;

    private Boolean isPaymentRecurring;

    private String checkNumber;

    public String getPayeeId() {
        return payeeId;
    }

    public GoDoughProcessDate getPaymentDates() {
        return paymentDates;
    }

    /**
     * Uses the detail date format rather than the list format used by AbstractPayment.
     * paymentDates must be set, or this throws NullPointerException.
     */
    public String getFormattedDate() {
        return AmountColors.formatDetailDate(paymentDates.getDate());
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    public String getFormattedAmount() {
        return AmountColors.formatAmount(paymentAmount);
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public Boolean getPaymentRecurring() {
        return isPaymentRecurring;
    }

}
