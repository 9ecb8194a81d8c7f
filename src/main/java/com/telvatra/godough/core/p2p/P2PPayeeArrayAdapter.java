/*
 * Spinner adapter for payees that reserves the first two positions for a placeholder item. In the
 * dropdown, position 0 collapses to an invisible zero-height view and position 1 shows the
 * add-person row. The closed spinner shows payee names with an optional prefix.
 */
package com.telvatra.godough.core.p2p;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.model.GoDoughPayee;

import java.util.List;

public class P2PPayeeArrayAdapter<T extends GoDoughPayee> extends BaseSpinnerAdapter<T> {

	public P2PPayeeArrayAdapter(Context context, List<T> objects, T selectString, int resource,
                                int dropdownResource) {
		super(context, objects, dropdownResource, resource);
        // The same placeholder is inserted twice so real payees start at index 2, matching the two
        // special rows in getDropDownView.
        insert(selectString, 0);
        insert(selectString, 1);
	}

	@Override
	public View createDropDownView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused here, so each call inflates a new row.
		View view = getInflater().inflate(getDropDownResId(), parent, false);
		((TextView)view.findViewById(R.id.text1)).setText(((GoDoughPayee)getItem(position)).getName());
		return view;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		if (root == null) {
			root = getInflater().inflate(getItemResId(), parent, false);
		}

		TextView text = ((TextView)root.findViewById(R.id.text1));
		String value = ((GoDoughPayee)getItem(position)).getName();
		// The prefix is added only when a prefix resource is set (nonzero), and never to the
		// placeholder at position 0.
		if (getPrefixResId() != 0 && position != 0) {
			value = getContext().getString(getPrefixResId()) + " " + value;
		}
		text.setText(value);
		return root;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View root;
		if (position == 0) {
			root = new TextView(getContext());
			((TextView)root).setHeight(0);
			((TextView)root).setVisibility(View.GONE);
		} 
		// Index 1 is hardcoded for the Add Payee row, this is somewhat hacky but works.
		else if (position == 1) {
			root = getInflater().inflate(R.layout.p2p_add_person_row, parent, false);
		} else {
			root = createDropDownView(position, convertView, parent);
		}
		return root;
	}

}
