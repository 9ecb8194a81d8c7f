package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Maps SDK's Marker (see README): a marker on the stand-in map, drawn by it as
 * a view.
 */
public final class Marker {

	private LatLng position;
	private final String title;
	private final String snippet;
	private final View view;

	/**
	 * Made by the stand-in GoogleMap, which draws it as this view.
	 */
	public Marker(MarkerOptions options, View view) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.view = view;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void remove() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
