package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's StreetViewPanoramaLocation (see README): a panorama's place.
 */
public class StreetViewPanoramaLocation {

	public final LatLng position;
	public final String panoId;

	/**
	 * @param links the neighbouring panoramas' links (the stand-in has none)
	 */
	public StreetViewPanoramaLocation(Object[] links, LatLng position, String panoId) {
		this.position = position;
		this.panoId = panoId;
	}
}
