package com.telvatra.godough.core.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

/**
 * This class is an extension of Dialog that supports content descriptions on the base dialog view. In order to make a
 * dialog accessible by the disability community, content descriptions must be set on views.
 */
public class AccessibleDialog extends Dialog {

	private String contentDescription;

	public AccessibleDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Call this method to set a content description for the dialog
	 * 
	 * @param contentDescription
	 *            (String) The content description to set on the dialog.
	 */
	public void setContentDescription(String contentDescription) {
		this.contentDescription = contentDescription;
	}

	/**
	 * The populate accessibility event method is triggered when an accessibility service is observing the dialog.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// Replaces the default population entirely and reports it handled; the description is null
		// until setContentDescription is called.
		event.setContentDescription(contentDescription);
		return true;
	}
}
