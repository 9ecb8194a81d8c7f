package com.telvatra.godough.core.locations;

import android.location.Location;

/**
 * Told of each new position of the device.
 */
interface MyLocationListener {
	void onMyLocationChanged(Location location);
}
