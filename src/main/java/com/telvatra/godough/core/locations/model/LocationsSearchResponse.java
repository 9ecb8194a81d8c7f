package com.telvatra.godough.core.locations.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * The answer to a location search: the place the search text names (null when the server can't
 * place it), and whether any of the bank's locations are near it.
 */
@TypeAnnotation
public class LocationsSearchResponse implements GoDoughType {
	private static final long serialVersionUID = 1L;

	private Place location;
	private boolean nearby;

	public Place getLocation() {
		return location;
	}

	public boolean isNearby() {
		return nearby;
	}

	@TypeAnnotation
	public static class Place implements GoDoughType {
		private static final long serialVersionUID = 1L;

		private double latitude;
		private double longitude;

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}
}
