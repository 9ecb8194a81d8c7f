/*
 * Unlike the library class, only the interval can be read back.
 */
package com.google.android.gms.location;

/**
 * Stand-in for play-services-location's LocationRequest (see PositionSource and README): how
 * often positions are wanted.
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private int priority = PRIORITY_HIGH_ACCURACY;
	private long interval = 3600000;
	private long fastestInterval = 600000;

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
