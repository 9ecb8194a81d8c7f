package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's OnStreetViewPanoramaReadyCallback (see README).
 */
public interface OnStreetViewPanoramaReadyCallback {

	void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
