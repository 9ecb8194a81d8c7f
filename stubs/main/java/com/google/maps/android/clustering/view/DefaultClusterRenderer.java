package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/**
 * Stand-in for the maps utility library's DefaultClusterRenderer (see README): puts an item on
 * the map as a marker at its position, with the options that onBeforeClusterItemRendered sets.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

	private final GoogleMap map;

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	/**
	 * Called by the stand-in ClusterManager for each item it draws.
	 */
	public Marker render(T item) {
		MarkerOptions options = new MarkerOptions().position(item.getPosition());
		onBeforeClusterItemRendered(item, options);
		return map.addMarker(options);
	}
}
