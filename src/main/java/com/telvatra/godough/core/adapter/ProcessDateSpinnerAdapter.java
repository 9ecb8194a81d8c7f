/*
 * A spinner adapter holding a single processing date, used only to show the chosen date in the
 * collapsed spinner. The drop-down list renders nothing, since every row is an invisible
 * zero-height view. createView shows either the placeholder string, when the item or its date is
 * null, or the date text decorated with a label or prefix. An optional subtitle can appear beneath
 * it.
 */
package com.telvatra.godough.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.GoDoughProcessDate;

import java.util.ArrayList;
import java.util.Calendar;

public class ProcessDateSpinnerAdapter extends BaseSpinnerAdapter<GoDoughProcessDate> {
	private int placeholderResId;
	private boolean rightAligned;
	private boolean showSubtitle;
	private String prefix;
    
    public ProcessDateSpinnerAdapter(Context context, int placeholderResId, GoDoughProcessDate processDate) {
    	
        // Passes 0 as the item layout because createView picks its own layout from rightAligned;
        // the selected-date layout id is given as the drop-down resource.
        super(context, new ArrayList<GoDoughProcessDate>(), ResourceIds.Layout.date_spinner_item_selected, 0);
        this.placeholderResId = placeholderResId;
        // The list starts empty, so this date is always the only item, at index 0.
        add(processDate);
    }

    public ProcessDateSpinnerAdapter(Context context, int placeholderResId, Calendar date) {
        // Wraps a bare Calendar in a process date with a null second argument.
        this(context, placeholderResId, new GoDoughProcessDate(date, null));
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public View createDropDownView(int position, View convertView, ViewGroup parent) {
        // A fresh zero-height, GONE TextView is returned for every position, so opening the
        // spinner shows no visible rows.
        TextView blankView = new TextView(getContext());
        blankView.setHeight(0);
        blankView.setVisibility(View.GONE);
        return blankView;
    }

    
    
	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix the prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setShowSubtitle(boolean showSubtitle) {
		this.showSubtitle = showSubtitle;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
        	int resId = rightAligned ? ResourceIds.Layout.date_spinner_item_selected_right : 
        		ResourceIds.Layout.date_spinner_item_selected;
    		// A throwaway RelativeLayout serves as the parent so the layout's root layout
    		// parameters are resolved; attachToRoot is false, so the view is not added to it.
    		convertView = getInflater().inflate(resId, new RelativeLayout(getContext()), false);
    	}

        TextView label = (TextView) convertView.findViewById(ResourceIds.Id.text1);     
        TextView subtitle = (TextView) convertView.findViewById(ResourceIds.Id.text2);    	
    	// A missing item or a missing date both count as "nothing chosen".
    	if (getItem(position) == null || getItem(position).getDate() == null) {
    		if (getHintFirst()) {
        		// With hintFirst set, the placeholder is put in as a hint rather than as the text.
        		label.setHint(getContext().getString(placeholderResId));
    		} else {
        		label.setText(getContext().getString(placeholderResId));
    		}
    		subtitle.setVisibility(View.GONE);
    	} else {
    		String dateStr = getItem(position).getText();
    		
            // The label takes precedence, and the prefix is used only when there is no label:
            // label "Send on" with text "X" gives "Send on: X", while no label and a prefix string
            // "By" gives "By X".
            if (getLabel() != null) {
            	dateStr = getLabel() + ": " + dateStr;
            } else if (getPrefixResId() != 0) {
            	dateStr = getContext().getString(getPrefixResId()) + " " + dateStr;
            }
    		
            label.setText(dateStr);
    		
            if (getShowSubtitle()) {
            	subtitle.setVisibility(View.VISIBLE);
            	// The subtitle prefix (the String prefix, unrelated to the prefix resource id) is
            	// joined with one space, so prefix "P" and subtitle "S" show "P S".
            	subtitle.setText(getPrefix() != null ? getPrefix() + " " + getItem(position).getSubtitle()
            			: getItem(position).getSubtitle());
            } else {
        		subtitle.setVisibility(View.GONE);
            }
    	}
    	
        
        return convertView;
    }



	/**
	 * @return the showSubtitle
	 */
	public boolean getShowSubtitle() {
		return showSubtitle;
	}
}
