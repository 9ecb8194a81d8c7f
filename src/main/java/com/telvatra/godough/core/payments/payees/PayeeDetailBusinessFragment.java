/*
 * Shows a business payee's street address, a combined line built from three getField values, and a
 * masked to-account number. The payee comes from setPayee, which must run before onCreateView
 * reads it.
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
import com.telvatra.godough.core.payments.model.PayeeBusiness;

public class PayeeDetailBusinessFragment extends GoDoughFragment
{
	private PayeeBusiness businessPayee;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				PaymentsResources.layout.payee_details_business_fragment, container, false);
		
		TextView payeeAddress = (TextView) view.findViewById(PaymentsResources.id.payee_address);
		TextView payeeCityStateZip = (TextView) view.findViewById(PaymentsResources.id.payee_city_state_zip);
		TextView payeeToAccountNumber = (TextView) view.findViewById(PaymentsResources.id.payee_to_account_number);
		
		payeeAddress.setText((String)businessPayee.getField(128));
		
		// Concatenation turns a null field into the text "null"; values "A", "B" and "C" produce
		// "A, B C".
		payeeCityStateZip.setText(businessPayee.getField(512) + 
				", " + businessPayee.getField(1024) + 
				" " + businessPayee.getField(2048));

		// Mask the account number to its own length
		StringBuilder toAccountNum = new StringBuilder((String)businessPayee.getField(4096));
        // Replaces the number with the same number of leading mask characters; a 6-character
        // number shows the mask's first 6. The mask must be at least that long.
        toAccountNum.replace(0,toAccountNum.length(), getString(PaymentsResources.string.payee_number_mask).substring(0,toAccountNum.length()));
        payeeToAccountNumber.setText(toAccountNum.toString());
		
		return view;
	}

	/**
	 * Must be called before onCreateView, which uses the payee without a null check.
	 */
	public void setPayee(PayeeBusiness payee)
	{
		this.businessPayee = payee;
	}
}
