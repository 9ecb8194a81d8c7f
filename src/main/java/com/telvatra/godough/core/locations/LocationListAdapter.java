/*
 * Turns each cached location into a list row. It reuses a recycled row or inflates the caller's
 * layout, then fills in the icon and the name. Compact rows hide the address and distance. Other
 * rows show the address, and show the distance only when it is known. Visibility is set on every
 * call, because a recycled row keeps what its last location set.
 */
package com.telvatra.godough.core.locations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.godough.core.locations.model.GoDoughLocation;

import java.util.List;

/**
 * Rows of locations: an icon for a branch or an ATM, the name, and, unless compact, the address
 * and the distance (left out while unknown).
 */
public class LocationListAdapter extends ArrayAdapter<GoDoughLocation> {
	private final int rowLayoutId;
	private final boolean compact;

	public LocationListAdapter(Context context, List<GoDoughLocation> locations, int rowLayoutId, boolean compact) {
		// The layout id is also kept in a field because getView inflates it itself instead of
		// relying on ArrayAdapter's own row creation.
		super(context, rowLayoutId, locations);
		this.rowLayoutId = rowLayoutId;
		this.compact = compact;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing false for attachToRoot applies the parent's layout params without adding the
		// row, since the list adds it itself.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(rowLayoutId, parent, false);
		GoDoughLocation location = getItem(position);
		((ImageView) row.findViewById(R.id.location_row_icon)).setImageResource(
				location.isBranch() ? R.drawable.ic_location_branch : R.drawable.ic_location_atm);
		((TextView) row.findViewById(R.id.location_row_name)).setText(location.getName());

		TextView address = (TextView) row.findViewById(R.id.location_row_address);
		TextView distance = (TextView) row.findViewById(R.id.location_row_distance);
		address.setText(location.getAddress());
		// Set on each call, so a recycled row that was compact can't stay hidden, and the reverse.
		address.setVisibility(compact ? View.GONE : View.VISIBLE);
		// -1 is the distance GoDoughLocation returns with no search point or no coordinates. For
		// example, with compact false a distance of 3.2 is shown through the miles string, and -1
		// is hidden.
		if (compact || location.getDistance() == -1) {
			distance.setVisibility(View.GONE);
		} else {
			distance.setText(getContext().getString(R.string.location_distance_miles, location.getDistance()));
			distance.setVisibility(View.VISIBLE);
		}
		return row;
	}
}
