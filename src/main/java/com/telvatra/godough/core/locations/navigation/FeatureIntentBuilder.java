/*
 * Subclasses the core feature intent builder so that every navigation type opens the location
 * search activity, built against the application context rather than a caller's activity.
 */
package com.telvatra.godough.core.locations.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.locations.LocationSearchFragmentActivity;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {

	public FeatureIntentBuilder() {
		super();
	}

	@Override
	public Intent getLaunchPage(NavigationConfig.NavType type) {
		return new Intent(GoDoughApp.getContext(), LocationSearchFragmentActivity.class);
	}	
}
