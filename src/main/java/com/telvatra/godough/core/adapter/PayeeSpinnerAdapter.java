/*
 * A spinner adapter for payees that shows each payee's name, with a placeholder payee inserted at
 * index 0. The drop-down rows get a freshly inflated view with the plain name. The collapsed
 * spinner reuses convertView and adds the prefix text to every entry except the placeholder.
 */
package com.telvatra.godough.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.GoDoughPayee;

import java.util.List;

public class PayeeSpinnerAdapter<T extends GoDoughPayee> extends BaseSpinnerAdapter<T> {
    
    public PayeeSpinnerAdapter(Context context, List<T> people, T placeholderItem, int dropDownItemResId, int layoutResId) {
        super(context, people, dropDownItemResId, layoutResId);
        insert(placeholderItem, 0);
    }
	
    /**
     * {@inheritDoc}
     */
    @Override
    public View createDropDownView(int position, View convertView, ViewGroup parent) {
		View view = getInflater().inflate(getDropDownResId(), parent, false);
        TextView name = (TextView) view.findViewById(ResourceIds.Id.text1);
        // No prefix is applied here, so the open list always shows bare names.
        name.setText(getItem(position).getName());
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
    	// Inflates only when there is nothing to recycle; a reused view just has its text
    	// overwritten.
    	if (convertView == null) {
    		convertView = getInflater().inflate(getItemResId(), parent, false);
    	}
        
        TextView name = (TextView) convertView.findViewById(ResourceIds.Id.text1);
        
        String nameStr = getItem(position).getName();
        // Skips position 0 so the placeholder reads as given; with a prefix string "Pay", a payee
        // "Ann" at position 1 shows "Pay Ann".
        if (getPrefixResId() != 0 && position != 0) {
        	nameStr = getContext().getString(getPrefixResId()) + " " + nameStr;
        }
        name.setText(nameStr);
        
        return convertView;
    }
}
