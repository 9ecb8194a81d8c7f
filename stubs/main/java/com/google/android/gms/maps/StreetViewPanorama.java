package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

/**
 * Stand-in for the Maps SDK's StreetViewPanorama (see README). It has no street imagery: moved
 * to a position, it finds no panorama there and tells its change listener so (a null location),
 * as the SDK does for a place without one. It keeps its camera.
 */
public class StreetViewPanorama {

	public interface OnStreetViewPanoramaChangeListener {
		void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
	}

	private OnStreetViewPanoramaChangeListener changeListener;
	private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);

	StreetViewPanorama() {
	}

	public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
		changeListener = listener;
	}

	public void setPosition(LatLng position) {
		if (changeListener != null) {
			changeListener.onStreetViewPanoramaChange(null);
		}
	}

	public StreetViewPanoramaLocation getLocation() {
		return null;
	}

	public StreetViewPanoramaCamera getPanoramaCamera() {
		return camera;
	}

	public void animateTo(StreetViewPanoramaCamera camera, long duration) {
		this.camera = camera;
	}
}
