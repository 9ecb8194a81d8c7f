/*
 * Handles rendering errors for section lists with sticky headers inside a fragment, and draws each
 * header's title. onError runs the same sequence as FragmentErrorHandler: it acts only while the
 * host activity exists and is not finishing. Exceptions other than GoDoughException go to
 * handleUnhandledError. A GoDoughException goes first to an ErrorDialogHandler with retryAction,
 * and falls back to the subclass only if that handler declines it. renderHeader inflates a fixed
 * header layout into the given parent and fills it from ListItem titles.
 */
package com.telvatra.godough.core.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.android.util.adapter.SectionRenderer;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.model.ListItem;
import com.telvatra.godough.exception.GoDoughException;

public abstract class StickyHeaderErrorHandler<T> implements SectionRenderer<T> {

	Fragment fragment;
	/**
	 * Package-visible and unassigned here, so handleError receives null unless same-package code
	 * sets it.
	 */
	ErrorDialogHandler.ErrorInterceptor retryAction;
	
	public StickyHeaderErrorHandler(Fragment fragment) {
		this.fragment = fragment;
	}
	
	protected void showError(Exception exception) {
    	// The activity must be an AbstractActivity, or the cast throws.
    	AbstractActivity activity = (AbstractActivity) fragment.getActivity();
    	if (activity != null && !activity.isFinishing()) {
    		activity.showDialog(
        			fragment.getString(ResourceIds.CoreStringIds.dg_error_title),
        			DialogBuilder.forException(exception));
    	}
	}
    
    @Override
    public boolean onError(View root, Exception exception) {
    	AbstractActivity activity = (AbstractActivity) fragment.getActivity();
    	if (activity != null && !activity.isFinishing()) {
            if (!(exception instanceof GoDoughException)) {
                return handleUnhandledError(root, exception);
            }
            
            GoDoughException goDoughException = (GoDoughException) exception;
            ErrorDialogHandler errorDialogHandler = new ErrorDialogHandler(fragment, null);
            if (!errorDialogHandler.handleError(retryAction, goDoughException)) {
            	return handleUnhandledError(root, goDoughException);
            }
    	} 
    	
    	// Returned when no usable activity exists or the dialog handler took the exception.
    	return false;
    }
    
    public abstract boolean handleUnhandledError(View view, Exception exception);

	@Override
	public void renderHeader(LayoutInflater inflater, ViewGroup parent,
			T item, T otherItem) {  		
		// The two-argument inflate attaches to parent when parent is non-null and then returns
		// parent, so the lookup below searches the whole parent.
		View root = inflater.inflate(ResourceIds.Layout.list_item_sticky_header_layout, parent);
		TextView tv = (TextView) root.findViewById(ResourceIds.Id.header);
		
		// Only ListItem items get a title; for other types the header keeps whatever text the
		// layout holds. otherItem is not used.
		if (item instanceof ListItem) {
			tv.setText(((ListItem) item).getTitle());
		}
	}
}
