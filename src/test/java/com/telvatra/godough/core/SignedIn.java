package com.telvatra.godough.core;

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
		host.startApp();
		host.signIn(userId, password);
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
	}

	/** Picks this flyout menu item on the current screen and returns the screen it opens. */
	public <T extends android.app.Activity> T open(GoDoughMenuItem.Type item, Class<T> screen) {
		((AbstractActivity) host.current()).onButtonClicked(item);
		return host.followTo(screen);
	}
}
