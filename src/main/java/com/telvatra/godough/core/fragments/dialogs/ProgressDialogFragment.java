/*
 * Builds a non-cancelable, retained loading dialog with an indeterminate spinner tinted in the
 * accent color and an optional text label. The label is resolved once in newInstance and stored in
 * the argument bundle, and onCreateView reads it back from there; a null label hides the TextView.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;

/**
 * This class provides a dialog Fragment that displays a Spinner and an optional String
 */
public class ProgressDialogFragment extends DialogFragment {
   	
	/**
	 * Sentinel for newInstance(String) that asks for a spinner with no label; it is compared with
	 * equals, so any string with the same content has the same effect.
	 */
	public static final String NO_LABEL = "NOLABEL";
    private static final String P_MESSAGE = "P_MESSAGE";
    
	/**
	 * Creates a new ProgressDialogFragment.
	 * @return ProgressDialogFragment, never null
	 */
	public static ProgressDialogFragment newInstance()
	{
		return newInstance(null);
	}
	
	/**
	 * Creates a new ProgressDialogFragment with a custom message.
	 * @param message message to put in the progress dialog
	 * @return ProgressDialogFragment, never null
	 */
	public static ProgressDialogFragment newInstance(String message)
	{
		// Null becomes the default loading text, NO_LABEL becomes null (read later as "hide the
		// label"), and any other text is used as given.
		if (message == null){
			message = GoDoughApp.getInstance().getString(ResourceIds.CoreStringIds.dg_loading);
		}
		else if(message.equals(NO_LABEL))
		{
			message = null;
		}
		
        ProgressDialogFragment f = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the framework restores it if the fragment
        // is recreated.
        args.putString(P_MESSAGE, message);
        f.setArguments(args);
        f.setRetainInstance(true);
        // The back key and outside taps will not close it, so the caller must dismiss it.
        f.setCancelable(false);
        return f;
	}
    	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME drops the standard dialog frame, so only the inflated layout is drawn.
		setStyle(DialogFragment.STYLE_NO_FRAME, ResourceIds.EditTextStyleables.GoDoughLoadingDialog);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(ResourceIds.Layout.loading_dialog, container, false);
		TextView message = (TextView) view.findViewById(ResourceIds.Id.message);
		ProgressBar progressBar = (ProgressBar) view.findViewById(ResourceIds.Id.progressBar);
		// SRC_IN keeps the spinner's shape but paints it entirely in the accent color.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(GoDoughApp.getInstance(), ResourceIds.Color2.fiColorAccent), PorterDuff.Mode.SRC_IN);
		String msg = getArguments().getString(P_MESSAGE);
		
		if (msg != null) {
			message.setText(msg);
		}
		else
		{
			// GONE rather than INVISIBLE, so no space is reserved for the missing label.
			message.setVisibility(View.GONE);
		}
		
		return view;
	}
}
