/*
 * Follows statements from the menu: the list of accounts, an account with no statements, the list
 * surviving a rebuild from saved state, and one statement's details with its PDF. Viewing the PDF
 * first asks to find a viewer; once a viewer is registered, the intent it starts is checked for
 * its content URI, its flag and the bytes written to the cache. The second test uses
 * ApiServer.failNext to fail the list request and then the statement request once each, and checks
 * that each message is shown.
 */
package com.telvatra.godough.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.accounts.statements.StatementDetailFragmentActivity;
import com.telvatra.godough.core.accounts.statements.StatementFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.start.Host;
import com.telvatra.godough.stubs.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

/**
 * Statements, from the menu: the list by account, one statement's PDF fetched from the server and
 * handed to a PDF viewer through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

	@Test
	public void aStatementsPdfIsFetchedAndOpenedInAViewer() throws Exception {
		SignedIn user = new SignedIn("jsmith", "Harbor#2024");
		Host host = user.host;
		host.followTo(AccountsFragmentActivity.class);
		user.open(GoDoughMenuItem.Type.STATEMENTS, StatementFragmentActivity.class);
		host.waitUntil("the statements", () -> host.find("Everyday Checking") != null);
		assertEquals("Statements|Everyday Checking|Rainy Day Savings|Holiday Club|Auto Loan|Visa Rewards", String.join("|", host.texts()));
		host.click("Holiday Club");
		// An account without statements shows a message.
		assertNotNull(host.find("There are no statements for this account."));
		// Ended while the user is away and made again from saved state: the dialog has closed.
		host.restoreFromSavedState();
		host.waitUntil("the statements again", () -> host.find("Everyday Checking") != null);
		// After the rebuild no dialog is shown.
		assertNull(host.dialog());

		host.click("Everyday Checking");
		host.click("Apr 30, 2025");
		StatementDetailFragmentActivity detail = host.followTo(StatementDetailFragmentActivity.class);
		host.waitUntil("the PDF", () -> host.find("PDF") != null);
		assertEquals("Statement Details|Everyday Checking|4/30/25|PDF|696 B|View PDF|Share PDF", String.join("|", host.texts()));

		host.click("View PDF");
		// With nothing able to view application/pdf, the app asks whether to find a viewer; No
		// declines.
		assertNotNull(host.find("No app on this device can show a PDF. Do you want to find one?"));
		host.click("No");

		// A viewer activity with a VIEW, DEFAULT and application/pdf filter is registered in
		// Robolectric's package manager, so the next View PDF resolves to it.
		ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		shadowOf(host.app().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(host.app().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
		host.click("View PDF");

		// Robolectric records the started intent instead of launching it, so the test reads it
		// back from the detail activity.
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals("content://com.telvatra.godough.core.fileprovider/statements/statement_ST-1001-202504.pdf", view.getDataString());
		// Flags are compared whole, so read permission must be the only flag set.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
		// ISO-8859-1 maps each byte to one char, so the PDF's binary bytes can be read as text
		// without decoding errors.
		String written = new String(Files.readAllBytes(new File(host.app().getCacheDir(), "statements/statement_ST-1001-202504.pdf").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(written, written.startsWith("%PDF-1.4") && written.contains("(Everyday Checking) Tj T* (Account ending 0001) Tj T* (Statement date 2025-04-30)"));
	}

	@Test
	public void aServerFailureOnTheListOrOnAStatementIsShown() {
		SignedIn user = new SignedIn("jsmith", "Harbor#2024");
		Host host = user.host;
		AccountsFragmentActivity accounts = host.followTo(AccountsFragmentActivity.class);
		// Armed before the screen opens, so the first list request fails.
		ApiServer.failNext("/StatementList", "Statements are not available right now.");
		StatementFragmentActivity statements = user.open(GoDoughMenuItem.Type.STATEMENTS, StatementFragmentActivity.class);
		host.waitUntil("the list's failure", () -> host.find("Statements are not available right now.") != null);
		host.click("OK");
		// Backing out to the accounts screen makes the next open a fresh load, which succeeds
		// because failNext is armed for one request.
		statements.onBackPressed();
		host.backTo(accounts);

		user.open(GoDoughMenuItem.Type.STATEMENTS, StatementFragmentActivity.class);
		host.waitUntil("the statements", () -> host.find("Everyday Checking") != null);
		// Armed only after the list has loaded, so only the statement's own fetch fails.
		ApiServer.failNext("/Statement", "This statement is not available right now.");
		host.click("Everyday Checking");
		host.click("Apr 30, 2025");
		host.followTo(StatementDetailFragmentActivity.class);
		host.waitUntil("the statement's failure", () -> host.find("This statement is not available right now.") != null);
	}
}
