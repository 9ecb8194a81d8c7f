/*
 * Map tab that draws the activity's filtered locations as clustered pins, keeps a my-location
 * marker, and frames the camera. The activity's `onMapReady` calls `initMap`, which fetches the
 * shared adapter, builds the `ClusterManager` with its renderer and routes map listeners through
 * it. Until then `googleMap` is null and `onLocationsChanged` and `updateMap` do nothing.
 * `onLocationsChanged` rebuilds the cluster items from the adapter, `updateMap` moves the camera,
 * and info-window clicks go back to the host activity.
 */
package com.telvatra.godough.core.locations;

import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.locations.model.LocationSearchCriteria;

/**
 * Map Fragment for viewing all Locations in the cluster of pins
 */
public class LocationSearchMapFragment extends SupportMapFragment implements ClusterManager.OnClusterItemInfoWindowClickListener<GoDoughLocation>, LocationsChangedListener, MyLocationListener {
	private static final long serialVersionUID = 1L;
	private LocationListAdapter adapter;
	private ClusterManager<GoDoughLocation> mClusterManager;
	private BitmapDescriptor icon;
	/**
	 * Box size used for framing; `updateMap` resets it to 25.0 on each call before any
	 * recalculation.
	 */
	private double boxDistance = 25.0;
	private GoogleMap googleMap;
	private View mapView;
	/**
	 * Uses a transparent icon, so the marker has a title but no visible pin.
	 */
	private Marker currentMarker;

	private void addCurrentMarker(GoogleMap map, LatLng latLng){
		currentMarker = map.addMarker(new MarkerOptions()
				.title(getString(R.string.lbl_my_location))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent))
				.position(latLng)) ;
	}

	/**
	 * Rebuilds every cluster item from the adapter's current contents. The my-location marker is
	 * removed and re-added at the same position. Entries with latitude or longitude exactly 0 are
	 * skipped. `cluster()` is needed for the changes to be drawn.
	 */
	private void convertLocationsToMarkers() {
		if (googleMap != null) {
			mClusterManager.clearItems();
			if (currentMarker != null) {
				LatLng position = currentMarker.getPosition();
				currentMarker.remove();
				addCurrentMarker(googleMap, position);
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				GoDoughLocation goDoughLocation = adapter.getItem(i);
				if (goDoughLocation.getLatitude() != 0f && goDoughLocation.getLongitude() != 0f) {
					mClusterManager.addItem(goDoughLocation);
				}
			}
			mClusterManager.cluster();
		}
	}

	/**
	 * Reads `googleMap` and `mClusterManager` in its constructor, so it must be built after both
	 * are set, as `initMap` does.
	 */
	private class ClusterRenderer extends DefaultClusterRenderer<GoDoughLocation> {
		public ClusterRenderer() {
			super(getActivity(), googleMap, mClusterManager);
		}

		@Override
		protected void onBeforeClusterItemRendered(GoDoughLocation item, MarkerOptions markerOptions) {
			applyItemOptions(item, markerOptions);

		}

		/**
		 * The title and snippet set here are what `MarkerInfoWindowAdapter` shows.
		 */
		protected void applyItemOptions(GoDoughLocation item, MarkerOptions markerOptions) {
			markerOptions.title(item.getName()).snippet(item.getAddress());
			super.onBeforeClusterItemRendered(item, markerOptions);
		}
	}

	public GoogleMap getGoogleMap() {
		return googleMap;
	}

	/**
	 * The host must be `LocationSearchFragmentActivity` for the adapter cast. `mapView` is kept
	 * for the width and height `updateMap` needs.
	 */
	public void initMap(GoogleMap map) {
		adapter = ((LocationSearchFragmentActivity) getActivity()).getLocationAdapter();

		googleMap = map;
		mapView = getView();
		WindowManager wm = (WindowManager) getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		if ( googleMap != null ) {

			// A 150-pixel top padding shifts controls and camera framing down.
			googleMap.setPadding(0, 150, 0, 0);
			googleMap.getUiSettings().setZoomControlsEnabled(true);

			// set to full US if map is empty to begin with
			if ( adapter.isEmpty() ) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.090240, -95.712891), 3.0f));
			}

			mClusterManager = new ClusterManager<>(getActivity(), googleMap);
			mClusterManager.setRenderer(new ClusterRenderer());

			// Point the map's listeners at the listeners implemented by the cluster manager.
			googleMap.setOnMarkerClickListener(mClusterManager);
			googleMap.setOnInfoWindowClickListener(mClusterManager);
			// Click path: map, then cluster manager, then this fragment's
			// `onClusterItemInfoWindowClick`.
			mClusterManager.setOnClusterItemInfoWindowClickListener(this);

			googleMap.setOnCameraIdleListener(mClusterManager);
			// The marker manager dispatches to per-collection adapters, which lets the custom
			// adapter below take effect.
			googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
			// Add our custom infoWindow adapter
			mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MarkerInfoWindowAdapter(getActivity().getLayoutInflater()));
		}
	}

	@Override
	public void onClusterItemInfoWindowClick(GoDoughLocation item) {
		if (item != null) {
			((LocationSearchFragment.OnSearchLocationClickListener)getActivity()).onSearchLocationClicked(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	@Override
	public void onLocationsChanged() {
		if (googleMap != null) {
			convertLocationsToMarkers();
		}
	}

	@Override
	public void onMyLocationChanged(Location location) {
		if (currentMarker == null) {
			addCurrentMarker(googleMap, new LatLng(location.getLatitude(), location.getLongitude()));
		} else {
			currentMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
		}
	}

	public void setGoogleMap(GoogleMap googleMap) {
		this.googleMap = googleMap;
	}

	/**
	 * With criteria that carry a location, it frames a box centred there with 5 pixels of padding.
	 * `boxDistance` is 25.0 unless `recalculateDistance` asks `LocationMapUtils` for a value.
	 * Without a location, it frames the default bounds, or returns when the cache is empty.
	 * `mapView` must already be laid out for its width and height to be usable.
	 */
	public void updateMap(LocationSearchCriteria criteria, boolean recalculateDistance) {
		if ( googleMap != null ) {
			try {
				// Without location permission this throws, and the my-location layer stays off.
				googleMap.setMyLocationEnabled(true);
			} catch (SecurityException se) {
				// The camera is still framed below.
			}

			if (criteria != null && criteria.getLocation() != null) {
				boxDistance = 25.0;
				if (recalculateDistance) {
					boxDistance = LocationMapUtils.computeBoxDistance(criteria);
				}
				LatLng northeast = LocationMapUtils.getCorner(criteria.getLocation(), true, boxDistance);
				LatLng southwest = LocationMapUtils.getCorner(criteria.getLocation(), false, boxDistance);
				LatLngBounds locationsBounds = new LatLngBounds(southwest, northeast);
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(locationsBounds, mapView.getWidth(), mapView.getHeight(),
						5));
			} else if (criteria == null || criteria.getLocation() == null) {
				LocationsCache cache = new LocationsCache();
				if (cache.getLocations() == null) {
					return;
				} else {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LocationMapUtils.getDefaultBounds(), mapView.getWidth(), mapView.getHeight(),
							5));
				}
			}
		}
	}

	/**
	 * Custom infoWindow for populating data of a marker.
	 */
	class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		View popupView;

		MarkerInfoWindowAdapter(LayoutInflater inflater) {
			popupView = inflater.inflate(R.layout.map_marker_popup,
					new RelativeLayout(LocationSearchMapFragment.this.getActivity()),
					false);
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Since `getInfoWindow` returns a view, the Maps API does not need this method.
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			View icon = popupView.findViewById(R.id.icon);
			TextView title = (TextView) popupView.findViewById(R.id.title);
			TextView snippet = (TextView) popupView.findViewById(R.id.snippet);
			View arrowButton = popupView.findViewById(R.id.arrow_button);

			title.setText(marker.getTitle());
			arrowButton.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(marker.getSnippet());
			return popupView;
		}
	}

}
