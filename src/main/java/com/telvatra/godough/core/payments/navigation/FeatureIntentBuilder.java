/*
 * Builds the payments feature's Intents on top of the core navigation builder, using the app
 * instance as context. Both methods ignore navType.
 */
package com.telvatra.godough.core.payments.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.payments.PaymentsTabsFragmentActivity;
import com.telvatra.godough.core.payments.payments.PaymentAddFragmentActivity;

/**
 * FeatureIntentBuilder
 * 
 */
public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder
{
	@Override
	public Intent getLaunchPage(NavigationConfig.NavType navType)
	{
		// The launch page always opens the payments tabs screen.
		return new Intent(GoDoughApp.getInstance(), PaymentsTabsFragmentActivity.class);
	}

	@Override
	public Intent getPageWithData(NavigationConfig.NavType navType, Object data)
	{
		Intent i = new Intent(GoDoughApp.getInstance(), PaymentAddFragmentActivity.class);
		// The data must be a GoDoughAccount or null, because any other type throws
		// ClassCastException at this cast.
		i.putExtra("EXTRA_ACCOUNT", (GoDoughAccount)data);
		return i;
	}

}
