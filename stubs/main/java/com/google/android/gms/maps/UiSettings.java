package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's UiSettings (see README): the map's controls, kept as set.
 */
public final class UiSettings {

	private boolean zoomControlsEnabled;
	private boolean allGesturesEnabled = true;
	private boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
