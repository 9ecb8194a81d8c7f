/*
 * Supplies wire rows to a list owned by a fragment. getPage fetches the whole wire list from
 * WiresService in one call and, when tabbed wires are enabled in user settings, narrows it by this
 * adapter's filter. renderItem fills each row with title, subtitle and a colored amount. Unhandled
 * errors are shown through the owning fragment.
 */
package com.telvatra.godough.core.wires;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.android.util.adapter.PageResult;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapter.FragmentErrorHandler;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.wires.model.Wire;
import com.telvatra.godough.core.wires.model.WiresList;

import java.util.ArrayList;
import java.util.List;

public class WireListAdapter extends FragmentErrorHandler<Wire> {
	private int layoutId;
	private WiresList wiresList;
	/**
	 * Set only by the two-argument constructor, so adapters built with the other constructors keep
	 * it null, which filterWires treats like "SHOW_ALL".
	 */
	private String filter;

	public WireListAdapter(int layoutId, Fragment owner) {
		super(owner);
		this.layoutId = layoutId;
	}

	public WireListAdapter(Fragment owner) {
        this(WiresResourceIds.LayoutIds.list_item_wires, owner);
    }

	public WireListAdapter(Fragment owner, String filter) {
		this(owner);
		this.filter = filter;
		// A null filter becomes "SHOW_ALL", so the tab shows every non-"AP" wire.
		if(filter == null) {
			this.filter = "SHOW_ALL";
		}
    }

    // "SHOW_ALL" keeps every wire except "AP" ones; any other filter keeps only "AP" wires.
    private List<Wire> filterWires(List<Wire> wires, String filter) {
        List<Wire> returnWires = new ArrayList<Wire>();
        boolean include;
        for (Wire wire : wires) {
            // A null filter is treated as "SHOW_ALL".
            if (filter == null || filter.equals("SHOW_ALL"))
                include = !wire.getStatusCode().equals("AP");
            else
                include = wire.getStatusCode().equals("AP");
            if (include) {
                returnWires.add(wire);
            }
        }
        return returnWires;
    }

	@Override
	public PageResult<Wire> getPage(int pageNum) {
		WiresService service = new WiresService();
		wiresList = service.getWiresList();
        // pageNum is ignored, so every call refetches and returns the full list in one result.
        List<Wire> wires = wiresList.getWires();

        // Without tabbed wires the list is returned unfiltered, so "AP" wires appear with the
        // rest.
        if (GoDoughApp.getUserSettings().isTabbedWiresEnabled()) {
            wires = filterWires(wires, filter);
        }

		return new PageResult<Wire>(wires, false, -1);
	}

	@Override
	public void renderItem(LayoutInflater inflater, ViewGroup root,
			Wire wire) {
		View row = inflater.inflate(layoutId, root);
		// inflate with a non-null root attaches the layout to root and returns root, so this tag
		// and the findViewById lookups below act on root.
		root.setTag(wire);

		TextView line1 = (TextView) row.findViewById(WiresResourceIds.ViewIds.line1);
		TextView line2 = (TextView) row.findViewById(WiresResourceIds.ViewIds.line2);
		TextView line2r = (TextView) row.findViewById(WiresResourceIds.ViewIds.line2_right);

		line1.setText(wire.getTitle());
		line2.setText(wire.getSubtitle());

		line2r.setText(wire.getDisplayAmount());
		// The text uses the preformatted display amount, but the color is derived from the raw
		// amount.
		line2r.setTextColor(AmountColors.getAmountColor(wire.getAmount()));
	}

	@Override
	public boolean handleUnhandledError(View view, Exception ex) {
		showError(ex);
		return false;
	}
}
