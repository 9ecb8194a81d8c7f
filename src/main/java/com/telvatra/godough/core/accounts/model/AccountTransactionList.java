package com.telvatra.godough.core.accounts.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.util.List;

/**
 * AccountTransactionList
 * <p>
 * The model representing a list of account transactions as well as if there are more records available.
 */
@TypeAnnotation
public class AccountTransactionList implements GoDoughType {

    /**
     * Paging state: moreRecords tells whether another page exists, and nextStartRecord holds its
     * start. Both read false and 0 when absent.
     */
    private boolean moreRecords;
    private int nextStartRecord;

    /**
     * There are no setters, so this list may be null unless populated.
     */
    private List<AccountTransaction> accountTransactions;

    /**
     * Default Constructor
     */
    public AccountTransactionList() {

    }

    /**
     * Checks if more transactions are available
     * @return true if more transactions are available; false otherwise
     */
    public boolean isMoreRecords() {
        return moreRecords;
    }

    /**
     * Gets the next start record available
     * @return the next start record available
     */
    public int getNextStartRecord() {
        return nextStartRecord;
    }

    /**
     * Gets a list of transactions
     *
     * @return a list of transactions available
     */
    public List<AccountTransaction> getAccountTransactions() {
        return accountTransactions;
    }
}
