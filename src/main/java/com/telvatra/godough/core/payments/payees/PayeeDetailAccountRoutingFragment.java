/*
 * Shows a payee's account number, routing number and account type, all read through getField from
 * the payee given to setPayee before the view is created. Both numbers are shown only as a prefix
 * of the mask string with the same length as the number, so the digits themselves are never
 * displayed. The account type key is turned into display text through PaymentLabels, and an
 * unknown key shows an empty field.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.PaymentLabels;

public class PayeeDetailAccountRoutingFragment extends GoDoughFragment
{
	/**
	 * Set by setPayee; onCreateView uses it without a null check, so it must be assigned before
	 * the view is built.
	 */
	private AbstractPayee abstractPayee;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				PaymentsResources.layout.payee_details_account_routing_fragment, container, false);
		TextView payeeAccountNumber = (TextView) view.findViewById(PaymentsResources.id.payee_account_number);
		TextView payeeRoutingNumber = (TextView) view.findViewById(PaymentsResources.id.payee_routing_number);
		TextView payeeAccountType = (TextView) view.findViewById(PaymentsResources.id.payee_account_type);
		
		// Mask the account and routing numbers to their own length
		StringBuilder accountNumber = new StringBuilder((String) abstractPayee.getField(16384));
        // The whole buffer is replaced by the first n characters of the mask. For example, an
        // 8-character number shows the mask's first 8 characters. This requires the mask to be at
        // least as long as the number.
        accountNumber.replace(0, accountNumber.length(), getString(PaymentsResources.string.payee_number_mask).substring(0,accountNumber.length()));
		payeeAccountNumber.setText(accountNumber.toString());

        StringBuilder accountRouting = new StringBuilder((String) abstractPayee.getField(8192));
        accountRouting.replace(0, accountRouting.length(), getString(PaymentsResources.string.payee_number_mask).substring(0,accountRouting.length()));
        payeeRoutingNumber.setText(accountRouting.toString());
		
		// Only keys present in accountTypeLabels get a label; any other value clears the text
		// rather than showing the raw key.
		if (PaymentLabels.accountTypeLabels.containsKey((String)abstractPayee.getField(32768)))
			payeeAccountType.setText(PaymentLabels.accountTypeLabels.get((String)abstractPayee.getField(32768)));
		else 
			payeeAccountType.setText("");
		
		return view;
	}

	public void setPayee(AbstractPayee payee)
	{
		this.abstractPayee = payee;
	}
}
