package com.telvatra.godough.core.accounts.creditcard.model;

import com.telvatra.godough.core.model.GoDoughType;

/**
 * PaymentSelector
 * <p>
 * Model used to represent data needed to display data used to populate the PaymentSelectorAdapter.
 */
public class PaymentSelector implements GoDoughType {


    /**
     * When the amount is shown, a value of zero or less makes PaymentSelectorAdapter dim this
     * entry and block its selection.
     */
    private long amount;
    private String description;
    /**
     * These defaults apply to the two-argument constructor: the amount is shown and is not
     * editable.
     */
    private boolean showAmount = true;
    /**
     * Read only through isEditable. The adapter does not consult it.
     */
    private boolean editable = false;

    /**
     * Constructor
     * @param amount payment amount
     * @param description description
     */
    public PaymentSelector(long amount, String description) {
        this.amount = amount;
        this.description = description;
    }

    /**
     * Constructor
     * @param amount payment amount
     * @param description description
     * @param showAmount shows amount
     * @param editable amount
     */
    public PaymentSelector(long amount, String description, boolean showAmount, boolean editable) {
        this.amount = amount;
        this.description = description;
        this.showAmount = showAmount;
        this.editable = editable;
    }

    /**
     * Get Amount
     * @return the amount
     */
    public long getAmount() {
        return amount;
    }

    /**
     * Get description
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Should show amount
     *
     * @return true if showAmount is true; false otherwise
     */
    public boolean isShowAmount() {
        return showAmount;
    }

    /**
     * Is editable
     * @return true if editable is true; false otherwise
     */
    public boolean isEditable() {
        return editable;
    }

}
