/*
 * Exercises the branch and ATM locations screen in Robolectric, with the device's position set in
 * a system property before each test and cleared after it. Each test opens the screen from the
 * sign-in link or from a signed-in user's menu and answers the location permission. It then
 * inspects the list, the map markers and camera, search, filter and a location's detail. Helpers
 * find fragments by class in the screen's fragment manager. They read the list by collecting
 * visible texts depth first, so assertions about a row's distance depend on the order in which a
 * row lays out its texts.
 */
package com.telvatra.godough.core.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telvatra.godough.core.SignedIn;
import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The branch and ATM locations: the permission asked for, the list and the map, the search, the
 * filter and a location's detail, with the device in downtown Portland, ME.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	private Host host;
	private LocationSearchFragmentActivity screen;

	@Before
	public void placeTheDevice() {
		// This is set before any test starts the app, and cleared afterwards, so the position does
		// not carry over into other test classes.
		System.setProperty("godough.position", "43.6591,-70.2568");
	}

	@After
	public void unplaceTheDevice() {
		System.clearProperty("godough.position");
	}

	/** Opens the locations from the sign-in screen's link and answers the permission request. */
	private void openFromSignIn(boolean grant) {
		// The Host is made here rather than in a field because the menu test gets its own Host
		// from SignedIn.
		host = new Host();
		Host.boot();
		host.startApp();
		host.passNotice();
		host.click("Branches & ATMs");
		screen = host.followTo(LocationSearchFragmentActivity.class);
		// The permission is answered right after the screen opens, before any wait on the list.
		host.answerPermissionRequest(grant);
	}

	private void waitForList() {
		host.waitUntil("the locations", () -> listTexts().contains("Harbor Street Branch"));
	}

	private <T extends Fragment> T fragment(Class<T> type) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			// Returns the first fragment of that class, and a missing one fails the test at once.
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("No " + type.getSimpleName());
	}

	private ListView list() {
		return (ListView) fragment(LocationSearchFragment.class).getView().findViewById(R.id.list);
	}

	private List<String> listTexts() {
		List<String> texts = new ArrayList<String>();
		collect(list(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Only visible views count, and a hidden group is skipped with all its children. Texts are
		// added depth first in child order, so each row's texts keep their layout order.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private void clickListRow(String name) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> row = new ArrayList<String>();
			collect(list.getChildAt(i), row);
			// A row matches when any of its visible texts equals the name.
			if (row.contains(name)) {
				// The child index is used as the adapter position, which holds while the list is
				// scrolled to its top.
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				host.settle();
				return;
			}
		}
		// The failure message lists every visible text so a missing row is easy to diagnose.
		throw new AssertionError("No row " + name + " in " + listTexts());
	}

	private void search(String text) {
		EditText field = (EditText) screen.findViewById(R.id.search_edit);
		field.setText(text);
		// Sends the keyboard's search action, so the screen runs the search as it would for the
		// search key.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private LatLng cameraTarget() {
		return fragment(LocationSearchMapFragment.class).getGoogleMap().getCameraPosition().target;
	}

	private void filter(String choice) {
		shadowOf(screen).clickMenuItem(R.id.menu_filter_location);
		host.followTo(LocationFilterActivity.class);
		host.click(choice);
		// The filter screen is current after followTo, so Done is clicked on it, and backTo then
		// returns to the locations screen.
		shadowOf(host.current()).clickMenuItem(R.id.menu_filter_done);
		host.backTo(screen);
	}

	@Test
	public void signInLinkListsTheLocationsWithTheirDistancesFromTheDevice() {
		openFromSignIn(true);
		waitForList();

		assertEquals("Branches & ATMs", screen.getTitle().toString());
		List<String> texts = listTexts();
		// The distance sits two texts after the name in a row. For example, the name is at index
		// k, another line is at k+1 and the distance is at k+2.
		assertEquals(texts.indexOf("Harbor Street Branch") + 2, texts.indexOf("0.4 mi"));
		assertEquals(texts.indexOf("Back Cove ATM") + 2, texts.indexOf("1.9 mi"));
		// The bank has no position for its Jetport ATM, so it is left out.
		assertEquals(4, screen.getLocationAdapter().getCount());
	}

	@Test
	public void menuOpensTheMapWithAMarkerForEachLocationAroundTheDevice() {
		// Signs in first and opens the locations from the menu, so the screen comes from a
		// signed-in user rather than the sign-in link.
		SignedIn user = new SignedIn("jsmith", "Harbor#2024");
		host = user.host;
		screen = user.open(GoDoughMenuItem.Type.LOCATIONS, LocationSearchFragmentActivity.class);
		host.answerPermissionRequest(true);
		waitForList();

		List<String> markers = new ArrayList<String>();
		// Marker titles, and the device's own marker, are collected as visible texts of the map
		// fragment's view.
		collect(fragment(LocationSearchMapFragment.class).getView(), markers);
		assertTrue(markers.containsAll(Arrays.asList("Harbor Street Branch", "Back Cove ATM", "Mill Creek Branch",
				"Bangor Branch", "My location")));
		// The camera centres on the position set in the @Before step, within 0.0001 degrees.
		assertEquals(43.6591, cameraTarget().latitude, 0.0001);
		assertEquals(-70.2568, cameraTarget().longitude, 0.0001);
	}

	@Test
	public void searchRecentresOnThePlaceAndClearEmptiesTheField() {
		openFromSignIn(true);
		waitForList();

		search("Bangor");
		// The camera moves only after the search is answered, so the test waits for the latitude
		// to come within 0.0001 degrees.
		host.waitUntil("the map on Bangor", () -> Math.abs(cameraTarget().latitude - 44.8012) < 0.0001);

		assertEquals(-68.7778, cameraTarget().longitude, 0.0001);
		List<String> texts = listTexts();
		// Showing the Bangor row at 0.3 mi shows that distances are now measured from the place
		// searched for, not from the device.
		assertEquals(texts.indexOf("Bangor Branch") + 2, texts.indexOf("0.3 mi"));
		Host.tap(screen.findViewById(R.id.search_clear));
		assertEquals("", ((EditText) screen.findViewById(R.id.search_edit)).getText().toString());
	}

	@Test
	public void searchForAPlaceTheServerDoesNotKnowShowsTheNotFoundToast() {
		openFromSignIn(true);
		waitForList();

		search("Atlantis");
		// Waits for any toast to appear, then checks that the latest one has the expected text.
		host.waitUntil("the search's answer", () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("No place was found for Atlantis", ShadowToast.getTextOfLatestToast());
		// An unknown place leaves the camera on the device's position.
		assertEquals(43.6591, cameraTarget().latitude, 0.0001);
	}

	@Test
	public void filterShowsBranchesOrATMsOrAll() {
		openFromSignIn(true);
		waitForList();

		// Each filter call opens and closes the filter screen, so the three choices run one after
		// another on the same locations screen.
		filter("ATMs");
		assertTrue(listTexts().contains("Back Cove ATM"));
		assertFalse(listTexts().contains("Mill Creek Branch"));

		filter("Branches");
		assertTrue(listTexts().contains("Mill Creek Branch"));
		assertFalse(listTexts().contains("Back Cove ATM"));

		filter("All locations");
		assertTrue(listTexts().containsAll(Arrays.asList("Back Cove ATM", "Mill Creek Branch")));
	}

	@Test
	public void detailShowsTheLocationAndOpensDirectionsCallAndEmail() {
		openFromSignIn(true);
		waitForList();
		clickListRow("Harbor Street Branch");
		LocationDetailFragmentActivity detail = host.followTo(LocationDetailFragmentActivity.class);

		assertTrue(host.texts().containsAll(Arrays.asList("Harbor Street Branch", "Branch and ATM location", "0.4 mi",
				"200 Harbor Street,  Portland, ME 04101", "2075550110", "harbor@telvatra.example")));
		host.click("Directions");
		// The address is URL-encoded: spaces become %20 and the comma becomes %2C, so the double
		// space after the comma becomes %20%20.
		assertEquals("google.navigation:q=200%20Harbor%20Street%2C%20%20Portland%2C%20ME%2004101",
				shadowOf(detail).getNextStartedActivity().getDataString());
		host.click("Call");
		assertEquals("tel:2075550110", shadowOf(detail).getNextStartedActivity().getDataString());
		host.click("Email");
		assertEquals("mailto:harbor@telvatra.example", shadowOf(detail).getNextStartedActivity().getDataString());

		shadowOf(detail).clickMenuItem(R.id.menu_street);
		host.settle();
		assertNotNull(host.find("Street view is not available here."));
	}

	@Test
	public void locationWithoutAPositionShowsTheErrorDialogForDirections() {
		openFromSignIn(true);
		waitForList();
		GoDoughLocation jetport = null;
		// The list leaves this location out, so it is taken from LocationsCache and passed to the
		// detail screen in the "location" extra.
		for (GoDoughLocation location : new LocationsCache().getLocations()) {
			if (location.getName().equals("Jetport ATM")) {
				jetport = location;
			}
		}
		host.launch(LocationDetailFragmentActivity.class,
				new Intent(host.app(), LocationDetailFragmentActivity.class).putExtra("location", jetport));

		assertNotNull(host.find("This location can't be shown on the map."));
		host.click("Directions");
		assertNotNull(host.find("Directions are not available for this location."));
	}

	@Test
	public void deniedPermissionExplainsItselfThenASearchStillListsTheLocations() {
		openFromSignIn(false);

		// Denying the permission first shows an explanation dialog, which Continue dismisses.
		assertNotNull(host.find("Permission needed"));
		assertNotNull(host.find("Allow access to your location to find branches and ATMs near you."));
		host.click("Continue");
		host.waitUntil("the locations' error", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Locations can't be shown near you without access to your location.", ShadowToast.getTextOfLatestToast());
		// Without the permission, the list stays empty until a search supplies a place.
		assertFalse(listTexts().contains("Harbor Street Branch"));

		// A search for a place gives the list a centre, so it fills without the device's position.
		search("Portland");
		waitForList();
		clickListRow("Harbor Street Branch");
		host.followTo(LocationDetailFragmentActivity.class);
		assertNotNull(host.find("Branch and ATM location"));
	}
}
