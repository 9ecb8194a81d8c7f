/*
 * Shows bank branches and ATMs in a two-tab pager, with a map at position 0 and a list at position
 * 1, both fed from one shared `LocationListAdapter`. Once location permission is granted and the
 * map fragment exists, `setupMapAndData` builds the `GoogleApiClient`. It either starts a loader
 * that fills `LocationsCache` or connects the client directly. `onConnected` decides how to frame
 * the map from the search text, the last known location or neither, then `updateUI` refilters the
 * cache into the adapter and refreshes both tabs. The filter type comes back from
 * `LocationFilterActivity` through `onActivityResult` and survives recreation in the
 * saved-instance bundle.
 */
package com.telvatra.godough.core.locations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.locations.model.LocationSearchCriteria;
import com.telvatra.godough.core.locations.model.LocationsSearchResponse;
import com.telvatra.godough.core.tasks.FragmentTask;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for viewing a list of all branches and ATMs with the ability to filter out both.
 */
public class LocationSearchFragmentActivity extends AbstractLocationsPermissionsActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback,
		LocationSearchFragment.OnSearchLocationClickListener {
	/**
	 * Bundle key under which `filterType` is saved and restored across recreation.
	 */
	private static final String LOCATION_FILTER = "LOCATION_FILTER";
	/**
	 * Request code that `onActivityResult` matches to recognise a result from the filter screen.
	 */
	private static final int LOCATION_FILTER_REQUEST = 500;
	public static final String TAG = "LocationSearchFragmentActivity";
	private LocationTabAdapter tabAdapter;
	private LocationListAdapter adapter;
	/**
	 * Mirrors what was last handed to the adapter; it is cleared and refilled on every
	 * `filterLocationsList` call.
	 */
	List<GoDoughLocation> filteredLocations = new ArrayList<>();
	private ViewPager viewPager;
	protected GoogleApiClient googleApiClient;
	LocationRequest locationRequest;
	private TabLayout tabLayout;
	private LocationSearchTask searchTask;
	private EditText searchTerm;
	/**
	 * "atms" and "branches" pick a subset in `filterLocationsList`; any other value shows every
	 * valid location.
	 */
	private String filterType = "all";
	private CardView searchBox;
	/**
	 * Set only by `onPermissionSuccess`; `setupMapAndData` does nothing while it is false.
	 */
	private boolean permissionGranted = false;

	/**
	 * Reads the cache afresh and treats a missing list as empty, so the adapter ends up cleared. A
	 * location is dropped when its latitude or longitude is exactly 0, its name is null or empty,
	 * or it is neither ATM nor branch. For example, an ATM at latitude 0.0 is dropped even with a
	 * valid longitude. The rest are then narrowed by `filterType`.
	 */
	private void filterLocationsList() {
		LocationsCache cache = new LocationsCache();
		List<GoDoughLocation> allLocations = cache.getLocations();
		if (allLocations == null) {
			allLocations = new ArrayList<>();
		}
		List<GoDoughLocation> locations = new ArrayList<>();
		for (GoDoughLocation location : allLocations) {
			if ((location.getLatitude() != 0.0f && location.getLongitude() != 0.0f)
					&& (location.getName() != null && location.getName().length() > 0) && (location.isAtm() || location.isBranch())) {
				locations.add(location);
			}
		}
		// Cleared first so repeated calls replace the previous result instead of appending to it.
		filteredLocations.clear();
		switch (filterType) {
			case "atms":
				for (GoDoughLocation location : locations) {
					if (location.isAtm()) {
						filteredLocations.add(location);
					}
				}
				adapter.clear();
				adapter.addAll(filteredLocations);
				break;
			case "branches":
				for (GoDoughLocation location : locations) {
					if (location.isBranch()) {
						filteredLocations.add(location);
					}
				}
				adapter.clear();
				adapter.addAll(filteredLocations);
				break;
			default:
				filteredLocations.addAll(locations);
				adapter.clear();
				adapter.addAll(locations);
				break;
		}
	}

	/**
	 * Reached from `onPermissionSuccess` and from the tab adapter whenever it captures the map
	 * fragment. The null check on `googleApiClient` means only the first call made with permission
	 * does any work.
	 */
	private void setupMapAndData() {
		if (permissionGranted) {
			if (googleApiClient == null) {
				googleApiClient = new GoogleApiClient.Builder(this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(LocationServices.API)
						.build();
				// The map arrives later in `onMapReady`, which hands it to the fragment's
				// `initMap`.
				tabAdapter.getMapFragment().getMapAsync(this);
				//Only call loadData() the first time when locations have not yet been initialized.
				LocationsCache cache = new LocationsCache();
				// With an empty cache, `loadData` starts the loader, and the loader's callback
				// connects the client afterwards. With a filled cache, connection starts right
				// away.
				if (cache.getLocations() == null) {
					loadData();
				} else if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()){
					showLoadingDialog(getString(R.string.ellipse_requesting_obtaining));
					googleApiClient.connect();
				}
			}
		}
	}

	private void setupSearchTerm() {
		searchTerm = (EditText) findViewById(R.id.search_edit);
		// Returns true for every editor action, so non-search actions are consumed without effect.
		searchTerm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The search runs asynchronously. `updateAdapters` only redraws the current
					// contents, and the repositioned result arrives later through
					// `SearchResponseCallback`.
					updateLocationsForSearch(searchTerm.getText().toString());
					updateAdapters();
					hideKeyBoard();
				}
				return true;
			}
		});

		ImageButton clear = (ImageButton) findViewById(R.id.search_clear);
		if (clear != null) {
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Clearing the text does not rerun a search or move the map.
					searchTerm.setText("");
				}
			});
		}
	}

	/**
	 * Redraws both tabs without refiltering or moving the camera.
	 */
	private void updateAdapters() {
		tabAdapter.getListFragment().onLocationsChanged();
		adapter.notifyDataSetChanged();
		tabAdapter.getMapFragment().onLocationsChanged();
	}

	/**
	 * A null or empty search returns at once, with no dialog and no task.
	 */
	private void updateLocationsForSearch(final String search) {
		if (search != null && !search.isEmpty()) {
			showLoadingDialog(getString(R.string.locations_filtering));
			LocationSearchCriteria criteria;
			// The retry action is empty, so a retry offered by the task does nothing here.
			SearchResponseCallback callback = new SearchResponseCallback(getTargetFragment(), new AbstractActivity.RetryAction() {
				@Override
				public void run() {
				}
			});
			criteria = new LocationSearchCriteria(search);
			searchTask = new LocationSearchTask(this, criteria, callback);
			searchTask.execute();
		}
	}

	/**
	 * Refilters, redraws both tabs, then moves the camera. With `recalculateDistance` false the
	 * map keeps its 25.0 box; with true it computes the box from the criteria. Null criteria fall
	 * back to the default bounds.
	 */
	private void updateUI(final LocationSearchCriteria criteria, boolean recalculateDistance) {
		filterLocationsList();
		tabAdapter.getListFragment().onLocationsChanged();
		adapter.notifyDataSetChanged();
		tabAdapter.getMapFragment().onLocationsChanged();
		tabAdapter.getMapFragment().updateMap(criteria, recalculateDistance);
	}

	/**
	 * Filters locations by the selected filter type and refreshes the map and list.
	 */
	public void filterLocations() {
		// Unlike `updateUI`, this leaves the camera where it is after a filter change.
		filterLocationsList();
		tabAdapter.getMapFragment().onLocationsChanged();
		tabAdapter.getListFragment().onLocationsChanged();
		adapter.notifyDataSetChanged();
	}

	public LocationListAdapter getLocationAdapter() {
		return adapter;
	}

	/**
	 * Loader and search callbacks are bound to the map fragment.
	 */
	@Override
	protected Fragment getTargetFragment(){
		return tabAdapter.getMapFragment();
	}

	/**
	 * Uses the window token of the focused view; with nothing focused the keyboard is left as is.
	 */
	public void hideKeyBoard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) GoDoughApp.getContext().getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The loader uses id 0. `initLoader` runs on the first call, while `restartLoader` on later
	 * calls, such as a retry, forces a fresh load instead of reusing the previous result. The
	 * retry posts `loadData` through a `Handler` so it runs on a later pass of the message loop
	 * rather than inside the error callback. With a filled cache, this only connects the client.
	 */
	public void loadData() {
		//Only load locations when they have not yet been initialized.
		LocationsCache cache = new LocationsCache();
		if (cache.getLocations() == null) {
			showLoadingDialog(getString(R.string.ellipse_requesting_locations));
			LocationsLoaderCallback callback = new LocationsLoaderCallback(getTargetFragment(), new AbstractActivity.RetryAction() {
				@Override
				public void run() {
					final Handler retryHandler = new Handler();
					retryHandler.post(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					});
				}
			});

			Loader locationsLoader = this.getSupportLoaderManager().getLoader(0);
			if (locationsLoader == null) {
				this.getSupportLoaderManager().initLoader(0, null, callback);
			} else {
				this.getSupportLoaderManager().restartLoader(0, null, callback);
			}
		} else if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
			showLoadingDialog(getString(R.string.ellipse_requesting_obtaining));
			googleApiClient.connect();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case LOCATION_FILTER_REQUEST:
				if (resultCode == Activity.RESULT_OK) {
					filterType = data.getStringExtra(LocationFilterFragment.LOCATION_FILTER);
					filterLocations();
				}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		dismissLoadingDialog();
		try {
			Location location = LocationServices.FusedLocationApi
					.getLastLocation(googleApiClient);
			if (searchTerm.getText() != null && searchTerm.getText().length() > 0) {
				updateLocationsForSearch(searchTerm.getText().toString());
			}
			else if (location == null) {
				Toast.makeText(this, R.string.current_location_not_avail, Toast.LENGTH_LONG).show();
				LocationSearchCriteria.clear();
				updateUI(null, true);
			} else if (LocationSearchCriteria.isWithinRange(location)) {
				LocationSearchCriteria criteria = new LocationSearchCriteria(location.getLatitude(),
						location.getLongitude());
				updateUI(criteria, false);
			} else {
				Toast.makeText(this, R.string.no_locations_found, Toast.LENGTH_LONG).show();
				updateUI(null, true);
			}

			// High accuracy, every 10000 ms, but no more often than every 5000 ms. Updates flow to
			// `onLocationChanged`.
			locationRequest = new LocationRequest();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(10000);
			locationRequest.setFastestInterval(5000);

			LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
		} catch (SecurityException se) {
			Toast.makeText(this, getString(R.string.error_showing_locations), Toast.LENGTH_LONG).show();
			se.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		dismissLoadingDialog();
		Toast.makeText(this, R.string.current_location_not_avail, Toast.LENGTH_LONG).show();
		LocationSearchCriteria.clear();
		updateUI(null, true);
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnecting leads back into `onConnected`, which requests updates again.
		googleApiClient.connect();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(GoDoughApp.getUserSettings() == null){
			setShowArrowOnToolbar(true);
		}
		super.onCreate(savedInstanceState);
		adapter = new LocationListAdapter(LocationSearchFragmentActivity.this, new ArrayList<GoDoughLocation>(),
				R.layout.location_results_list_item_icon, false);
		setContentView(R.layout.location_search_activity);

		if (savedInstanceState != null) {
			filterType = savedInstanceState.getString(LOCATION_FILTER);
		}

		setTitle(GoDoughApp.getSettings().getTitle());

		viewPager = (ViewPager) findViewById(R.id.location_view_pager);
		tabLayout = (TabLayout) findViewById(R.id.tablayout);

		tabAdapter = new LocationTabAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(tabAdapter);
		tabLayout.setupWithViewPager(viewPager);

		searchBox = (CardView) findViewById(R.id.search_card);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.location_filter, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
		if (GoDoughApp.getUserSettings() == null) {
			new LocationsCache().clear();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		tabAdapter.getMapFragment().onMyLocationChanged(location);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_filter_location) {
			final Intent locationFilterIntent = new Intent(GoDoughApp.getContext(), LocationFilterActivity.class);
			if (filterType != null) {
				locationFilterIntent.putExtra(LocationFilterFragment.LOCATION_FILTER, filterType);
			}
			startActivityForResult(locationFilterIntent, LOCATION_FILTER_REQUEST);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
	}

	@Override
	void onPermissionSuccess(){
		permissionGranted = true;
		setupSearchTerm();
		if (tabAdapter.getMapFragment() != null) {
			setupMapAndData();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in `onCreate`.
		outState.putString(LOCATION_FILTER, filterType);
	}

	/**
	 * Handles geocoded search results. With no location it toasts the search text and leaves the
	 * map unchanged. Otherwise it optionally warns that nothing is nearby, yet still centres a
	 * 25.0 box on the geocoded point.
	 */
	private class SearchResponseCallback extends FragmentTask<LocationsSearchResponse> {
		public SearchResponseCallback (Fragment fragment, AbstractActivity.RetryAction retryAction) {
			super(fragment, retryAction);
		}
		@Override
		public void onResult(LocationsSearchResponse response) {
			dismissLoadingDialog();
			if (response.getLocation() == null) {
				Toast.makeText(LocationSearchFragmentActivity.this, getString(R.string.search_location_not_avail)
								+ " " + searchTerm.getText().toString(),
						Toast.LENGTH_LONG).show();
			} else {
				if (!response.isNearby()) {
					Toast.makeText(LocationSearchFragmentActivity.this, getString(R.string.no_locations_near) + " "
									+ searchTerm.getText().toString() + getString(R.string.no_locations_near_suffix),
							Toast.LENGTH_LONG).show();
				}
				LocationSearchCriteria criteria = new LocationSearchCriteria(response.getLocation().getLatitude(),
						response.getLocation().getLongitude());
				updateUI(criteria, false);
			}
		}
		@Override
		public void onProgress(Integer progress) {
		}
		@Override
		public boolean onError(GoDoughException e) {
			dismissLoadingDialog();
			return super.onError(e);
		}
	}

	/**
	 *
	 * Adapter for Maps/List tab view on the Location Search Activity
	 */
	public class LocationTabAdapter extends FragmentPagerAdapter {
		/**
		 * Sizes `tabTitles` and sets the page count.
		 */
		private int NUM_TABS = 2;
		private String tabTitles[] = new String[NUM_TABS];
		private LocationSearchFragment listFragment;
		private LocationSearchMapFragment mapFragment;

		public LocationTabAdapter(FragmentManager fm, Context context) {
			super(fm);

			// Title order must match the positions used in `getItem` and `instantiateItem`.
			tabTitles[0] = context.getString(R.string.tab_map);
			tabTitles[1] = context.getString(R.string.tab_list);
		}

		@Override
		public int getCount() {
			return NUM_TABS;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				mapFragment = new LocationSearchMapFragment();
				// Called after `mapFragment` is assigned, because `setupMapAndData` calls
				// `getMapAsync` on it.
				setupMapAndData();
				return mapFragment;
			} else {
				listFragment = new LocationSearchFragment();
				return listFragment;
			}
		}

		public LocationSearchFragment getListFragment() {
			return listFragment;
		}

		public LocationSearchMapFragment getMapFragment() {
			return mapFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			switch ( position ) {
				case 0:
					mapFragment = (LocationSearchMapFragment) fragment;
					setupMapAndData();
					break;
				case 1:
					listFragment = (LocationSearchFragment) fragment;
					break;
			}
			return fragment;
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		tabAdapter.getMapFragment().initMap(map);
	}

	@Override
	public void onSearchLocationClicked(GoDoughLocation location) {
		Intent intent = new Intent(GoDoughApp.getContext(), LocationDetailFragmentActivity.class);
		// The detail screen reads the location from the "location" extra.
		intent.putExtra("location", location);
		startActivity(intent);
	}

	/**
	 * Callback that adds branch and atm location data to application.
	 */
	private class LocationsLoaderCallback extends GoDoughLoaderCallback {
		public LocationsLoaderCallback(final Fragment fragment, final AbstractActivity.RetryAction retryAction) {
			super(fragment, retryAction);
		}

		@Override
		public void onLoadComplete(Loader loader, Object data) {
			this.onLocationsLoaded(loader, (List<GoDoughLocation>) data);
		}

		@Override
		public Loader<List<GoDoughLocation>> onCreateLoader(int i, Bundle bundle) {
			// Tells the loader whether user settings are present.
			return new LocationsLoader(LocationSearchFragmentActivity.this,
					GoDoughApp.getUserSettings() != null);
		}

		public void onLocationsLoaded(Loader<List<GoDoughLocation>> loader, List<GoDoughLocation> locations) {
			LocationsCache cache = new LocationsCache();
			cache.setLocations(locations);
			if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
				showLoadingDialog(getString(R.string.ellipse_requesting_obtaining));
				googleApiClient.connect();
			}
		}

		@Override
		public void onLoadError(final Loader loader, final GoDoughException e) {
			// Reports the error, then closes the loading dialog through `onLoadErrorHandled`.
			handleGeneralError(e);
			this.onLoadErrorHandled(loader, e);
		}

		@Override
		public void onLoadErrorHandled(final Loader loader, final GoDoughException e) {
			dismissLoadingDialog();
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}
}
