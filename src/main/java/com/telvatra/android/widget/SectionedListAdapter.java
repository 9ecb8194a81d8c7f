package com.telvatra.android.widget;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;

import com.telvatra.godough.core.model.ListItem;

/**
 * A RecyclerView adapter whose rows are items and section headers ({@link ListItem}s), filterable
 * and able to tell a {@link StickyHeaderRecyclerView} where its headers are.
 */
public abstract class SectionedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements Filterable, StickyHeaderRecyclerView.HeaderIndexer {

	public abstract ListItem getListItem(int position);

	@Override
	public abstract int getHeaderPosition(int position);

	@Override
	public abstract int getItemsUntilNextHeader(int position);

	@Override
	public abstract Filter getFilter();
}
