package com.telvatra.godough.core.format;

/**
 * The dialog button under its top-level name; see {@link DialogBuilder.DialogButton}.
 */
public class DialogButton extends DialogBuilder.DialogButton {
	private static final long serialVersionUID = 1L;

	public DialogButton(int which, String text) {
		super(which, text);
	}
}
