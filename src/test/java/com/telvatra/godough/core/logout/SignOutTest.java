/*
 * Signs in as jsmith through SignedIn, opens the flyout drawer on the accounts page and taps Sign
 * Out. Before signing out it keeps the first cookie in the app's store as the session. Afterwards
 * it checks that the store is empty and that the server answers 401 to a request carrying the old
 * cookie.
 */
package com.telvatra.godough.core.logout;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.telvatra.godough.core.BuildConfig;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sign out from the flyout menu: the server ends the session and sign-in shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

	private final Host host = new SignedIn("jsmith", "Harbor#2024").host;

	@Test
	public void signOutEndsTheSessionAtTheServerAndShowsSignIn() throws Exception {
		host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find("Everyday Checking") != null);
		host.click("OK");
		// get(0) needs at least one cookie in the store after sign-in; the first one is taken as
		// the session.
		HttpCookie session = GoDoughApp.getCookieManager().getCookieStore().getCookies().get(0);
		((DrawerLayout) host.current().findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
		// openDrawer with animation off, then settle, so the Sign Out item can be found and
		// clicked.
		host.settle();

		host.click("Sign Out");

		// follow is polled until the login screen is the one reached.
		host.waitUntil("sign-in", () -> host.follow() instanceof LoginFragmentActivity);
		assertEquals(0, GoDoughApp.getCookieManager().getCookieStore().getCookies().size());
		HttpURLConnection old = (HttpURLConnection) new URL(BuildConfig.url + "/UserSettings").openConnection();
		old.setRequestProperty("Cookie", session.toString());
		// A plain HttpURLConnection is used, not the app's cookie manager, so only the old cookie
		// is sent; 401 shows the server no longer accepts that session.
		assertEquals(401, old.getResponseCode());
	}
}
