/*
 * A list adapter that draws each row by inflating a wrapper layout, placing a freshly inflated
 * item layout inside it and letting an ItemRenderer fill that in. items is the list the view
 * shows; filteredItems is a snapshot taken on the first filter run and reused by later runs.
 * clear, removeItem, addItems and the snapshot step all take lock, because Filter.performFiltering
 * runs on a worker thread. Once a filter has published, items is a separate copy, so addItems and
 * removeItem change the snapshot and the view reflects them only after the filter runs again;
 * clear drops the snapshot and returns to editing items directly.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemAdapter<T> extends BaseAdapter implements Filterable {
	
	private List<T> items;
    private List<T> filteredItems;
    private final Object lock = new Object();
    private LayoutInflater inflater;
    private ItemRenderer<T> renderer;
    private boolean allowSelection;
    private int layoutId;
    private Filter filter;
    
    /**
     * Uses the transparent list item layout as the inner row layout.
     */
    public ItemAdapter(Context context, ItemRenderer<T> renderer){
        this(context, renderer, ResourceIds.Layout.list_item_transparent);
    }

    public ItemAdapter(Context context, ItemRenderer<T> renderer, int layoutId){
    	this.items = new ArrayList();
    	this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.renderer = renderer;
        this.layoutId = layoutId;
    }
    
    public void clear() {
    	synchronized (lock) {
            filteredItems = null;
            items.clear();
		}
    }
    
    public void removeItem(int id) {
    	synchronized (lock) {
    		// id is a position in the active list, not an item id; an out-of-range value makes
    		// List.remove throw IndexOutOfBoundsException.
    		List<T> s = filteredItems != null ? filteredItems : items;
    		s.remove(id);
    	}
    }
    
    
    public void addItems(List<T> items) {
        synchronized (lock) {
        	List<T> s = filteredItems != null ? filteredItems : this.items;
        	s.addAll(items);
        }
    }

	public void setAllowSelection(boolean allowSelection) {
		this.allowSelection = allowSelection;
	}

	@Override
	public int getCount() {
		// A null items list counts as zero rows.
		return items == null ? 0 : items.size();
	}
	
    @Override
    public Filter getFilter() {
        if (filter == null){
            // The constraint is never consulted: each run returns a copy of the whole snapshot, so
            // filtering resets the displayed list to the snapshot.
            filter = new ItemFilter(){
    			@Override
    			Filter.FilterResults filterItems(List objArray) {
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
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so a row's id changes when rows above it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View baseView;
		ViewGroup inner;

		// A recycled row keeps its wrapper but loses its old contents; the item layout is inflated
		// anew on every call.
		if(convertView == null) {
			baseView = inflater.inflate(ResourceIds.Layout.jha_list_item_styled_layout, parent, false);
		} else {
			baseView = convertView;
		}
		// The wrapper layout's root must be a ViewGroup or this cast throws ClassCastException.
		inner = (ViewGroup) baseView;
		inner.removeAllViews();
		View targetView = (View) inflater.inflate(layoutId, null, false);
		renderer.renderItem(inflater, (ViewGroup) targetView, items.get(position));
		// Tags the row with its item, so code holding only the view can get the item back with
		// getTag.
		baseView.setTag(items.get(position));
		inner.addView(targetView);

		return baseView;
	}
	
    public abstract class ItemFilter extends Filter {

    	abstract FilterResults filterItems(List<T> objArray);
    	
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            
            synchronized (lock) {
            	// The snapshot is taken once and reused until clear sets it back to null.
            	if(filteredItems == null) {
    				filteredItems = new ArrayList<T>(items);
            	}
            	// The unmodifiable view stops filterItems from altering the snapshot, so a result
            	// has to be a new list.
            	return filterItems(Collections.unmodifiableList(filteredItems));
			}
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and swaps in the filter's list; zero results invalidate the
            // data set instead of reporting a change.
            items = (List) results.values;
            if (results.count > 0) {
            	notifyDataSetChanged();
            }else {
            	notifyDataSetInvalidated();
            }
        }
    }

}
