/*
 * Holds one credit card account's data as a plain mutable bean behind the CreditCardData
 * interface. Callers fill it through setters and read it back through getters, with no validation
 * or derived values. Amounts and counts are longs, the annual percentage rate is kept as a string,
 * and dates are Calendar references. Nothing here ties fields together; for instance a past-due
 * amount and a day count are stored independently, so keeping them consistent is up to whoever
 * sets them.
 */
package com.telvatra.godough.core.accounts.creditcard.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.Calendar;

public class CreditCard implements CreditCardData, GoDoughType {

    /**
     * Identity and display fields; the masked number is stored as given, with no masking applied
     * here.
     */
    private long id;
    private String name;
    private String product;
    private String maskedNumber;

    /**
     * Money and count values share the long type and carry no unit or sign rule in this class, so
     * a zero or negative amount is stored unchanged.
     */
    private long minimumPaymentAmount;
    private long lastStatementBalance;
    private long daysPastDue;
    private long lastPaymentAmount;
    private long pastDueAmount;
    private long interestPaidYearToDate;
    private long loyaltyPoints;
    private long lineOfCreditLimit;


    /**
     * Kept as text, so it is never parsed or range-checked here.
     */
    private String annualPercentageRate;

    /**
     * The Calendar setters store the caller's object itself, so changing that object later changes
     * what these getters return.
     */
    private Calendar nextPaymentDate;
    private Calendar lastPaymentDate;
    private Calendar lastStatementDate;

    /**
     * moreDetailsEnabled and payCardEnabled are feature switches set through their setters and
     * read back unchanged.
     */
    private boolean moreDetailsEnabled;
    private boolean payCardEnabled;
    private boolean loyaltyPointsEnabled;

    @Override
    public Calendar getLastStatementDate() {
        return lastStatementDate;
    }

    @Override
    public void setLastStatementDate(Calendar lastStatementDate) {
        // Same reference rule as the other dates: no copy is taken.
        this.lastStatementDate = lastStatementDate;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isMoreDetailsEnabled() {
        return this.moreDetailsEnabled;
    }

    @Override
    public String getProduct() {
        return this.product;
    }

    @Override
    public String getMaskedNumber() {
        return this.maskedNumber;
    }

    @Override
    public boolean isPayCardEnabled() {
        return this.payCardEnabled;
    }

    @Override
    public boolean isLoyaltyPointsEnabled() {
        return false;
    }

    @Override
    public Calendar getNextPaymentDate() {
        return this.nextPaymentDate;
    }

    @Override
    public long getMinimumPaymentAmount() {
        return this.minimumPaymentAmount;
    }

    @Override
    public long getLastStatementBalance() {
        return this.lastStatementBalance;
    }

    @Override
    public long getLastPaymentAmount() {
        return this.lastPaymentAmount;
    }

    @Override
    public Calendar getLastPaymentDate() {
        return this.lastPaymentDate;
    }

    @Override
    public long getPastDueAmount() {
        return this.pastDueAmount;
    }

    @Override
    public long getDaysPastDue() {

        return this.daysPastDue;
    }

    @Override
    public long getInterestPaidYearToDate() {
        return this.interestPaidYearToDate;
    }

    @Override
    public String getAnnualPercentageRate() {
        return this.annualPercentageRate;
    }

    @Override
    public long getLoyaltyPoints() {
        return loyaltyPoints;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setProduct(String product) {
        this.product = product;
    }

    @Override
    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    @Override
    public void setMoreDetailsEnabled(boolean flag) {
        this.moreDetailsEnabled = flag;
    }

    @Override
    public void setPayCardEnabled(boolean flag) {
        this.payCardEnabled = flag;
    }

    @Override
    public void setFlag(boolean flag) {
    }

    @Override
    public void setLoyaltyPoints(long loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    @Override
    public void setNextPaymentDate(Calendar nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }

    @Override
    public void setMinimumPaymentAmount(long minimumPaymentAmount) {
        this.minimumPaymentAmount = minimumPaymentAmount;
    }

    @Override
    public void setLastStatementBalance(long lastStatementBalance) {
        this.lastStatementBalance = lastStatementBalance;
    }

    @Override
    public void setLastPaymentAmount(long lastPaymentAmount) {
        this.lastPaymentAmount = lastPaymentAmount;
    }

    @Override
    public void setLastPaymentDate(Calendar lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    @Override
    public void setPastDueAmount(long pastDueAmount) {
        this.pastDueAmount = pastDueAmount;
    }

    @Override
    public void setDaysPastDue(long daysPastDue) {
        this.daysPastDue = daysPastDue;
    }

    @Override
    public void setInterestPaidYearToDate(long interestPaidYearToDate) {
        this.interestPaidYearToDate = interestPaidYearToDate;
    }

    @Override
    public void setAnnualPercentageRate(String annualPercentageRate) {
        this.annualPercentageRate = annualPercentageRate;
    }

    @Override
    public long getLineOfCreditLimit() {
        return lineOfCreditLimit;
    }

    /**
     * The credit limit is a long like the other amounts; no check ties it to the statement or
     * past-due balances.
     */
    @Override
    public void setLineOfCreditLimit(long lineOfCreditLimit) {
        this.lineOfCreditLimit = lineOfCreditLimit;
    }

}
