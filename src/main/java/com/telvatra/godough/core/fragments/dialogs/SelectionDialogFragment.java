/*
 * Shows an AlertDialog that lists a caller-supplied ListAdapter's items under an optional title,
 * passes the tapped position to a caller listener and then dismisses. setTitle and
 * setSingleChoiceItems must be called before the dialog is created, because onCreateDialog reads
 * those fields only at that point.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

/**
 * This dialog is used primarily for Spinner-esque use-cases where a
 * Spinner is undesirable, such as when Spinner Items are Singular but
 * can be multiple lines...
 */
public class SelectionDialogFragment extends DialogFragment {

	String title;
	ListAdapter adapter;
	DialogInterface.OnClickListener onClick;
	
	public SelectionDialogFragment() {
		// Empty Block, Required Constructor
	}

   	@Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, 0);        
        // The adapter and listener live only in fields, not in a bundle, so retaining the instance
        // is what keeps them across configuration changes.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }
   	
   	@NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(title);    	
    	builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no listener set, the tap is not forwarded and dismiss is not called here.
				if( onClick != null ){
					// which is the adapter position of the tapped item.
					onClick.onClick(getDialog(), which);
					getDialog().dismiss();
				}				
			}
		});
		return builder.create();
    }
   	
	public void setSingleChoiceItems(ListAdapter adapter, DialogInterface.OnClickListener onClick){
		this.adapter = adapter;
		this.onClick = onClick;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
