package com.telvatra.godough.core.model;

import android.widget.EditText;

/**
 * The server's rules for a new password: whether the original one must be given, its length, and
 * the pattern it must match, with the message that tells the rule.
 */
public class CredentialsChangeSettings implements GoDoughType {

	private static final long serialVersionUID = 1L;

	/** Tags of the new-password fields, compared by identity. */
	public enum ViewTag {
		NEW_PASSWORD_VIEW_TAG,
		REENTER_PASSWORD_VIEW_TAG
	}

	private boolean originalPasswordRequired;
	private int minLength;
	private int maxLength;
	private String pattern;
	private String rulesMessage;

	public boolean isOriginalPasswordRequired() {
		return originalPasswordRequired;
	}

	/** The longest password allowed; 0 for no limit. */
	public int getMaxLength() {
		return maxLength;
	}

	private boolean followsRules(String password) {
		return password != null && password.length() >= minLength && (maxLength == 0 || password.length() <= maxLength)
				&& (pattern == null || password.matches(pattern));
	}

	public boolean isValid(PasswordResetData data) {
		return (!originalPasswordRequired || (data.getOriginalPassword() != null && data.getOriginalPassword().length() > 0))
				&& followsRules(data.getNewPassword()) && data.passwordsMatch();
	}

	/**
	 * Shows on the field what is wrong with it, or clears its error.
	 */
	public void validateField(PasswordResetData data, EditText field) {
		String error = null;
		if (field.getTag() == ViewTag.NEW_PASSWORD_VIEW_TAG && !followsRules(data.getNewPassword())) {
			error = rulesMessage;
		} else if (field.getTag() == ViewTag.REENTER_PASSWORD_VIEW_TAG && !data.passwordsMatch()) {
			error = "Passwords do not match";
		}
		field.setError(error);
	}
}
