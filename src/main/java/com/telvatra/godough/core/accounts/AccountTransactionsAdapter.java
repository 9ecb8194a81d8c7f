/*
 * Paged, sticky-header transaction list for one account. getPage fetches a page through
 * AccountGroupFetcher: credit cards go through the credit-card call by account id, and every other
 * type goes by account number. After a reset request it restarts at page zero. renderItem inflates
 * one row, decides whether that row opens a header, then fills in description, reference, date,
 * amount and, where it applies, the running balance. Warning errors go to the owning transactions
 * fragment, and all other errors use the base error display.
 */
package com.telvatra.godough.core.accounts;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.android.util.adapter.PageResult;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.accounts.model.AccountTransactionList;
import com.telvatra.godough.core.adapter.StickyHeaderErrorHandler;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.WarningException;

import java.util.Locale;

public class AccountTransactionsAdapter extends StickyHeaderErrorHandler<AccountTransaction>
{
    private GoDoughAccount account;
    private int layoutResId;
    /**
     * When set, the next getPage call loads page zero and clears the flag, so a reset affects one
     * fetch only.
     */
    private boolean resetRequested = false;
    private Fragment fragment2;
    /**
     * Whether the header for the first posted row after pending rows has been given; reset
     * whenever a row is rendered with no previous row.
     */
    private boolean headerShown = false;

    public AccountTransactionsAdapter(GoDoughAccount account, int viewId, Fragment fragment) {
        super(fragment);
        this.account = account;
        layoutResId = viewId;
        this.fragment2 = fragment;
    }

    /**
     * Uses the default transactions row layout.
     */
    public AccountTransactionsAdapter(GoDoughAccount account, Fragment fragment)
    {
        this(account, R.layout.list_item_account_transactions,fragment);
        this.fragment2 = fragment;
    }

    @Override
    public PageResult<AccountTransaction> getPage(int page) throws GoDoughException
    {

        // Page zero is used after a reset request or for a negative page; for example, page 3 with
        // a pending reset fetches page 0.
        if (resetRequested || page < 0)
        {
            page = 0;
        }

        if (resetRequested)
        {
            resetRequested = false;
        }

        AccountGroupFetcher accountDetailsHandler = new AccountGroupFetcher();
        AccountTransactionList transactionResponse;

        // The credit-card match is exact and case-sensitive.
        if (account.getAccountType().equals("Credit Card")) {
            transactionResponse = accountDetailsHandler.getCreditCardTransactions(account.getId(), page);
        } else {
            transactionResponse = accountDetailsHandler.getTransactions(account.getAccountNumber(), page);
        }

        // The page result carries the transactions, whether more records exist and the start
        // record for the next request.
        PageResult<AccountTransaction> result = new PageResult<AccountTransaction>(
                transactionResponse.getAccountTransactions(),
                transactionResponse.isMoreRecords(),
                transactionResponse.getNextStartRecord());

        return result;
    }

    @Override
    public void renderItem(LayoutInflater inflater, ViewGroup renderView, AccountTransaction t, AccountTransaction previousData)
    {
        View transactionsAlamofire = inflater.inflate(layoutResId, renderView);
        View headerHolder = transactionsAlamofire.findViewById(R.id.header_holder);

        if (previousData == null)
        {
            headerShown = false;
        }

        // Example: for rows pending, pending, posted, posted, the first pending row gets a header
        // because no row precedes it. The first posted row after a pending one also gets a header
        // and sets headerShown, so the later posted row gets none. When the list opens with a
        // posted row, that row's header sets headerShown at once. setShowHeader is only ever
        // called with true here, so a transaction flagged on an earlier render keeps its header.
        if (previousData == null && t.isPending())
        {
            //Logic to check if the current transaction should be rendered as a header
            t.setShowHeader(true);
        }
        else if (!headerShown && (previousData == null || (previousData.isPending() && !t.isPending())))
        {
            t.setShowHeader(true);
            headerShown = true;
        }

        headerHolder.setVisibility(t.isShowHeader() ? View.VISIBLE : View.GONE);

        if (t.isShowHeader())
        {
            TextView headerText = (TextView) headerHolder.findViewById(R.id.trans_header);
            headerText.setText(t.getHeaderText(account));
        }

        TextView description = (TextView)transactionsAlamofire.findViewById(R.id.description);
        TextView amount =  (TextView)transactionsAlamofire.findViewById(R.id.tv_amount);
        TextView balance = (TextView)transactionsAlamofire.findViewById(R.id.tv_balance);
        ImageView checkImage = (ImageView) transactionsAlamofire.findViewById(R.id.check_image);

        description.setText(t.getDescription());

        StringBuilder refBuilder = new StringBuilder();

        // The reference line stays empty when there is no reference or its lower-cased value
        // equals the not-available string resource.
        if (!TextUtils.isEmpty(t.getReferenceNumber())
                && !t.getReferenceNumber().toLowerCase().equals(fragment2.getString(R.string.accounts_ref_num_not_available)))
        {
            refBuilder.append(fragment2.getString(R.string.accounts_ref_number, t.getReferenceNumber()));
        }

        TextView refNumber = (TextView)transactionsAlamofire.findViewById(R.id.refNumber);
        refNumber.setText(refBuilder.toString());

        TextView date = (TextView)transactionsAlamofire.findViewById(R.id.transdate);
        date.setText(t.getTransactionDate());

        // The check image is hidden when the transaction has no check images.
        if (t.getCheckImages() == null || t.getCheckImages().size() <= 0) {
            checkImage.setVisibility(View.GONE);
        }


        amount.setText(t.getFormattedAmount());

        int color = AmountColors.getAmountColor(t.getAmount(), t.getTransactionType());

        amount.setTextColor(color);

        // The balance is shown only for accounts with a running balance and only for posted rows.
        // It is also hidden for loan or credit-card accounts whose balance is zero; the loan match
        // ignores case and surrounding spaces, but the credit-card match does not.
        String balanceValue = Long.toString(t.getBalance());
        if (account.hasRunningBalance() && !t.isPending() && !((account.getAccountType().toLowerCase(Locale.US).trim().equals("loan") || account.getAccountType().equals("Credit Card")) && balanceValue.equals("0"))) {
            // A balance string of an optional minus sign and digits gets the balance colour and
            // formatted text; any other text shows the not-available label in black.
            if (balanceValue.matches("(^-?[0-9]+$)")) {
                color = AmountColors.getBalanceColor(t.getBalance());
                balance.setText(t.getFormattedBalance());
            } else {
                color = ContextCompat.getColor(GoDoughApp.getAppContext(), android.R.color.black);
                balance.setText(GoDoughApp.getAppContext().getResources().getString(R.string.lbl_not_available));
            }

            // Either colour is reduced to half opacity before it is applied.
            color = AmountColors.applyAlpha(color, 0.5f);

            balance.setTextColor(color);
        }
        else
        {
            balance.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the next getPage call to start from page zero.
     */
    public void setResetRequested(boolean resetRequested) {
        this.resetRequested = resetRequested;
    }

    /**
     * A warning goes to transactionsDisabled with its message only when the owning fragment is an
     * AccountTransactionsFragment; every other error is shown through showError. The method
     * returns false in both cases.
     */
    @Override
    public boolean handleUnhandledError(View view, Exception e)
    {
        if(e instanceof WarningException && fragment2 instanceof  AccountTransactionsFragment)
        {
            AccountTransactionsFragment fragment = (AccountTransactionsFragment)fragment2;
            fragment.transactionsDisabled(e.getMessage());
        }
        else
        {
            showError(e);
        }

        return false;
    }
}
