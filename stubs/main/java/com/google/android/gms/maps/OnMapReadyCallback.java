package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's OnMapReadyCallback (see README).
 */
public interface OnMapReadyCallback {

	void onMapReady(GoogleMap map);
}
