package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Maps SDK's SupportStreetViewPanoramaFragment (see SupportMapFragment and
 * README). Its view is empty: the stand-in has no street imagery.
 */
public class SupportStreetViewPanoramaFragment extends Fragment {

	private final StreetViewPanorama panorama = new StreetViewPanorama();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onStreetViewPanoramaReady(panorama);
			}
		});
	}
}
