package com.telvatra.godough.core.locations;

/**
 * Told when the locations shown (the host's adapter) have changed.
 */
interface LocationsChangedListener {
	void onLocationsChanged();
}
