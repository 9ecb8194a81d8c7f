/*
 * Opens the budgeting screen as a signed-in user and waits until its sign-on has produced a
 * redirect URL. It then checks the URL and session cookie that each tab's web view loads, and how
 * the back key walks back through a tab's web history before it closes the screen. The @Before
 * step leaves tab 1, the budget page, selected and loaded, and both tests start from there.
 * pageOfTab finds a tab's web view through the fragment manager, using the route its fragment was
 * given.
 */
package com.telvatra.godough.core.geezeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Budgeting: the sign-on to the budgeting service through the stand-in, and its tabs' pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetingTest {

	private Host host;
	private GeezeoTabbedFragmentActivity budgeting;
	private TabLayout tabs;

	@Before
	public void openBudgeting() {
		SignedIn user = new SignedIn("mlopez", "Maple-Leaf7");
		host = user.host;
		budgeting = user.open(GoDoughMenuItem.Type.PFM, GeezeoTabbedFragmentActivity.class);
		// The tabs depend on the sign-on, so a non-null redirect URL is the signal to go on.
		host.waitUntil("the sign-on", () -> budgeting.getGeezeoRedirectUrl() != null);
		tabs = budgeting.findViewById(R.id.tablayout_geezeo);
		tabs.getTabAt(1).select();
		// Selecting the tab creates its fragment, and the wait lasts until its web view has
		// started a URL.
		host.waitUntil("the budget page", () -> pageOfTab("/budget/budgethome").getUrl() != null);
	}

	/** The web view of the tab with this route; a tab not yet made has none. */
	private WebView pageOfTab(String route) {
		for (android.support.v4.app.Fragment fragment : budgeting.getSupportFragmentManager().getFragments()) {
			// A fragment whose view is not yet created is skipped, so a tab never selected makes
			// this throw rather than return null.
			if (fragment instanceof GeezeoFragment && route.equals(fragment.getArguments().getString(GeezeoFragment.WIDGET_DEST))
					&& fragment.getView() != null) {
				return (WebView) fragment.getView().findViewById(R.id.GeezeoWebView);
			}
		}
		throw new AssertionError("No tab page for \"" + route + "\"");
	}

	@Test
	public void signOnSetsTheCookieAndEachTabLoadsItsPage() {
		String budget = pageOfTab("/budget/budgethome").getUrl();
		assertEquals("Money Manager", budgeting.getTitle().toString());
		assertEquals(9, tabs.getTabCount());
		// The pattern accepts any port, and the user's own name for the message shows the actual
		// URL if the match fails.
		assertTrue(budget, budget.matches("http://127\\.0\\.0\\.1:\\d+/mobileapi/PfmApp\\?user=GZ-20417&nav=false#/budget/budgethome"));
		assertTrue(CookieManager.getInstance().getCookie(budget).contains("PFMSESSION="));

		tabs.getTabAt(0).select();
		host.waitUntil("the dashboard", () -> pageOfTab("").getUrl() != null);
		// The dashboard's route is the empty string, so its URL is the redirect URL plus the flag
		// and a bare "#".
		assertEquals(budgeting.getGeezeoRedirectUrl() + "&nav=false#", pageOfTab("").getUrl());
	}

	private void pressBack() {
		// A full key press is sent, down then up, as the system would send it.
		budgeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		budgeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.settle();
	}

	@Test
	public void backStepsThroughTheTabsHistoryBeforeLeaving() {
		WebView page = pageOfTab("/budget/budgethome");
		// The user follows a link in the page; the web view keeps both pages in its history.
		String detail = budgeting.getGeezeoRedirectUrl() + "&nav=false#/budget/budgetdetail";
		// The shadow web view keeps no history of its own, so both the starting page and the
		// detail page are pushed by hand. This gives goBack a page to return to.
		shadowOf(page).pushEntryToHistory(page.getUrl());
		page.loadUrl(detail);
		shadowOf(page).pushEntryToHistory(detail);

		pressBack();
		// The first press goes back inside the web view and leaves the screen open.
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(!budgeting.isFinishing());

		pressBack();
		// The count stays at one because the second press goes back no further in the web view and
		// finishes the screen instead.
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(budgeting.isFinishing());
	}
}
