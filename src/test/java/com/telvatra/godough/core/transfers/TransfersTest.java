package com.telvatra.godough.core.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.transfers.model.TransferToAccount;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Transfers between the user's accounts, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

	private final Host host = new Host();
	private AccountsFragmentActivity accounts;

	@Before
	public void signIn() {
		Host.boot();
		com.telvatra.godough.core.login.LoginFragmentActivity login = host.startApp();
		host.waitUntil("the server's notification", () -> host.find("Remind me later") != null);
		host.click("Remind me later");
		((EditText) login.findViewById(com.telvatra.godough.core.login.R.id.etxtUserId)).setText("jsmith");
		((EditText) login.findViewById(com.telvatra.godough.core.login.R.id.etxtPwd)).setText("Harbor#2024");
		host.click("Sign On");
		accounts = host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the accounts", () -> host.find("Everyday Checking") != null);
	}

	private TransfersFragmentActivity openTransfers() {
		accounts.onButtonClicked(GoDoughMenuItem.Type.TRANSFERS);
		TransfersFragmentActivity transfers = host.followTo(TransfersFragmentActivity.class);
		Spinner from = transfers.findViewById(R.id.transfer_from);
		host.waitUntil("the from-accounts", () -> from.getCount() > 1);
		return transfers;
	}

	private void choose(Spinner spinner, String name) {
		for (int i = 1; i < spinner.getCount(); i++) {
			Object item = spinner.getItemAtPosition(i);
			String itemName = item instanceof TransferToAccount ? ((TransferToAccount) item).getAccount().getName()
					: ((com.telvatra.godough.core.model.AccountHolder) item).getAccount().getName();
			if (name.equals(itemName)) {
				spinner.setSelection(i);
				host.settle();
				return;
			}
		}
		throw new AssertionError("No " + name + " in the spinner");
	}

	@Test
	public void transferMovesTheMoneyBetweenTheAccountsShown() {
		TransfersFragmentActivity transfers = openTransfers();
		choose(transfers.findViewById(R.id.transfer_from), "Everyday Checking");
		Spinner to = transfers.findViewById(R.id.transfer_to);
		host.waitUntil("the to-accounts", () -> to.getCount() > 1);
		choose(to, "Rainy Day Savings");
		((EditText) transfers.findViewById(R.id.amount_edit)).setText("25.00");
		((EditText) transfers.findViewById(R.id.memo_edit)).setText("rainy day");
		host.click("Transfer");

		host.waitUntil("the confirmation", () -> host.find("TRF000001") != null);
		assertNotNull(host.find("Everyday Checking"));
		assertNotNull(host.find("$25.00"));
		host.click("OK");
		assertEquals("", ((EditText) transfers.findViewById(R.id.amount_edit)).getText().toString());

		accounts.onButtonClicked(GoDoughMenuItem.Type.ACCOUNTS);
		host.followTo(AccountsFragmentActivity.class);
		host.waitUntil("the balances after the transfer", () -> host.find("$4,951.15") != null && host.find("$12,785.42") != null);
	}
}
