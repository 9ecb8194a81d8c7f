package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for play-services-location's LocationServices (see PositionSource and README): its
 * API, added to a GoogleApiClient, gives the client the stand-in position source, and
 * FusedLocationApi reads positions from it.
 */
public class LocationServices {

	static final Api.ClientKey<PositionSource> CLIENT_KEY = new Api.ClientKey<PositionSource>();

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API",
			new PositionSource.Builder(), CLIENT_KEY);

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}
}
