/*
 * Shows one branch or ATM location, read from the host activity's intent extra "location". It
 * fills in the name, service type, distance and address, and wires the directions, call and email
 * rows. Above these sit a non-interactive map and a Street View panorama that share one area, and
 * showStreetView swaps between them. Both load asynchronously through onMapReady and
 * onStreetViewPanoramaReady, and each shows a loading overlay until its callback clears it or
 * replaces it with an unavailable message. onSaveInstanceState copies the map zoom and the
 * panorama's camera and position into fields that getBearing, getTilt, getZoom and setupStreetView
 * read. The expanded state is saved under STREET_VIEW_EXPANDED and restored in onCreateView.
 */
package com.telvatra.godough.core.locations;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.telvatra.android.util.EmailValidator;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.format.ContactIntents;
import com.telvatra.godough.core.locations.model.GoDoughLocation;

public class LocationDetailFragment extends GoDoughFragment implements OnMapReadyCallback, OnStreetViewPanoramaReadyCallback, StreetViewPanorama.OnStreetViewPanoramaChangeListener {
	private static final String DIALOG_TAG = "LocationDetailFragment";
	private static final String STREET_VIEW_EXPANDED = "STREET_VIEW_EXPANDED";
    private GoDoughLocation location;
    private TextView streetviewMsg;
	private View streetviewMsgBkg;
    private RelativeLayout streetViewSection;
	private TextView mapMsg;
	private RelativeLayout mapSection;


	private int mapHeight = 0;
	private int streetViewHeight = 0;

	/**
	 * Zoom applied when onMapReady positions the camera; onSaveInstanceState overwrites it with
	 * the map's current zoom.
	 */
	private float zoomLevel = 12;

	SupportMapFragment mapFrag;
	private transient SupportStreetViewPanoramaFragment streetViewFrag;

	/**
	 * While true, the next panorama change orients the camera and setupStreetView re-applies
	 * svLocation. onStreetViewPanoramaChange clears it after one orientation, and
	 * onSaveInstanceState sets it again.
	 */
	boolean bOrientCamera = true;

	StreetViewPanorama panorama;
	StreetViewPanoramaLocation svLocation;

	ScrollView sView;
	private transient RelativeLayout mapLayout;
    private View mapMsgBkg;

	// for setting the camera direction
	float svBearing = -9999;
	/**
	 * svBearing above and these two hold -9999 until onSaveInstanceState copies the panorama
	 * camera into them; getBearing, getTilt and getZoom treat -9999 as "nothing saved".
	 */
	float svTilt = -9999;
	float svZoom = -9999;
	private GoogleMap gmap;
	private static final long serialVersionUID = 1L;
	/**
	 * Background resource used by both the map and the Street View message overlays.
	 */
	private int noPlotViewColor = AppResources.ColorIds.mapUnavailableOverlay;
	/**
	 * Tracks which section is shown so onSaveInstanceState can store it.
	 */
	private boolean streetViewVisible = false;

	private View.OnClickListener onDirectionsClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A zero latitude or longitude is treated as "no position". With lat 0.0 and lon -80.0
			// the error dialog appears, even though the directions request itself is built from
			// the address text, not the coordinates.
			if ((location.getLatitude() != 0.0) && (location.getLongitude() != 0.0)) {
				ContactIntents.openDirections(getActivity(), location.getAddress1() + ", "
						+ location.getAddress2() + " " + location.getCity() + ", " + location.getState()
						+ " " + location.getZip());
			} else {
				// The host must be an AbstractActivity or this cast throws.
				AbstractActivity activity = (AbstractActivity) getActivity();
				activity.showDialog(
						getString(AppResources.StringIds.dg_error_title),
						getString(AppResources.StringIds.location_no_directions));

			}
		}
	};

	private View.OnClickListener onCallClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ContactIntents.call(getActivity(), location.getPhone());
		}
	};

	private View.OnClickListener onEmailClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ContactIntents.sendEmail(getActivity(), location.getEmail());
		}
	};

	/**
	 * With no saved bearing, takes the compass bearing from the panorama position to the location
	 * using Location.bearingTo, which returns -180 to 180. Negatives are shifted into 0 to 360, so
	 * a due-west result of -90 becomes 270. Once a bearing has been saved it is returned and the
	 * coordinates are ignored.
	 */
	private float getBearing(double lat1, double lon1, double lat2, double lon2) {
		if(svBearing == -9999) {
			Location loc1 = new Location("startlocation");
			loc1.setLatitude(lat1);
			loc1.setLongitude(lon1);

			Location loc2 = new Location("endlocation");
			loc2.setLatitude(lat2);
			loc2.setLongitude(lon2);

			float bearing = loc1.bearingTo(loc2);
			if(bearing < 0)bearing += 360;
			return bearing;
		} else {
			return svBearing;
		}
	}
	/**
	 * Falls back to a level tilt of 0 when no camera was saved; getZoom below does the same for
	 * zoom.
	 */
	private float getTilt() {
		if(svTilt == -9999) {
			return 0.0f;
		} else {
			return svTilt;
		}
	}
	private float getZoom() {
		if(svZoom == -9999) {
			return 0.0f;
		} else {
			return svZoom;
		}
	}

	/**
	 * Posts the work to the UI thread, so it runs after the current pass. It only moves the
	 * panorama while bOrientCamera is true, the panorama is ready and svLocation is set. If the
	 * panorama is not ready when the Runnable runs, no position is applied here.
	 */
	private void setupStreetView() {
		sView.post(new Runnable() {
			@Override
			public void run() {
				if(bOrientCamera) {
					if(panorama != null) {
						if(svLocation != null) panorama.setPosition(svLocation.position);
					}
				}
			}
		});
		// Forces the map container and scroll view to redraw after the section swap.
		mapLayout.invalidate();
		sView.invalidate();
	}

	public void clearMapMsg() {
		mapMsg.setText(null);
		mapMsg.setVisibility(View.GONE);
		// Color 0 is fully transparent, which undoes the overlay color set by showMapMsg.
		mapMsgBkg.setBackgroundColor(0);
		mapMsgBkg.setVisibility(View.GONE);
	}

	public void clearStreetViewMsg() {
		streetviewMsg.setText(null);
		streetviewMsg.setVisibility(View.GONE);
		streetviewMsgBkg.setBackgroundColor(0);
		streetviewMsgBkg.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/*
		 * Inflate the main part of the screen.
		 */
		View view = inflater.inflate(AppResources.LayoutIds.location_detail_fragment, container, false);

		mapMsg = (TextView) view.findViewById(AppResources.ViewIds.map_msg);
		mapMsgBkg = view.findViewById(AppResources.ViewIds.map_msg_bkg);

		streetviewMsg = (TextView) view.findViewById(AppResources.ViewIds.streetview_msg);
		streetviewMsgBkg = view.findViewById(AppResources.ViewIds.streetview_msg_bkg);

		// Every field set below dereferences this object, so the launching intent must carry it.
		location = (GoDoughLocation) getActivity().getIntent().getSerializableExtra("location");

		mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(AppResources.ViewIds.map);
		// The loading overlay stays up until onMapReady replaces or clears it.
		showMapMsg(AppResources.StringIds.dg_loading);
		mapFrag.getMapAsync(this);

		// Seeds the panorama target with the location's coordinates only when no saved panorama
		// location exists. The panorama id and links are left null.
		if(svLocation == null)  svLocation = new StreetViewPanoramaLocation(null, new LatLng(location.getLatitude(), location.getLongitude()), null);

		TextView name = (TextView) view.findViewById(AppResources.ViewIds.location_name);
		name.setText(location.getName());

		TextView services = (TextView) view.findViewById(AppResources.ViewIds.location_services);
		String serviceText = "";
		// Any location that is not a branch is labeled "ATM".
		if (location.isBranch() && location.isAtm()) {
			serviceText = "Branch and ATM";
		} else if (location.isBranch()) {
			serviceText = "Branch";
		} else {
			serviceText = "ATM";
		}
		services.setText(serviceText + " location");

		TextView distance = (TextView) view.findViewById(AppResources.ViewIds.location_distance);
		double mDistance = location.getDistance();
		// A distance of -1 means unknown, and the row is hidden. Otherwise it is formatted to one
		// decimal place, so 2.36 shows as "2.4 mi".
		if (mDistance == -1) {
			distance.setVisibility(View.GONE);
		} else {
			distance.setText(String.format("%.1f", mDistance) + " mi");
		}

		TextView detail = (TextView) view.findViewById(AppResources.ViewIds.location_detail);
		detail.setText(location.getAddress1() + ", " + location.getAddress2() + " " + location.getCity() + ", "
				+ location.getState() + " " + location.getZip());

		sView = (ScrollView) view.findViewById(AppResources.ViewIds.scroll_view);
		mapLayout = (RelativeLayout) view.findViewById(AppResources.ViewIds.map_layout);
		mapSection = (RelativeLayout) view.findViewById(AppResources.ViewIds.map_section);
        streetViewSection = (RelativeLayout) view.findViewById(AppResources.ViewIds.streetview_section);

		View directions = view.findViewById(AppResources.ViewIds.directions_fab);
		directions.setOnClickListener(onDirectionsClicked);

		// Directions
		LinearLayout directionsSection = (LinearLayout) view.findViewById(AppResources.ViewIds.directions_section);
		directionsSection.setOnClickListener(onDirectionsClicked);

		// Call
		TextView call_label = (TextView) view.findViewById(AppResources.ViewIds.call_label);
		LinearLayout phone_section = (LinearLayout) view.findViewById(AppResources.ViewIds.phone_section);
		if (EmailValidator.isValid(location.getPhone())) {
			call_label.setVisibility(View.VISIBLE);
			TextView number = (TextView) view.findViewById(AppResources.ViewIds.phone_number);
			number.setText(location.getPhone());
			phone_section.setVisibility(View.VISIBLE);
			// The label and the row both open the dialer with the stored phone string.
			call_label.setOnClickListener(onCallClicked);
			phone_section.setOnClickListener(onCallClicked);
		} else {
			call_label.setVisibility(View.GONE);
			phone_section.setVisibility(View.GONE);
		}

		// Email
		TextView email_label = (TextView) view.findViewById(AppResources.ViewIds.email_label);
		LinearLayout email_section = (LinearLayout) view.findViewById(AppResources.ViewIds.email_section);
		if (EmailValidator.isValid(location.getEmail())) {
			email_label.setVisibility(View.VISIBLE);
			TextView email = (TextView) view.findViewById(AppResources.ViewIds.email_address);
			email.setText(location.getEmail());
			email_section.setVisibility(View.VISIBLE);
			email_label.setOnClickListener(onEmailClicked);
			email_section.setOnClickListener(onEmailClicked);
		} else {
			email_label.setVisibility(View.GONE);
			email_section.setVisibility(View.GONE);
		}

		// Call or Email
		LinearLayout action_section = (LinearLayout) view.findViewById(AppResources.ViewIds.action_section);
		
		// If both email and phone are blank, the action row and its separator are hidden. If
		// exactly one is blank, the weight sum drops to 1 for the single remaining action.
		if (EmailValidator.isBlank(location.getEmail()) && EmailValidator.isBlank(location.getPhone())) {
			action_section.setVisibility(View.GONE);
			view.findViewById(AppResources.ViewIds.action_section_separator).setVisibility(
					View.GONE);
		} else if (EmailValidator.isBlank(location.getEmail()) || EmailValidator.isBlank(location.getPhone())) {
			action_section.setWeightSum(1);
		}

		// This overlay stays until the first panorama change either clears it or switches it to
		// "not available".
		showStreetViewMsg(AppResources.StringIds.dg_loading);
		streetViewFrag = (SupportStreetViewPanoramaFragment)
				getChildFragmentManager().findFragmentById(AppResources.ViewIds.streetview);
		streetViewFrag.getStreetViewPanoramaAsync(this);

		// Restores the expanded section. Its setupStreetView call usually runs before the panorama
		// is ready, so the posted positioning may find panorama still null.
		if (savedInstanceState != null) {
			streetViewVisible = savedInstanceState.getBoolean(STREET_VIEW_EXPANDED, false);
			if (streetViewVisible) {
				showStreetView(true);
			}

		}
		
		return view;
	}

	@Override
	public void onMapReady(GoogleMap gMap) {
		if (gMap != null) {
			gmap = gMap;
			// setMyLocationEnabled throws SecurityException without location permission; the
			// exception is swallowed so the rest of the map setup still runs.
			try {
				// Without location permission (denied, then continued) the map shows no position.
				gMap.setMyLocationEnabled(true);
			} catch (SecurityException se) {
			}
            // All gestures and controls are off, so the map acts as a static preview.
            gMap.getUiSettings().setAllGesturesEnabled(false);
            gMap.getUiSettings().setMyLocationButtonEnabled(false);
            gMap.getUiSettings().setZoomControlsEnabled(false);

			if ((location.getLatitude() != 0.0) && (location.getLongitude() != 0.0)) {
				gMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));
			}
			// The camera moves even for zero coordinates; the no-plot overlay below then covers
			// that view.
			gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), zoomLevel));

			if ((location.getLatitude() == 0.0) || (location.getLongitude() == 0.0)) {
				showMapMsg(AppResources.StringIds.location_no_plot);
			} else {
				clearMapMsg();
			}
		} else {
			showMapMsg(AppResources.StringIds.location_no_plot);
		}
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem menuItem){
		// The host activity forwards the map/street menu taps here to swap the sections.
		if (menuItem.getItemId() == AppResources.ViewIds.menu_street){
			showStreetView(true);
			return true;
		}
		if (menuItem.getItemId() == AppResources.ViewIds.menu_map){
			showStreetView(false);
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Captures the current map zoom and panorama camera into fields before the view goes away,
		// and re-arms orientation for the next panorama change.
		mapHeight = mapLayout.getHeight();
		bOrientCamera = true;
		if(gmap != null) {
			zoomLevel = gmap.getCameraPosition().zoom;
		}

		if(streetViewFrag != null) {
			if(panorama != null) {
				StreetViewPanoramaCamera camera = panorama.getPanoramaCamera();
				svBearing = camera.bearing;
				svTilt = camera.tilt;
				svZoom = camera.zoom;
				svLocation = panorama.getLocation();
			}
		}

		outState.putBoolean(STREET_VIEW_EXPANDED, streetViewVisible);

	}

	@Override
	public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
		// A null location means the panorama found no imagery at the requested position.
		if (location != null) {
			if (bOrientCamera) {
				float bearing = getBearing(location.position.latitude, location.position.longitude,
						LocationDetailFragment.this.location.getLatitude(), LocationDetailFragment.this.location.getLongitude());
				StreetViewPanoramaCamera newCamera = new StreetViewPanoramaCamera.Builder()
						.bearing(bearing)
						.tilt(getTilt())
						.zoom(getZoom())
						.build();
				// A duration of 0 applies the new camera at once. Clearing bOrientCamera keeps
				// later moves by the user from being overridden.
				panorama.animateTo(newCamera, 0L);
				bOrientCamera = false;
			}
			clearStreetViewMsg();
		} else {
			showStreetViewMsg(AppResources.StringIds.streetview_not_available);
		}
	}

	@Override
	public void onStreetViewPanoramaReady(StreetViewPanorama gsvPano) {
		// Only registers the listener; the panorama gets a position only through setupStreetView.
		gsvPano.setOnStreetViewPanoramaChangeListener(this);
		panorama = gsvPano;
	}

	public void showMapMsg(int resId) {
		mapMsg.setText(resId);
		mapMsg.setVisibility(View.VISIBLE);
		mapMsgBkg.setBackgroundResource(noPlotViewColor);
		mapMsgBkg.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows exactly one of the two sections; showing Street View also runs setupStreetView to
	 * position the panorama.
	 */
	public void showStreetView(boolean show) {

		if (show) {
			streetViewVisible = true;

			setupStreetView();
			mapSection.setVisibility(View.GONE);
			streetViewSection.setVisibility(View.VISIBLE);
		} else {
			streetViewVisible = false;

            mapSection.setVisibility(View.VISIBLE);
            streetViewSection.setVisibility(View.GONE);
		}
	}

	public void showStreetViewMsg(int resId) {
		streetviewMsg.setText(resId);
		streetviewMsg.setVisibility(View.VISIBLE);
		streetviewMsgBkg.setBackgroundResource(noPlotViewColor);
		streetviewMsgBkg.setVisibility(View.VISIBLE);
	}

}
