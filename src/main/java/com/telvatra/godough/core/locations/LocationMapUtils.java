package com.telvatra.godough.core.locations;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.telvatra.godough.core.locations.model.GoDoughLocation;
import com.telvatra.godough.core.locations.model.LocationSearchCriteria;

import java.util.List;

/**
 * Boxes for the map camera, in miles around a point or around the loaded locations.
 */
final class LocationMapUtils {
	private static final double MILES_PER_DEGREE = 69.0;

	private LocationMapUtils() {
	}

	/**
	 * Miles from the criteria's point to the nearest loaded location, so that a box of that size
	 * shows it; the search range when none is loaded.
	 */
	static double computeBoxDistance(LocationSearchCriteria criteria) {
		double nearest = LocationSearchCriteria.RANGE_MILES;
		List<GoDoughLocation> locations = new LocationsCache().getLocations();
		if (locations != null) {
			for (GoDoughLocation location : locations) {
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					nearest = Math.min(nearest, LocationSearchCriteria.miles(criteria.getLocation(), location.getLatitude(),
							location.getLongitude()));
				}
			}
		}
		return nearest;
	}

	/**
	 * The corner of the box whose sides are this many miles north and east (or south and west)
	 * of the point.
	 */
	static LatLng getCorner(LatLng point, boolean northeast, double distance) {
		double latitudeDelta = distance / MILES_PER_DEGREE;
		double longitudeDelta = distance / (MILES_PER_DEGREE * Math.cos(Math.toRadians(point.latitude)));
		int sign = northeast ? 1 : -1;
		return new LatLng(point.latitude + sign * latitudeDelta, point.longitude + sign * longitudeDelta);
	}

	/**
	 * The box around every loaded location that has a position; the continental United States
	 * when there is none.
	 */
	static LatLngBounds getDefaultBounds() {
		double south = 90;
		double west = 180;
		double north = -90;
		double east = -180;
		List<GoDoughLocation> locations = new LocationsCache().getLocations();
		if (locations != null) {
			for (GoDoughLocation location : locations) {
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					south = Math.min(south, location.getLatitude());
					north = Math.max(north, location.getLatitude());
					west = Math.min(west, location.getLongitude());
					east = Math.max(east, location.getLongitude());
				}
			}
		}
		if (south > north) {
			return new LatLngBounds(new LatLng(24.5, -124.8), new LatLng(49.4, -66.9));
		}
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}
}
