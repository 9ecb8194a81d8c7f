/*
 * Spinner adapter that shows each TransferOption's description in text1. It uses one layout for
 * the closed spinner and another for the dropdown rows, and only the closed view may add a prefix
 * string.
 */
package com.telvatra.godough.core.transfers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.transfers.model.TransferOption;

import java.util.List;

public class TransferOptionAdapter extends BaseSpinnerAdapter<TransferOption> {
	/**
	 * When true, position 0 is a hint entry that is shown without the prefix.
	 */
	private final boolean hintAsFirstItem;

	public TransferOptionAdapter(Context context,
			List<TransferOption> retrievedObjects, boolean hintAsFirstItem) {
		super(context, retrievedObjects,
				R.layout.spinner_item_1_line_dropdown,
				R.layout.spinner_item_1_line_selected_color_state_alpha);
		this.hintAsFirstItem = hintAsFirstItem;
	}

	/**
	 * A new view is inflated on every call and convertView is not reused. The prefix is skipped at
	 * position 0 when it holds a hint, and when getPrefixResId() is 0.
	 */
	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		View v = getInflater().inflate(getItemResId(), parent, false);
		TextView text1 = (TextView) v.findViewById(R.id.text1);
		String outputText = getItem(
				position).getDescription();
		// With a prefix set and hintAsFirstItem true, position 0 shows just the description, and
		// position 1 shows the prefix text, a space, then the description. With hintAsFirstItem
		// false, every position is prefixed.
		if (getPrefixResId() != 0 && (position > 0 || !hintAsFirstItem)) {
			outputText = getContext().getString(getPrefixResId())
					+ " "
					+ outputText;
		}
		text1.setText(outputText);
		return v;
	}

	@Override
	public View createDropDownView(int position, View convertView,
			ViewGroup parent) {
		// Dropdown rows never get the prefix, the hint row included.
		View v = getInflater().inflate(getDropDownResId(), parent, false);
		TextView text1 = (TextView) v.findViewById(R.id.text1);
		String outputText = getItem(
				position).getDescription();

		text1.setText(outputText);
		return v;
	}
}
