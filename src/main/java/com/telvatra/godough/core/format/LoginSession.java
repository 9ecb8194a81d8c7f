package com.telvatra.godough.core.format;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughMenuItem;

/**
 * What one sign-in keeps: how the user signed in, and the page the user settings lead to.
 */
public class LoginSession {

	private int loginMode;

	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public int getLoginMode() {
		return loginMode;
	}

	/**
	 * The page to show once the user settings have been loaded again: the user's landing page.
	 */
	public GoDoughMenuItem.Type getUserSettingsPage() {
		return GoDoughApp.getLandingPage();
	}
}
