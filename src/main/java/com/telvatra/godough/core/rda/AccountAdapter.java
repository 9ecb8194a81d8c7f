/*
 * Spinner adapter for deposit accounts. After the parent class builds a closed row or a drop-down
 * row, it rewrites that row's text1 label as the account name plus the last four characters of the
 * account number. Both view factories call the same binding method, so both row forms show the
 * same text.
 */
package com.telvatra.godough.core.rda;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.adapter.AccountSpinnerAdapter;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaStringIds;
import com.telvatra.godough.core.rda.model.DepositAccount;

import java.util.List;

public class AccountAdapter extends AccountSpinnerAdapter<DepositAccount> {

    public AccountAdapter(Context context, List<DepositAccount> items,
                          boolean hasEmptyFirstItem, DepositAccount hintItem) {
        super(context, items, hasEmptyFirstItem, hintItem);
    }

    @Override
    public View createDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.createDropDownView(position, convertView, parent);

        bindAccountText(v, position);

        return v;
    }

    /**
     * Sets the text1 TextView to the current item's name and the last four
     * characters of its account number.
     * @param view      View
     * @param position  int
     */
    public void bindAccountText(View view, int position) {
        // A row whose item is null, or whose account number is null, keeps the text the parent
        // class set.
        if (getItem(position) != null) {
            String acctNum = getItem(position).getAccountNumber();

            if (acctNum != null) {
                String lastFour = acctNum;
                // Numbers of four characters or fewer are shown whole. For example, "123456789"
                // gives "6789", while "12" stays "12".
                if (acctNum.length() > 4) {
                    lastFour = acctNum.substring(acctNum.length() - 4);
                }
                TextView tv = (TextView) view.findViewById(ResourceIds.Id.text1);
                tv.setText(getContext().getString(RdaStringIds.rda_account_format, getItem(position).getName(), lastFour));
            }
        }
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        View view = super.createView(position, convertView, parent);

        bindAccountText(view, position);

        return view;
    }
}
