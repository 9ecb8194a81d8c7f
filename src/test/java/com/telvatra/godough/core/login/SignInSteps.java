package com.telvatra.godough.core.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telvatra.godough.core.GoDoughApp;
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
		host.waitUntil("the server's notification", () -> host.find("Remind me later") != null);
		host.click("Remind me later");
		host.waitUntil("the sign-in button", () -> host.find("Sign On") != null);
		return this;
	}

	void type(int id, String text) {
		((EditText) host.current().findViewById(id)).setText(text);
	}

	void signIn(String userId, String password) {
		type(R.id.etxtUserId, userId);
		type(R.id.etxtPwd, password);
		host.click("Sign On");
	}

	/** Taps the list row (a preference) that shows this text. */
	void tapRow(String text) {
		View row = host.find(text);
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		row.performClick();
		host.settle();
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

	/** Waits until this screen has closed and asked for the landing page; returns that intent. */
	Intent landingPageAskedFor(Activity screen) {
		host.waitUntil("the landing page", screen::isFinishing);
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			next = shadowOf(screen).getNextStartedActivity();
		}
		return next;
	}
}
