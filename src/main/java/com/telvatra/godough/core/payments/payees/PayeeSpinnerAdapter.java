/*
 * Spinner adapter over plain strings that puts each item's text into the text1 view of a one-line
 * layout. It uses a dropdown layout for the open list and a no-padding layout for the selected
 * value.
 */
package com.telvatra.godough.core.payments.payees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.payments.PaymentsResources;

import java.util.List;

public class PayeeSpinnerAdapter extends BaseSpinnerAdapter<String> {
	

	public PayeeSpinnerAdapter(Context context, List<String> items) {
		super(context, items, PaymentsResources.Layouts.spinner_item_1_line_dropdown, PaymentsResources.Layouts.spinner_item_1_line_selected_nopadding);
	}

	@Override
	public View createDropDownView(int position, View convertView, ViewGroup parent) {
		 // The passed convertView is replaced by a freshly inflated dropdown row on every call.
		 convertView = getInflater().inflate(getDropDownResId(), parent, false);
		 TextView text1 = (TextView) convertView.findViewById(PaymentsResources.ViewIds.text1);
		    text1.setText(getItem(position));
		    return convertView;

	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		
		  // Reuses a recycled view when one is given, and inflates the selected-item layout only
		  // when convertView is null.
		  if (convertView == null) {
		      convertView = getInflater().inflate(getItemResId(), parent, false);
		  }
		  TextView text1 = (TextView) convertView.findViewById(PaymentsResources.ViewIds.text1);
		    text1.setText(getItem(position));
		    return convertView;
	}



}
