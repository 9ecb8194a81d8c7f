/*
 * A base ArrayAdapter whose getView hands every row to a subclass's createView, along with a
 * shared inflater and a layout id that subclasses read back through the getters.
 */
package com.telvatra.godough.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class InflaterArrayAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater inflater;
    private int layoutResId = 0;

    public InflaterArrayAdapter(Context context, List<T> items, int layoutResId) {
    	// Passes -1 as ArrayAdapter's resource because getView never uses it: rows come from
    	// createView, which inflates getLayoutResId itself.
    	super(context, -1, items);

        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }
    
    public LayoutInflater getInflater() {
    	return inflater;
    }
    
    public abstract View createView(int position, View convertView, ViewGroup parent);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }
    
    /**
	 * @return the layoutResId
	 */
	public int getLayoutResId() {
		return layoutResId;
	}

}
