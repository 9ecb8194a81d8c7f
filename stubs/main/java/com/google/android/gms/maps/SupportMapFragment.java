package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's SupportMapFragment (play-services-maps is served only from 17.0.0,
 * whose fragment is an AndroidX one that the app's support-library screens can't hold; see
 * README). Its view is the stand-in GoogleMap's drawing; callbacks asked for with getMapAsync are
 * called on the main thread once the map exists.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map = new GoogleMap(view);
		for (OnMapReadyCallback callback : waiting) {
			deliver(callback);
		}
		waiting.clear();
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null) {
			waiting.add(callback);
		} else {
			deliver(callback);
		}
	}

	private void deliver(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
