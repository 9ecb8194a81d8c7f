package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the maps utility library's MarkerManager (the library is built on the Maps SDK,
 * see README): markers kept in collections, each collection with its own info-window adapter;
 * set as the map's adapter, it hands each marker to its collection's one.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter {

	private final List<Collection> collections = new ArrayList<>();

	public Collection newCollection() {
		Collection collection = new Collection();
		collections.add(collection);
		return collection;
	}

	private Collection collectionOf(Marker marker) {
		for (Collection collection : collections) {
			if (collection.markers.contains(marker)) {
				return collection;
			}
		}
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Collection collection = collectionOf(marker);
		return collection == null || collection.infoWindowAdapter == null ? null : collection.infoWindowAdapter.getInfoWindow(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
		Collection collection = collectionOf(marker);
		return collection == null || collection.infoWindowAdapter == null ? null : collection.infoWindowAdapter.getInfoContents(marker);
	}

	public class Collection {
		private final Set<Marker> markers = new HashSet<>();
		private GoogleMap.InfoWindowAdapter infoWindowAdapter;

		public void add(Marker marker) {
			markers.add(marker);
		}

		public void clear() {
			for (Marker marker : markers) {
				marker.remove();
			}
			markers.clear();
		}

		public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
			infoWindowAdapter = adapter;
		}
	}
}
