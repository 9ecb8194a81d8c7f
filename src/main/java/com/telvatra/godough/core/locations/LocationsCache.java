package com.telvatra.godough.core.locations;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.locations.model.GoDoughLocation;

import java.util.List;

/**
 * The bank's branches and ATMs as last loaded, shared by every instance: kept among the app's
 * attributes, so they are dropped with the session's state.
 */
public class LocationsCache {
	private static final String LOCATIONS = LocationsCache.class.getName() + ".LOCATIONS";

	/**
	 * Null until the locations have been loaded.
	 */
	@SuppressWarnings("unchecked")
	public List<GoDoughLocation> getLocations() {
		return (List<GoDoughLocation>) GoDoughApp.getAttribute(LOCATIONS);
	}

	public void setLocations(List<GoDoughLocation> locations) {
		GoDoughApp.putAttribute(LOCATIONS, locations);
	}

	public void clear() {
		GoDoughApp.removeAttribute(LOCATIONS);
	}
}
