package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps utility library's ClusterItem (see README): something placed on the map
 * by a ClusterManager.
 */
public interface ClusterItem {

	LatLng getPosition();
}
