/*
 * Displays a message in an AlertDialog with one OK button that dismisses the fragment, plus an
 * optional title. Title and message are fields set through newInstance or the setters and read in
 * onCreateDialog. Because the instance is retained, those fields survive configuration changes.
 * The created dialog is kept in a field so onDestroyView can hide it.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;

/**
 * This class will display a simple alert with an Ok button
 */
public class SimpleDialogFragment extends DialogFragment {

	private AlertDialog dialog;
	public CharSequence message;
	public CharSequence title;
	
	/**
	 * The two-argument form gives a dialog that the back key and outside touches cannot cancel.
	 */
	public static SimpleDialogFragment newInstance(CharSequence title, CharSequence message) {
		return newInstance(title, message, false);
	}
	
	public static SimpleDialogFragment newInstance(CharSequence title, CharSequence message, boolean isCancelable) {
		SimpleDialogFragment f = new SimpleDialogFragment();
		f.setTitle(title);
		f.setMessage(message);
		f.setCancelable(isCancelable);
		return f;
	}
	
	public CharSequence getMessage() {
		return message;
	}
	
	public CharSequence getTitle() {
		return title;
	}
	
   	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

   	@NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getMessage());
		builder.setPositiveButton(GoDoughApp.getInstance().getString(ResourceIds.CoreStringIds.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
		dialog = builder.create();
		// With no title, the title area is removed instead of being shown empty; this runs before
		// the dialog is shown.
		if (getTitle() == null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(getTitle());
		}
		return dialog;
    }

    @Override
    public void onDestroyView() {
        // On a retained instance, clearing the dismiss message means tearing the dialog down with
        // the view sends no dismiss message.
        if ((getDialog() != null) && getRetainInstance())
        	getDialog().setDismissMessage(null);
        
        // Relies on onCreateDialog having assigned dialog before the view is destroyed.
        if(dialog.isShowing()) {
        	dialog.hide();
        }
        
        super.onDestroyView();
    }

	public void setMessage(CharSequence message) {
		this.message = message;
	}
	
	public void setTitle(CharSequence title) {
		this.title = title;
	}
}
