package com.telvatra.godough.core.model;

/**
 * A password change as entered: the original password (when the rules ask for it), the new one
 * twice, and the reset token of a forgotten-password change.
 */
public class PasswordResetData implements GoDoughType {

	private static final long serialVersionUID = 1L;

	private String originalPassword;
	private String newPassword;
	private transient String reEnteredPassword;
	private String token;

	public String getOriginalPassword() {
		return originalPassword;
	}

	public void setOriginalPassword(String originalPassword) {
		this.originalPassword = originalPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setReEnteredPassword(String reEnteredPassword) {
		this.reEnteredPassword = reEnteredPassword;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean passwordsMatch() {
		return newPassword != null && newPassword.equals(reEnteredPassword);
	}
}
