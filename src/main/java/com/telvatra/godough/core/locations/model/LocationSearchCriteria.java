package com.telvatra.godough.core.locations.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.telvatra.godough.core.locations.LocationsCache;

import java.util.List;

/**
 * What the locations are looked up around: a search text, or a point (the device's position, or
 * the place a search found). The point of the latest criteria made from one is where the
 * locations' distances are measured from, until clear().
 */
public class LocationSearchCriteria {
	/**
	 * Miles from a point within which a location counts as near it.
	 */
	public static final double RANGE_MILES = 50;
	private static final double METERS_PER_MILE = 1609.344;

	private static LatLng current;

	private final String searchText;
	private final LatLng location;

	public LocationSearchCriteria(String searchText) {
		this.searchText = searchText;
		this.location = null;
	}

	public LocationSearchCriteria(double latitude, double longitude) {
		this.searchText = null;
		this.location = new LatLng(latitude, longitude);
		current = location;
	}

	public String getSearchText() {
		return searchText;
	}

	/**
	 * The point, or null for a search text.
	 */
	public LatLng getLocation() {
		return location;
	}

	/**
	 * Forgets the point distances are measured from.
	 */
	public static void clear() {
		current = null;
	}

	/**
	 * Whether any of the loaded locations is within range of this position.
	 */
	public static boolean isWithinRange(Location position) {
		List<GoDoughLocation> locations = new LocationsCache().getLocations();
		if (locations != null) {
			LatLng from = new LatLng(position.getLatitude(), position.getLongitude());
			for (GoDoughLocation location : locations) {
				if (location.getLatitude() != 0 && location.getLongitude() != 0
						&& miles(from, location.getLatitude(), location.getLongitude()) <= RANGE_MILES) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Miles from the current point, or -1 when there is none.
	 */
	static double distanceFromCurrent(double latitude, double longitude) {
		return current == null ? -1 : miles(current, latitude, longitude);
	}

	public static double miles(LatLng from, double latitude, double longitude) {
		float[] meters = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, latitude, longitude, meters);
		return meters[0] / METERS_PER_MILE;
	}
}
