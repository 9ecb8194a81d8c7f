package com.telvatra.godough.core.payments.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.payments.PaymentsTabsFragmentActivity;
import com.telvatra.godough.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The payments list, reached from the flyout menu's Payments after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsListTest {

	private final Host host = new Host();

	@Before
	public void signInAndOpenPayments() {
		Host.boot();
		LoginFragmentActivity login = host.startApp();
		host.waitUntil("the server's notification", () -> host.find("Remind me later") != null);
		host.click("Remind me later");
		((EditText) login.findViewById(R.id.etxtUserId)).setText("jsmith");
		((EditText) login.findViewById(R.id.etxtPwd)).setText("Harbor#2024");
		host.click("Sign On");
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.PAYMENTS);
		host.followTo(PaymentsTabsFragmentActivity.class);
		host.waitUntil("the payments", () -> host.find("Electric") != null);
	}

	@Test
	public void listsPendingThenPastPaymentsWithTheirRows() {
		List<String> texts = host.texts();
		System.out.println(host.describe());
		assertTrue(texts.contains("Pending"));
		assertTrue(texts.contains("$84.50"));
		assertTrue(texts.indexOf("Pending") < texts.indexOf("Past"));
	}
}
