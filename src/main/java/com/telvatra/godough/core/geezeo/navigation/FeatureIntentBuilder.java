/*
 * Overrides the base navigation builder's launch page so that the PFM feature opens
 * GeezeoTabbedFragmentActivity.
 */
package com.telvatra.godough.core.geezeo.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.geezeo.GeezeoTabbedFragmentActivity;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {

	/**
	 * type is ignored: every call returns a new intent for the same activity.
	 */
	@Override
	public Intent getLaunchPage(NavigationConfig.NavType type) {
		
		Intent intent = new Intent();
		
		intent.setClass(GoDoughApp.getInstance(), GeezeoTabbedFragmentActivity.class);
		
		return intent;
	}

}
