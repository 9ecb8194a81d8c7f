/*
 * Declares the read and write contract for credit card account data, which CreditCard implements
 * field by field. Code can work against this interface to read every value and replace any of
 * them, including dates, amounts and feature flags.
 */
package com.telvatra.godough.core.accounts.creditcard.model;

import java.util.Calendar;

/**
 * Getters and setters come in matching pairs, so an implementation has to keep each value it is
 * given for its getter to return; setFlag is the one setter with no getter.
 */
public interface CreditCardData {
    Calendar getLastStatementDate();

    void setLastStatementDate(Calendar lastStatementDate);

    long getId();

    String getName();

    boolean isMoreDetailsEnabled();

    String getProduct();

    String getMaskedNumber();

    boolean isPayCardEnabled();

    boolean isLoyaltyPointsEnabled();

    Calendar getNextPaymentDate();

    long getMinimumPaymentAmount();

    long getLastStatementBalance();

    long getLastPaymentAmount();

    Calendar getLastPaymentDate();

    long getPastDueAmount();

    long getDaysPastDue();

    long getInterestPaidYearToDate();

    String getAnnualPercentageRate();

    long getLoyaltyPoints();

    void setId(long id);

    void setName(String name);

    void setProduct(String product);

    void setMaskedNumber(String maskedNumber);

    void setMoreDetailsEnabled(boolean flag);

    void setPayCardEnabled(boolean flag);

    void setFlag(boolean flag);

    void setLoyaltyPoints(long loyaltyPoints);

    void setNextPaymentDate(Calendar nextPaymentDate);

    void setMinimumPaymentAmount(long minimumPaymentAmount);

    void setLastStatementBalance(long lastStatementBalance);

    void setLastPaymentAmount(long lastPaymentAmount);

    void setLastPaymentDate(Calendar lastPaymentDate);

    void setPastDueAmount(long pastDueAmount);

    void setDaysPastDue(long daysPastDue);

    void setInterestPaidYearToDate(long interestPaidYearToDate);

    void setAnnualPercentageRate(String annualPercentageRate);

    long getLineOfCreditLimit();

    void setLineOfCreditLimit(long lineOfCreditLimit);
}
