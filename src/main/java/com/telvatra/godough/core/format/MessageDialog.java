/*
 * Gives the dialog a top-level name whose setters take the top-level listener type. Those setters
 * overload rather than override the base ones, because their parameter type differs. They wrap the
 * caller's listener in a base listener that hands on each click as a top-level DialogButton.
 */
package com.telvatra.godough.core.format;

import java.util.List;

/**
 * The message dialog under its top-level name, for callers that use the top-level
 * {@link DialogButton} and {@link DialogButtonListener}.
 */
public class MessageDialog extends DialogBuilder.MessageDialog {

	public MessageDialog(String title, String message) {
		super(title, message);
	}

	public MessageDialog(String title, String message, List<? extends DialogBuilder.DialogButton> buttons) {
		super(title, message, buttons);
	}

	public MessageDialog(String title, List<? extends DialogBuilder.DialogButton> buttons) {
		super(title, buttons);
	}

	public MessageDialog(String title, DialogBuilder.DialogContentView contentView, List<? extends DialogBuilder.DialogButton> buttons) {
		super(title, contentView, buttons);
	}

	public void setButtonListener(final DialogButtonListener listener) {
		// The wrapper, not the caller's listener, is what the base stores and what getListener
		// returns.
		super.setButtonListener(new DialogBuilder.DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(DialogBuilder.DialogButton button) {
				// A null button is passed as null, and a button already of the top-level type is
				// passed as it is. Any other button is copied, so a base button (-1, "OK") arrives
				// as a new DialogButton(-1, "OK").
				listener.onDialogButtonClicked(button == null || button instanceof DialogButton ? (DialogButton) button
						: new DialogButton(button.getWhich(), button.getText()));
			}
		});
	}

	public void setDialogButtonListener(DialogButtonListener listener) {
		setButtonListener(listener);
	}

	public void setListener(DialogButtonListener listener) {
		setButtonListener(listener);
	}
}
