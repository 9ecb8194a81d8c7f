/*
 * A spinner adapter for accounts that shows each account's name and, when enabled, its balance
 * tinted by balance type. It builds fresh views for the collapsed spinner and its drop-down, and
 * relies on the placeholder, prefix, hint and blank-first-row rules kept in BaseSpinnerAdapter.
 * When a placeholder is passed to the first two constructors it sits at index 0, so position 0 is
 * treated as a hint row: it gets no prefix, and when hintFirst is set its balance is hidden.
 */
package com.telvatra.godough.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.AccountHolder;
import com.telvatra.godough.core.model.GoDoughAccount;

import java.util.List;

public class AccountSpinnerAdapter<T extends AccountHolder> extends
		BaseSpinnerAdapter<T> {
	/**
	 * Defaults to true, so balances appear unless a constructor or setShowBalance turns them off.
	 */
	private boolean showBalance = true;
    
    public AccountSpinnerAdapter(Context context, List<T> accounts, int dropDownItemResId, int layoutResId, T placeholderItem) {
        super(context, accounts, dropDownItemResId, layoutResId);
        // Index 0 is the placeholder, and the position checks in createView depend on that.
        insert(placeholderItem, 0);
    }
	
    public AccountSpinnerAdapter(Context context, List<T> accounts, T placeholderItem) {
    	this(context, accounts, ResourceIds.Layout.account_spinner_item_dropdown, ResourceIds.Layout.account_spinner_item_selected, placeholderItem);
    }

    public AccountSpinnerAdapter(Context context, List<T> accounts,
			boolean showBalance, T placeholderItem) {
    	// Sets the layouts directly rather than delegating through this(...), so that showBalance
    	// can be set.
    	super(context, accounts, ResourceIds.Layout.account_spinner_item_dropdown, ResourceIds.Layout.account_spinner_item_selected);
    	this.showBalance = showBalance;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public View createDropDownView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so convertView is never reused here.
        View view = getInflater().inflate(getDropDownResId(), parent, false);
        
        TextView name = (TextView) view.findViewById(ResourceIds.Id.text1);
        TextView balance = (TextView) view.findViewById(ResourceIds.Id.text2);
        
        GoDoughAccount account = getItem(position).getAccount();
        name.setText(account.getName());
        
        // The only path that leaves the balance visible is showBalance on and the account having a
        // balance, and that path returns early; every other path falls through to hide the balance
        // view.
        if (getShowBalance()) {
            if (account.hasBalance()) {
	        	balance.setText(getContext().getString(
						ResourceIds.CoreStringIds.balance_value, account.getBalanceText()));
	        	balance.setTextColor(AmountColors.forType(account.getBalanceType()));
	        	balance.setVisibility(View.VISIBLE);
	        	return view;
            } else {
            	// Clears any text before the fall-through hides the view.
            	balance.setText("");
            }
        }
        
    	balance.setVisibility(View.GONE);
        
        return view;
    }
	
	public void setShowBalance(boolean showBalance) {
		this.showBalance = showBalance;
	}

    public boolean getShowBalance() {
    	return showBalance;
    }
	
    

	/**
     * {@inheritDoc}
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
		View view = getInflater().inflate(getItemResId(), parent, false);
		
		GoDoughAccount account = getItem(position).getAccount();
		TextView name = (TextView) view.findViewById(ResourceIds.Id.text1);
		// Greys out the name when the base adapter reports this position as disabled.
		name.setEnabled(isEnabled(position));
        TextView balance = (TextView) view.findViewById(ResourceIds.Id.text2);
        
        String nameStr = account.getName();
        
        // Both operands are always evaluated because this is the non-short-circuit &, but the
        // result is the same as with &&: only positions after the placeholder are prefixed, so
        // with a prefix string "From", position 2 named "Savings" shows "From Savings".
        if (getPrefixResId() != 0 & position > 0) {
        	nameStr = getContext().getString(getPrefixResId()) + " " + nameStr;
        }
        
        if (getShowBalance()) {
            if (account.hasBalance()) {
            	balance.setText(getContext().getString(
                		ResourceIds.CoreStringIds.balance_value, account.getBalanceText()));
            	balance.setTextColor(AmountColors.forType(account.getBalanceType()));
            	balance.setVisibility(View.VISIBLE);
            } else {
            	balance.setText("");
            	balance.setVisibility(View.GONE);
            }
        } else {
        	balance.setVisibility(View.GONE);
        }
        
        // On the placeholder row with hintFirst set, the balance is forced off even if the branch
        // above made it visible; the name text is the same in both branches.
        if (getHintFirst() && position == 0) {
        	name.setText(nameStr);
        	balance.setVisibility(View.GONE);
        } else {
        	name.setText(nameStr);
        }
        
        return view;
    }
}
