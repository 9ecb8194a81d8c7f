package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for play-services-location's LocationListener (the fused position source needs Play
 * services, which this device lacks; see PositionSource and README).
 */
public interface LocationListener {

	void onLocationChanged(Location location);
}
