/*
 * Drives the wires screens through Host: a user who may approve wires gets a tabbed screen with
 * Ready and Approve lists, another user a single list. Each test opens a wire's detail, acts on it
 * and checks that the list reloads with the wire's new state.
 */
package com.telvatra.godough.core.wires;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wires, in tabs for a user who may approve them and in one list for another, against the API
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WiresTest {

	private final Host host = new Host();

	/**
	 * Returns the accounts screen so the caller can open the wires menu from it.
	 */
	private AccountsFragmentActivity signIn(String userId, String password, String anAccount) {
		Host.boot();
		host.startApp();
		host.signIn(userId, password);
		AccountsFragmentActivity accounts = host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find(anAccount) != null);
		host.click("OK");
		return accounts;
	}

	@Test
	public void approvingAWireMovesItFromTheApproveTabToTheReadyTab() {
		signIn("jsmith", "Harbor#2024", "Everyday Checking").onButtonClicked(GoDoughMenuItem.Type.WIRES);
		WiresTabbedFragmentActivity wires = host.followTo(WiresTabbedFragmentActivity.class);
		TabLayout tabs = wires.findViewById(R.id.tablayout_wires);
		// Each tab's title carries its wire count, so waiting for both titles waits for both lists
		// to load.
		host.waitUntil("both lists", () -> "Ready (2)".equals(tabs.getTabAt(0).getText()) && "Approve (1)".equals(tabs.getTabAt(1).getText()));
		assertNotNull(host.find("Everyday Checking · Ready"));

		((ViewPager) wires.findViewById(R.id.wires_view_pager)).setCurrentItem(1);
		host.settle();
		host.click("Harbor Properties LLC");
		host.followTo(WireDetailFragmentActivity.class);
		assertNotNull(host.find("$12,000.00"));
		host.click("Approve Wire");
		host.waitUntil("the server's answer", () -> host.find("Wire Sent") != null);
		host.click("OK");
		// OK closes the detail screen once the wire is sent.
		assertTrue(host.current().isFinishing());

		host.backTo(wires);
		// The approved wire moves lists: Ready goes from 2 to 3 and Approve from 1 to 0.
		host.waitUntil("the lists reloaded", () -> "Ready (3)".equals(tabs.getTabAt(0).getText()) && "Approve (0)".equals(tabs.getTabAt(1).getText()));
	}

	@Test
	public void submittingAReadyWirePaysItAndTheListShowsItSent() {
		// This user gets the single-list screen, not the tabbed one.
		signIn("dkim", "Cedar-Path3", "Solo Checking").onButtonClicked(GoDoughMenuItem.Type.WIRES);
		WiresFragmentActivity wires = host.followTo(WiresFragmentActivity.class);
		host.waitUntil("the wire", () -> host.find("Solo Checking · Ready") != null);

		host.click("City Water Utility");
		host.followTo(WireDetailFragmentActivity.class);
		host.click("Submit Wire");
		host.waitUntil("the server's answer", () -> host.find("Wire Sent") != null);
		host.click("OK");

		host.backTo(wires);
		// The same wire now shows as Sent rather than Ready.
		host.waitUntil("the list reloaded", () -> host.find("Solo Checking · Sent") != null);
	}
}
