package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for play-services-location's FusedLocationProviderApi (see PositionSource and README):
 * the position source of a connected GoogleApiClient.
 */
public final class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	/**
	 * The device's position, or null when it has none.
	 *
	 * @throws SecurityException without a location permission, as the fused provider does
	 */
	public Location getLastLocation(GoogleApiClient client) {
		return client.getClient(LocationServices.CLIENT_KEY).lastLocation();
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		client.getClient(LocationServices.CLIENT_KEY).requestUpdates(request, listener);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		client.getClient(LocationServices.CLIENT_KEY).removeUpdates(listener);
	}
}
