package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maps utility library's ClusterManager (see README): it keeps the items, and
 * cluster() has the renderer put each one on the map as a marker of its marker collection (the
 * stand-in map draws no clusters, so items are not grouped by zoom). Set as the map's listeners,
 * it tells its item listener of a tap on an item's info window.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener {

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	private final MarkerManager markerManager = new MarkerManager();
	private final MarkerManager.Collection markers = markerManager.newCollection();
	private final List<T> items = new ArrayList<>();
	private final Map<Marker, T> rendered = new HashMap<>();
	private DefaultClusterRenderer<T> renderer;
	private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

	public ClusterManager(Context context, GoogleMap map) {
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public MarkerManager getMarkerManager() {
		return markerManager;
	}

	public MarkerManager.Collection getMarkerCollection() {
		return markers;
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		onClusterItemInfoWindowClickListener = listener;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	/**
	 * Draws the items kept now, in place of those drawn before.
	 */
	public void cluster() {
		markers.clear();
		rendered.clear();
		for (T item : items) {
			Marker marker = renderer.render(item);
			markers.add(marker);
			rendered.put(marker, item);
		}
	}

	@Override
	public void onCameraIdle() {
		// Items are not grouped by zoom here, so a camera move changes no marker.
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		T item = rendered.get(marker);
		if (item != null && onClusterItemInfoWindowClickListener != null) {
			onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
		}
	}
}
