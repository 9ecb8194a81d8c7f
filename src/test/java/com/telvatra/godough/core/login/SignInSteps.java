package com.telvatra.godough.core.login;

import android.app.Activity;
import android.widget.EditText;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.start.Host;

/**
 * What a user does on the way to the steps after sign-in: starts the app, passes the server's
 * notification, types into fields and signs in.
 */
class SignInSteps {

	final Host host = new Host();
	LoginFragmentActivity login;

	SignInSteps start() {
		Host.boot();
		return restart();
	}

	/** Starts the app again, with the stand-in's state as it is. */
	SignInSteps restart() {
		login = host.startApp();
		host.passNotice();
		return this;
	}

	void type(int id, String text) {
		((EditText) host.current().findViewById(id)).setText(text);
	}

	void signIn(String userId, String password) {
		host.signIn(userId, password);
	}

	/** Signs in and waits until the user's settings have loaded. */
	void signedIn(String userId, String password) {
		signIn(userId, password);
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
	}

	/** Signs in with a password the stand-in refuses, and waits for the login-failed dialog. */
	void refused(String userId, String password) {
		signIn(userId, password);
		host.waitUntil("the login-failed dialog", () -> host.dialog() != null);
		host.click("OK");
	}

	/**
	 * Waits until this screen has closed, follows the app to the landing page and waits there for
	 * the user's accounts (every user who signs in here has a Checking account); returns it.
	 */
	AccountsFragmentActivity landingPage(Activity screen) {
		host.waitUntil("the landing page", screen::isFinishing);
		AccountsFragmentActivity accounts = host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the user's accounts", () -> host.find("Checking") != null);
		return accounts;
	}
}
