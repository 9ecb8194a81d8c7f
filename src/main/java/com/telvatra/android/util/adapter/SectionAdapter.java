/*
 * Works like ItemAdapter but splits rows into headers and items. An item that is a ListItem with
 * isHeader true is drawn straight into the transparent layout by SectionRenderer.renderHeader; any
 * other item is drawn inside a wrapper layout. Both renderer calls also receive the previous item,
 * or null for row 0. Headers are disabled so they cannot be selected. The same lock, snapshot and
 * filter scheme applies: filtering copies the whole snapshot whatever the constraint, and after a
 * filter publishes, addItems edits the snapshot rather than the shown list.
 */
package com.telvatra.android.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SectionAdapter<T> extends BaseAdapter implements Filterable{

	private List<T> items;
	private List<T> filteredItems;
	private final Object lock = new Object();
	private LayoutInflater inflater;
	/**
	 * This is the wrapper layout for non-header rows; header rows always use the transparent
	 * layout.
	 */
	private Integer headerLayoutId;
	private SectionRenderer<T> renderer;
	private boolean allowSelection;
	private int layoutId;
	private Filter filter;

	/**
	 * The delegated constructor runs first and installs the default wrapper, which headerId then
	 * replaces; the inner item layout stays the transparent one.
	 */
	public SectionAdapter(int headerId, Context context, SectionRenderer<T> renderer) {
		this(context, renderer, ResourceIds.Layout.list_item_transparent);
		headerLayoutId = headerId;
	}

	public SectionAdapter(Context context, SectionRenderer<T> renderer){
		this(context, renderer, ResourceIds.Layout.list_item_transparent);
	}

	public SectionAdapter(Context context, SectionRenderer<T> renderer, int layoutId){
		this.items = new ArrayList();
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.renderer = renderer;
		this.layoutId = layoutId;
		// Still null here even on the headerId path, because that constructor assigns the field
		// only after this one returns.
		if(headerLayoutId == null) {
			headerLayoutId = ResourceIds.Layout.jha_list_item_styled_layout;
		}
	}

	/**
	 * Typed form of getItem; both read the displayed list.
	 */
	public T getItemAt(int position){
		return items.get(position);
	}

	public void clear(){
		synchronized(lock){
			filteredItems = null;
			items.clear();
		}
	}

	public void addItems(List<T> items){
		synchronized(lock){
			List<T> s = filteredItems != null ? filteredItems : this.items;
			s.addAll(items);
		}
	}

	public void setAllowSelection(boolean allowSelection){
		this.allowSelection = allowSelection;
	}

	@Override
	public int getCount(){
		return items == null ? 0 : items.size();
	}

	@Override
	public Filter getFilter(){
		if(filter == null){
			filter = new SectionFilter(){

				@Override
				FilterResults filterItems(List objArray){
					FilterResults result = new FilterResults();
					ArrayList<T> filteredItems = new ArrayList<T>(objArray);
					result.values = filteredItems;
					result.count = filteredItems.size();
					return result;
				}
			};
		}
		return filter;
	}

	@Override
	public Object getItem(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View baseView;
		// A row counts as a header only if it is a ListItem and isHeader is true; items of any
		// other type are drawn as items.
		boolean header = items.get(position) instanceof ListItem && ((ListItem)items.get(position)).isHeader();
		if(header){
			// convertView is ignored for every row, so each call inflates new views; header rows
			// get no wrapper.
			View targetView = inflater.inflate(ResourceIds.Layout.list_item_transparent, parent, false);
			renderer.renderHeader(inflater, (ViewGroup) targetView, items.get(position), position != 0 ? items.get(position -1) : null );
			baseView = targetView;
		}else{
			baseView = inflater.inflate(headerLayoutId, parent, false);
			ViewGroup inner = (ViewGroup) baseView;
			// Clears whatever children the wrapper layout declares, so only the item layout
			// remains inside it.
			inner.removeAllViews();
			View targetView = (View) inflater.inflate(layoutId, null, false);
			renderer.renderItem(inflater, (ViewGroup) targetView, items.get(position), position != 0 ? items.get(position -1) : null );
			// Tags the row with its item, so code holding only the view can get it back with
			// getTag.
			baseView.setTag(items.get(position));
			inner.addView(targetView);
		}
		
		return baseView;
	}

	@Override
	public boolean isEnabled(int position){
		// section headers cannot be selected
		if(getItem(position) instanceof ListItem){
			if(((ListItem)getItemAt(position)).isHeader()){
				return false;
			}
		}
		// BaseAdapter's default, which enables the row.
		return super.isEnabled(position);
	}

	public abstract class SectionFilter extends Filter {

		abstract FilterResults filterItems(List<T> objArray);

		@Override
		protected FilterResults performFiltering(CharSequence prefix){
			FilterResults results = new FilterResults();

			synchronized(lock){
				if(filteredItems == null){
					// The snapshot is taken once and reused until clear sets it back to null.
					filteredItems = new ArrayList<T>(items);
				}
				return filterItems(Collections.unmodifiableList(filteredItems));
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results){
			// Replaces the shown list with the filter's copy; zero results invalidate the data set
			// instead of reporting a change.
			items = (List)results.values;
			if(results.count > 0){
				notifyDataSetChanged();
			}else{
				notifyDataSetInvalidated();
			}
		}
	}

}
