/*
 * Shows a payee's email and keyword from getField, and opens an email to that address through
 * ContactIntents when the email section is tapped. setPayee must be called before the view is
 * created.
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
import com.telvatra.godough.core.format.ContactIntents;

public class PayeeDetailEmailFragment extends GoDoughFragment
{
	private AbstractPayee abstractPayee;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
                PaymentsResources.layout.payee_details_email_fragment, container, false);
		
		View payeeDetailEmailSection = (View) view.findViewById(PaymentsResources.id.email_section);
		TextView email = (TextView) view.findViewById(PaymentsResources.id.payee_email);
		TextView keyword = (TextView) view.findViewById(PaymentsResources.id.payee_keyword);
		
		email.setText((String)abstractPayee.getField(8));
		keyword.setText((String)abstractPayee.getField(16));
		
		payeeDetailEmailSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The address is read again from the payee at tap time rather than taken from the
				// displayed text, so it reflects whichever payee is set at that moment.
				ContactIntents.sendEmail(getActivity(), (String)abstractPayee.getField(8));	
			}
		});
		
		return view;
	}

	/**
	 * Must be set before onCreateView, which reads the payee without a null check.
	 */
	public void setPayee(AbstractPayee payee)
	{
		this.abstractPayee = payee;
	}
}
