/*
 * Holds what a message dialog shows and hands nothing to the screen itself. The error-message
 * helpers turn an exception into display text, falling back to a string resource. A MessageDialog
 * takes a title, then either a message or a content view, plus a copied list of buttons. A
 * listener may be set afterwards. The three listener setters all store into one field, so the
 * latest call of any of them is the one kept.
 */
package com.telvatra.godough.core.format;

import android.view.View;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.exception.GoDoughException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a message dialog: its buttons, the listener told of a click, an optional content
 * view, and the texts. StyledDialogFragment shows a {@link MessageDialog}.
 */
public class DialogBuilder {

	/**
	 * The message to show for an error; a generic one when the exception carries none.
	 */
	public static String getErrorMessage(GoDoughException exception) {
		// Delegates to forException, so a GoDoughException and any other exception get the same
		// text and fallback.
		return forException(exception);
	}

	public static String forException(Exception exception) {
		String message = exception == null ? null : exception.getMessage();
		// The text is trimmed only for this test, so a message of "  " falls back, while a message
		// of " Error " is returned with its blanks.
		if (message == null || message.trim().length() == 0) {
			// The fallback is read from the app context's resources on every call, not kept.
			message = GoDoughApp.getAppContext().getString(ResourceIds.CoreStringIds.dg_no_account_msg);
		}
		return message;
	}

	/**
	 * A button, identified by one of the DialogInterface.BUTTON_* values.
	 */
	public static class DialogButton implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The four id getters all return this one value, so a caller may use any of them.
		 */
		private final int which;
		private final String text;

		public DialogButton(int which, String text) {
			this.which = which;
			this.text = text;
		}

		public int getId() {
			return which;
		}

		public int getButtonId() {
			return which;
		}

		public int getWhich() {
			return which;
		}

		public int getResultCode() {
			return which;
		}

		public String getText() {
			return text;
		}
	}

	public interface DialogButtonListener {
		void onDialogButtonClicked(DialogButton button);
	}

	public interface DialogContentView {
		View createView();
	}

	public static class MessageDialog {
		private final String title;
		private final String message;
		private final DialogContentView contentView;
		/**
		 * The dialog owns this list: the constructor copies the caller's buttons into it, so later
		 * changes to the caller's list don't reach the dialog. getButtons returns this list
		 * itself, so changes made through that do.
		 */
		private final List<DialogButton> buttons = new ArrayList<DialogButton>();
		/**
		 * The only field that can change after construction; null until a setter runs.
		 */
		private DialogButtonListener listener;

		public MessageDialog(String title, String message) {
			this(title, message, null, null);
		}

		public MessageDialog(String title, String message, List<? extends DialogButton> buttons) {
			this(title, message, null, buttons);
		}

		public MessageDialog(String title, List<? extends DialogButton> buttons) {
			this(title, null, null, buttons);
		}

		public MessageDialog(String title, DialogContentView contentView, List<? extends DialogButton> buttons) {
			this(title, null, contentView, buttons);
		}

		/**
		 * Every public constructor ends here. A null buttons list leaves the dialog with no
		 * buttons instead of failing.
		 */
		private MessageDialog(String title, String message, DialogContentView contentView, List<? extends DialogButton> buttons) {
			this.title = title;
			this.message = message;
			this.contentView = contentView;
			if (buttons != null) {
				this.buttons.addAll(buttons);
			}
		}

		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}

		public List<DialogButton> getButtons() {
			return buttons;
		}

		/**
		 * Creates the content view; null when the dialog shows a message instead.
		 */
		public View getContentView() {
			// createView runs on each call, so every call gets a new view from the supplier.
			return contentView == null ? null : contentView.createView();
		}

		public DialogButtonListener getListener() {
			return listener;
		}

		/**
		 * setDialogButtonListener and setListener both come here, so whichever of the three runs
		 * last decides the listener.
		 */
		public void setButtonListener(DialogButtonListener listener) {
			this.listener = listener;
		}

		public void setDialogButtonListener(DialogButtonListener listener) {
			setButtonListener(listener);
		}

		public void setListener(DialogButtonListener listener) {
			setButtonListener(listener);
		}
	}
}
