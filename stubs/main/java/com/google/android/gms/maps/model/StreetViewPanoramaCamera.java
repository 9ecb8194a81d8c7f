package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's StreetViewPanoramaCamera (see README): where a panorama looks.
 */
public final class StreetViewPanoramaCamera {

	public final float zoom;
	public final float tilt;
	public final float bearing;

	/**
	 * Keeps the three values as given, unlike the SDK, which checks tilt's range and wraps bearing
	 * into 0–360.
	 */
	public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static final class Builder {
		private float zoom;
		private float tilt;
		private float bearing;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			this.tilt = tilt;
			return this;
		}

		public Builder bearing(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public StreetViewPanoramaCamera build() {
			return new StreetViewPanoramaCamera(zoom, tilt, bearing);
		}
	}
}
