/*
 * A base ArrayAdapter for spinners that hands view building to subclasses and keeps their shared
 * settings: the layout ids, the inflater, the prefix id, the label and the hint and
 * blank-first-row flags. Android calls getView and getDropDownView, which delegate to the abstract
 * createView and createDropDownView. Subclasses read these settings through the getters when they
 * build rows.
 */
package com.telvatra.godough.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class BaseSpinnerAdapter<T> extends ArrayAdapter<T> {
	
    /**
     * Created once from the constructor's context and shared with subclasses through getInflater.
     */
    private LayoutInflater inflater;

    /**
     * Zero means no prefix, and subclasses test for zero before calling getString.
     */
    private int prefixResId = 0;
    private boolean hasEmptyFirstItem = false;
    private int dropDownResId = 0;
    private int itemResId = 0;
    private String label = null;
    private boolean hintFirst = false;
    private boolean showBlankFirst = true;

    public abstract View createDropDownView(int position, View convertView, ViewGroup parent);
    public abstract View createView(int position, View convertView, ViewGroup parent);
	
    public BaseSpinnerAdapter(Context context, List<T> items, int dropDownItemResId, int layoutResId) {
        // layoutResId becomes ArrayAdapter's own item resource, and it is also kept in itemResId
        // for subclasses.
        super(context, layoutResId, items);
        setDropDownViewResource(dropDownItemResId);
        this.inflater = LayoutInflater.from(context);
        this.dropDownResId = dropDownItemResId;
        this.itemResId = layoutResId;
    }

    public void setHasEmptyFirstItem(boolean hasEmptyFirstItem) {
    	this.hasEmptyFirstItem = hasEmptyFirstItem;
    }

    public int getPrefixResId() {
        return prefixResId;
    }
    
    public void setHintFirst(boolean hintFirst) {
    	this.hintFirst = hintFirst;
    }
    
    public LayoutInflater getInflater() {
    	return inflater;
    }
    
    /**
	 * @return the itemResId
	 */
	public int getItemResId() {
		return itemResId;
	}

	/**
	 * @return the dropDownResId
	 */
	public int getDropDownResId() {
		return dropDownResId;
	}
	
	public String getLabel() {
    	return label;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	// When hasEmptyFirstItem is set, the first drop-down row is replaced by a zero-height,
    	// GONE TextView, so the placeholder at index 0 shows in the closed spinner but not in the
    	// open list. Every other position goes to the subclass.
    	if (position == 0 && hasEmptyFirstItem) {
    		TextView blankView = new TextView(getContext());
    		blankView.setHeight(0);
    		blankView.setVisibility(View.GONE);
    		return blankView;
    	}
    	return createDropDownView(position, convertView, parent);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	return createView(position, convertView, parent);
    }
    
    public boolean getHintFirst() {
    	return hintFirst;
    }
}
