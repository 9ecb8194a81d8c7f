package com.telvatra.godough.core;

import android.widget.EditText;

import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.start.Host;

/**
 * For the tests of the screens behind sign-in: starts the app, signs a user in against the API
 * server stand-in, and opens the flyout menu's choices as the signed-in screen does.
 */
public final class SignedIn {

	public final Host host = new Host();

	private final String userId;
	private final String password;

	/** Boots the stand-in, starts the app and signs this user in. */
	public SignedIn(String userId, String password) {
		this.userId = userId;
		this.password = password;
		Host.boot();
		signInAgain();
	}

	/** Starts the app again and signs the same user in, the stand-in keeping its data. */
	public void signInAgain() {
		LoginFragmentActivity login = host.startApp();
		host.waitUntil("the server's notification", () -> host.find("Remind me later") != null);
		host.click("Remind me later");
		host.waitUntil("the sign-in button", () -> host.find("Sign On") != null);
		((EditText) login.findViewById(R.id.etxtUserId)).setText(userId);
		((EditText) login.findViewById(R.id.etxtPwd)).setText(password);
		host.click("Sign On");
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
	}

	/** Taps the list row that shows this text, as a finger on the row would. */
	public void clickRow(String text) {
		android.view.View row = host.find(text);
		if (row == null) {
			throw new AssertionError("No \"" + text + "\" on " + host.describe());
		}
		while (!(row.getParent() instanceof android.widget.AbsListView) && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			row = (android.view.View) row.getParent();
		}
		if (row.getParent() instanceof android.widget.AbsListView) {
			android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			row.performClick();
		}
		host.settle();
	}

	/** Picks this flyout menu item on the current screen and returns the screen it opens. */
	public <T extends android.app.Activity> T open(GoDoughMenuItem.Type item, Class<T> screen) {
		((AbstractActivity) host.current()).onButtonClicked(item);
		return host.followTo(screen);
	}
}
