/*
 * Tests the payees tab of Payments. Before each test the app is booted, jsmith signs in, and
 * openPayees opens Payments from the current activity, switches to the second tab and waits until
 * "Ann Lee" is in the list. The list is found by walking the window's view tree to the first
 * FastScrollRecyclerView. A row is reached by climbing from a matching text to the ancestor that
 * holds the favorite checkbox. After a detail or form closes, backTo(tabs) returns to the list
 * before it is read again.
 */
package com.telvatra.godough.core.payments.payees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.PaymentsTabsFragmentActivity;
import com.telvatra.godough.core.payments.payees.fastscroll.views.FastScrollRecyclerView;
import com.telvatra.godough.start.Host;
import com.telvatra.godough.stubs.contacts.ContactsProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The payees tab of Payments, reached from the flyout menu after sign-in: the list with its
 * favorites and filter, a payee's detail, adding, changing and deleting payees.
 */
@RunWith(RobolectricTestRunner.class)
public class PayeesTest {

	private final Host host = new Host();
	/**
	 * Reassigned by each openPayees call; inList and the tab switches read this activity's window.
	 */
	private PaymentsTabsFragmentActivity tabs;

	@Before
	public void signInAndOpenPayees() {
		Host.boot();
		host.startApp();
		host.signIn("jsmith", "Harbor#2024");
		// The sign-in has to finish loading settings before Payments is opened from the current
		// activity.
		host.waitUntil("the user settings", () -> GoDoughApp.getUserSettings() != null);
		openPayees();
	}

	private void openPayees() {
		((AbstractActivity) host.current()).onButtonClicked(GoDoughMenuItem.Type.PAYMENTS);
		// The payments tab comes first; "Electric" showing in it means it has loaded before the
		// switch.
		tabs = host.followTo(PaymentsTabsFragmentActivity.class);
		host.waitUntil("the payments", () -> host.find("Electric") != null);
		((android.support.design.widget.TabLayout) tabs.findViewById(PaymentsResources.Views.tablayout)).getTabAt(1).select();
		// Tab index 1 is the payees tab; settle lets the switch take effect before the list is
		// searched.
		host.settle();
		// "Ann Lee" in the list marks the payees as loaded.
		host.waitUntil("the payees", () -> inList("Ann Lee") != null);
	}

	/** The view showing this text in the payees list, or null. */
	private View inList(String text) {
		// The search starts from the decor view, so the list is found wherever the tab places it.
		// It returns null until the list exists, and waitUntil keeps polling until then.
		View list = payeesList(tabs.getWindow().getDecorView());
		return list == null ? null : Host.find(list, text);
	}

	/**
	 * Depth-first, children in order, the view itself included; returns the first
	 * FastScrollRecyclerView found, or null when none is under view.
	 */
	private static View payeesList(View view) {
		if (view instanceof FastScrollRecyclerView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = payeesList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row in the payees list that shows this text. */
	private void tapPayee(String text) {
		// inList may return null; click then fails with a message naming the text and the current
		// screen.
		click(inList(text), text);
	}

	private void click(View view, String text) {
		// host.describe puts the current screen into the failure message.
		assertNotNull("No \"" + text + "\" on " + host.describe(), view);
		Host.tap(view);
		host.settle();
	}

	/** The list row that shows this text. */
	private View row(String text) {
		// Starts at the view showing the text and climbs parents until one holds the favorite
		// checkbox, which is the row. The text must be in the list, because a null from inList
		// throws on the first findViewById.
		View row = inList(text);
		while (row.findViewById(com.telvatra.godough.core.payments.R.id.payee_favorite_checkbox) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	@Test
	public void favoriteIsKeptOnTheDeviceAndFiltersTheList() {
		// Mary Jones's second line shows how she is paid, "Check".
		assertEquals("Check", ((TextView) row("Mary Jones").findViewById(
				com.telvatra.godough.core.payments.R.id.line2)).getText().toString());
		// The favorite is set by tapping the checkbox in Tom's row itself.
		Host.tap(row("Tom").findViewById(com.telvatra.godough.core.payments.R.id.payee_favorite_checkbox));
		host.settle();

		// Reopening Payments builds the list again, so a checked box here shows the favorite was
		// kept, not just left on screen.
		openPayees();
		assertTrue(((CheckBox) row("Tom").findViewById(com.telvatra.godough.core.payments.R.id.payee_favorite_checkbox)).isChecked());
		// The filter opens from the tabs' options menu; Favorites is chosen and the done item
		// closes it.
		shadowOf(tabs).clickMenuItem(PaymentsResources.ViewIds.menu_filter_payees);
		host.followTo(PayeesFilterActivity.class);
		host.click("Favorites");
		shadowOf(host.current()).clickMenuItem(PaymentsResources.Views.menu_filter_done);
		host.backTo(tabs);
		// With the favorites filter on, Tom stays and Ann Lee, who is not a favorite, is gone.
		assertNotNull(inList("Tom"));
		assertNull(inList("Ann Lee"));
	}

	@Test
	public void detailOfACheckPayeeDialsAndMapsItsContact() {
		tapPayee("Mary Jones");
		PayeeDetailFragmentActivity detail = host.followTo(PayeeDetailFragmentActivity.class);
		host.waitUntil("the detail", () -> host.find("12 Elm Street") != null);

		host.click("(555) 555-0111");
		// Tapping the phone starts a dial intent with digits only: "(555) 555-0111" becomes
		// "tel:5555550111".
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5555550111", dial.getDataString());
		host.click("12 Elm Street");
		// The address is encoded into a geo query with spaces as %20; only the start of the data
		// is checked.
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("geo:0,0?q=12%20Elm%20Street"));
	}

	@Test
	public void detailOfAnEmailPayeeSendsMail() {
		tapPayee("Tom");
		PayeeDetailFragmentActivity detail = host.followTo(PayeeDetailFragmentActivity.class);
		host.waitUntil("the detail", () -> host.find("tom@example.com") != null);
		assertNotNull(host.find("blue"));

		host.click("tom@example.com");
		assertEquals("mailto:tom@example.com", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void detailsOfCompanyAndElectronicPayeesMaskTheirNumbers() {
		tapPayee("Electric");
		PayeeDetailFragmentActivity detail = host.followTo(PayeeDetailFragmentActivity.class);
		host.waitUntil("the company detail", () -> host.find("Business") != null);
		// Eight dots for the company's masked number; the electronic payee below expects nine.
		assertNotNull(host.find("••••••••"));
		assertNotNull(host.find("Springfield, IL 62704"));
		// backTo(tabs) returns to the list so Ann Lee's row can be tapped.
		host.backTo(tabs);

		tapPayee("Ann Lee");
		host.followTo(PayeeDetailFragmentActivity.class);
		host.waitUntil("the electronic detail", () -> host.find("Person paid directly") != null);
		assertNotNull(host.find("•••••••••"));
		assertNotNull(host.find("Checking"));
		assertNotNull(host.find("Springfield, IL 62702"));
	}

	@Test
	public void deleteFromTheDetailDropsThePayee() {
		tapPayee("Tom");
		PayeeDetailFragmentActivity detail = host.followTo(PayeeDetailFragmentActivity.class);
		host.waitUntil("the detail", () -> host.find("tom@example.com") != null);
		// Delete is in the detail's options menu and asks for confirmation, answered with OK.
		shadowOf(detail).clickMenuItem(com.telvatra.godough.core.payments.R.id.menu_delete_payees);
		host.settle();
		host.click("OK");
		host.waitUntil("the detail to close", detail::isFinishing);
		host.backTo(tabs);
		// Both conditions must hold, Tom gone and Ann Lee present, so an empty or still-loading
		// list does not pass.
		host.waitUntil("the reloaded list", () -> inList("Tom") == null && inList("Ann Lee") != null);
	}

	@Test
	public void deleteOfAPayeeWithScheduledPaymentsIsRefused() {
		tapPayee("Mary Jones");
		PayeeDetailFragmentActivity detail = host.followTo(PayeeDetailFragmentActivity.class);
		host.waitUntil("the detail", () -> host.find("12 Elm Street") != null);
		shadowOf(detail).clickMenuItem(com.telvatra.godough.core.payments.R.id.menu_delete_payees);
		host.settle();
		host.click("OK");
		// The same steps as the delete above, but Mary Jones has scheduled payments, so the server
		// refuses.
		host.waitUntil("the refusal", () -> host.find("This payee has scheduled payments. Delete them first.") != null);
	}

	@Test
	public void addABusinessPayeeOnceTheFormIsComplete() {
		// The floating button on the payees tab opens the add form.
		Host.tap(tabs.findViewById(PaymentsResources.ViewIds.payement_payees_fab));
		((Spinner) host.followTo(PayeeAddFragmentActivity.class).findViewById(PaymentsResources.ViewIds.payee_question1)).setSelection(2);
		// Position 2 of the first question picks the payee type the rest of this form is filled
		// for.
		host.settle();
		// The device turns: the form is made again with the chosen payee type.
		PayeeAddFragmentActivity add = (PayeeAddFragmentActivity) host.rotate();
		// The accounts arrive after the form is rebuilt; the wait holds until the spinner has more
		// than one entry.
		host.waitUntil("the accounts", () -> ((Spinner) add.findViewById(PaymentsResources.Views.accounts)).getCount() > 1);
		((EditText) add.findViewById(PaymentsResources.Views.payee_name)).setText("Water Works");
		((EditText) add.findViewById(PaymentsResources.Views.payee_phone_number)).setText("5555550199");
		((Spinner) add.findViewById(PaymentsResources.Views.accounts)).setSelection(1);
		host.settle();
		// With only the name, phone and an account, Save is still disabled; the fields below
		// complete the form.
		assertFalse(host.find("Save").isEnabled());

		((EditText) add.findViewById(PaymentsResources.Views.payee_to_account_number)).setText("77001");
		((EditText) add.findViewById(PaymentsResources.id.payee_address1)).setText("1 Main St");
		((EditText) add.findViewById(PaymentsResources.id.payee_city)).setText("Salem");
		((EditText) add.findViewById(PaymentsResources.id.payee_zip)).setText("97301");
		((Spinner) add.findViewById(PaymentsResources.id.payee_state_spinner)).setSelection(1);
		host.settle();
		host.click("Save");
		host.waitUntil("the screen to close", add::isFinishing);
		// ShadowToast returns the text of the last toast shown.
		assertEquals("New Payee added", ShadowToast.getTextOfLatestToast());
		host.backTo(tabs);
		host.waitUntil("the new payee in the list", () -> inList("Water Works") != null);

		// Saved without a nickname, it goes by its name when a payment is added.
		((android.support.design.widget.TabLayout) tabs.findViewById(PaymentsResources.Views.tablayout)).getTabAt(0).select();
		host.settle();
		// The add-payment button is on the payments tab, index 0, selected above.
		Host.tap(tabs.findViewById(PaymentsResources.Views.add_payement_fab));
		host.followTo(com.telvatra.godough.core.payments.payments.PaymentAddFragmentActivity.class);
		host.waitUntil("the payees to pay", () -> host.find("Water Works") != null);
	}

	@Test
	public void editKeepsTheNewNickname() {
		tapPayee("Mary Jones");
		PayeeDetailFragmentActivity detail = host.followTo(PayeeDetailFragmentActivity.class);
		host.waitUntil("the detail", () -> host.find("12 Elm Street") != null);
		shadowOf(detail).clickMenuItem(com.telvatra.godough.core.payments.R.id.menu_edit_payees);
		host.followTo(PayeeEditFragmentActivity.class);
		// Save being enabled marks the form as filled with the loaded payee.
		host.waitUntil("the payee to edit", () -> host.find("Mary Jones") != null && host.find("Save").isEnabled());
		// The device turns: the payee is loaded again into the form made again.
		PayeeEditFragmentActivity edit = (PayeeEditFragmentActivity) host.rotate();
		host.waitUntil("the payee to edit", () -> host.find("Mary Jones") != null && host.find("Save").isEnabled());

		((EditText) edit.findViewById(PaymentsResources.Views.payee_nickname)).setText("Annie");
		host.click("Save");
		host.waitUntil("the screen to close", edit::isFinishing);
		// After saving, the detail screen is current again and shows the new nickname once it
		// reloads.
		host.backTo(detail);
		host.waitUntil("the changed detail", () -> host.find("Annie") != null);
	}

	/** Opens the add-payee form for a business and taps its import from contacts. */
	private PayeeAddFragmentActivity importOnANewBusinessPayee() {
		Host.tap(tabs.findViewById(PaymentsResources.ViewIds.payement_payees_fab));
		PayeeAddFragmentActivity add = host.followTo(PayeeAddFragmentActivity.class);
		((Spinner) add.findViewById(PaymentsResources.ViewIds.payee_question1)).setSelection(2);
		host.settle();
		// The import item checks the contacts permission. With it granted the contact picker
		// starts, and without it a permission request is made, as the two tests below show.
		shadowOf(add).clickMenuItem(PaymentsResources.ViewIds.menu_payee_import);
		host.settle();
		return add;
	}

	@Test
	public void importFromContactsFillsTheFormWithTheChosenValues() {
		ContactsProviderStandIn contacts = ContactsProviderStandIn.install();
		// Contact 7 gets two phones, a nickname and a structured address; the import dialog below
		// chooses between the phones.
		Uri greta = contacts.addContact(7, "Greta Holm");
		contacts.addData(7, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, values(CommonDataKinds.Phone.NUMBER, "5555550177"));
		contacts.addData(7, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, values(CommonDataKinds.Phone.NUMBER, "5555550188"));
		contacts.addData(7, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, values(CommonDataKinds.Nickname.NAME, "Gigi"));
		ContentValues address = values(StructuredPostal.FORMATTED_ADDRESS, "4 Birch Lane, Salem, OR 97301");
		address.put(StructuredPostal.STREET, "4 Birch Lane");
		address.put(StructuredPostal.CITY, "Salem");
		address.put(StructuredPostal.REGION, "OR");
		address.put(StructuredPostal.POSTCODE, "97301");
		contacts.addData(7, StructuredPostal.CONTENT_ITEM_TYPE, address);
		// Granted before the import, so the picker starts instead of a permission request.
		shadowOf(host.app()).grantPermissions(android.Manifest.permission.READ_CONTACTS);

		PayeeAddFragmentActivity add = importOnANewBusinessPayee();
		ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		// The picker's result is fed back with Greta's URI, as if the user had picked her.
		shadowOf(add).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(greta));
		host.settle();
		((Spinner) host.dialog().findViewById(com.telvatra.godough.core.payments.R.id.phone)).setSelection(1);
		// OK confirms the phone at position 1 in the dialog, 5555550188, which the form shows
		// formatted as "(555) 555-0188".
		host.click("OK");

		assertEquals("Greta Holm", ((EditText) add.findViewById(PaymentsResources.Views.payee_name)).getText().toString());
		assertEquals("Gigi", ((EditText) add.findViewById(PaymentsResources.Views.payee_nickname)).getText().toString());
		assertEquals("(555) 555-0188", ((EditText) add.findViewById(PaymentsResources.Views.payee_phone_number)).getText().toString());
		assertEquals("4 Birch Lane", ((EditText) add.findViewById(PaymentsResources.id.payee_address1)).getText().toString());
		assertEquals("Salem", ((EditText) add.findViewById(PaymentsResources.id.payee_city)).getText().toString());
		assertEquals("97301", ((EditText) add.findViewById(PaymentsResources.id.payee_zip)).getText().toString());
	}

	/**
	 * Builds a ContentValues holding one column and its value.
	 */
	private static ContentValues values(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return values;
	}

	@Test
	public void importFromContactsWithThePermissionDeniedExplains() {
		PayeeAddFragmentActivity add = importOnANewBusinessPayee();

		// Without a grant the import asks for READ_CONTACTS, and the test answers that request
		// with a denial by calling onRequestPermissionsResult itself.
		ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
		assertEquals(android.Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
		add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
		host.settle();
		assertNotNull(host.find("Allow access to your contacts to import a payee."));
		Intent started;
		// Takes every intent the form started, in turn, and checks that none of them opens the
		// contact picker.
		while ((started = shadowOf(add).getNextStartedActivity()) != null) {
			assertFalse(Intent.ACTION_PICK.equals(started.getAction()));
		}
	}
}
