package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Maps SDK's CameraUpdate (see README): a camera position, or a box the camera
 * is to show.
 */
public final class CameraUpdate {

	final CameraPosition position;
	final LatLngBounds bounds;

	CameraUpdate(CameraPosition position, LatLngBounds bounds) {
		this.position = position;
		this.bounds = bounds;
	}
}
