/*
 * Shows a payee's street address, an optional second line, and a combined line built from three
 * more getField values. Tapping the location section hands the address to
 * ContactIntents.showAddress. The payee must be set through setPayee before the view is created,
 * because onCreateView reads it directly.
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

public class PayeeDetailAddressFragment extends GoDoughFragment
{
	private AbstractPayee abstractPayee;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
                PaymentsResources.layout.payee_details_address_fragment, container, false);
		
		View payeeDetailAddressSection = (View) view.findViewById(PaymentsResources.id.location_section);
        TextView payeeAddress = (TextView) view.findViewById(PaymentsResources.id.payee_address);
		TextView payeeAddress2 = (TextView) view.findViewById(PaymentsResources.id.payee_address2);
		TextView payeeCityStateZip = (TextView) view.findViewById(PaymentsResources.id.payee_city_state_zip);

        payeeAddress.setText((String)abstractPayee.getField(128));

		String address1 = (String)abstractPayee.getField(256);
		
		// A null or empty second line is hidden so no blank row appears. The VISIBLE branch sets
		// visibility explicitly rather than relying on the layout default.
		if (address1 == null || address1.isEmpty())
			payeeAddress2.setVisibility(View.GONE);
		else
		{
			payeeAddress2.setVisibility(View.VISIBLE);
			payeeAddress2.setText(address1);
		}

		// String concatenation renders a null field as the text "null". Field values "A", "B" and
		// "C" give "A, B C". The local is final so the click listener below can capture it.
		final String addressLine = (abstractPayee.getField(512) + 
				", " + abstractPayee.getField(1024) +
				" " + abstractPayee.getField(2048));
		
        payeeCityStateZip.setText(addressLine);

        payeeDetailAddressSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The query is the first street line, ", ", and the combined line; the second
				// address line is not included.
				ContactIntents.showAddress(getActivity(), abstractPayee.getField(128) + ", " + addressLine);	
			}
		});

		return view;
	}

	/**
	 * Must be called before onCreateView, which reads the payee without a null check.
	 */
	public void setPayee(AbstractPayee payee)
	{
		this.abstractPayee = payee;
	}
}
