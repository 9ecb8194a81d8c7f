/*
 * Builds the intent that starts the alerts screen from the application context. The nav type
 * argument is never read, so every nav type routed here opens the same screen.
 */
package com.telvatra.godough.core.alerts.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.alerts.AlertsFragmentActivity;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

/**
 * Opens the alerts feature (NavType.ALERTS): the member's alerts.
 */
public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        return new Intent(GoDoughApp.getAppContext(), AlertsFragmentActivity.class);
    }
}
