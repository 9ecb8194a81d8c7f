package com.telvatra.godough.core.format;

/**
 * Told of a click on a {@link MessageDialog}'s button.
 */
public interface DialogButtonListener {
	void onDialogButtonClicked(DialogButton button);
}
