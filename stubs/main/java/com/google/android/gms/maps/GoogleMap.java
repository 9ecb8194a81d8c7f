package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for the Maps SDK's GoogleMap (play-services-maps is served only for AndroidX
 * fragments, see README). A map is a renderer: this one draws each marker as a row showing its
 * title, a tap on it shows the marker's info window, and a tap on the window tells the
 * info-window listener. It keeps the camera position and the settings, and, like the SDK,
 * refuses the my-location layer without a location permission.
 */
public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	private final FrameLayout view;
	private final LinearLayout markers;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private View infoWindow;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnCameraIdleListener onCameraIdleListener;

	/**
	 * Draws into this view (made by the map fragment).
	 */
	GoogleMap(FrameLayout view) {
		this.view = view;
		markers = new LinearLayout(view.getContext());
		markers.setOrientation(LinearLayout.VERTICAL);
		view.addView(markers);
	}

	public Marker addMarker(MarkerOptions options) {
		TextView row = new TextView(view.getContext());
		row.setText(options.getTitle());
		final Marker marker = new Marker(options, row);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
			}
		});
		markers.addView(row);
		return marker;
	}

	private void showInfoWindow(final Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			window = new TextView(view.getContext());
			((TextView) window).setText(marker.getTitle());
		}
		if (infoWindow != null) {
			view.removeView(infoWindow);
		}
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		infoWindow = window;
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		view.addView(window);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * A box is shown from its centre, at the zoom at which its larger side spans the map.
	 */
	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			double span = Math.max(update.bounds.northeast.latitude - update.bounds.southwest.latitude,
					update.bounds.northeast.longitude - update.bounds.southwest.longitude);
			float zoom = span <= 0 ? 21 : (float) Math.max(2, Math.min(21, Math.log(360 / span) / Math.log(2)));
			cameraPosition = new CameraPosition(update.bounds.getCenter(), zoom);
		} else {
			cameraPosition = update.position;
		}
		if (onCameraIdleListener != null) {
			onCameraIdleListener.onCameraIdle();
		}
	}

	public void setPadding(int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
	}

	/**
	 * @throws SecurityException without the coarse or fine location permission, as the SDK does
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		onCameraIdleListener = listener;
	}
}
