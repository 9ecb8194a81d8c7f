/*
 * Supplies the About feature's launch intent: whatever page type is passed in, the result is an
 * explicit intent that opens AboutFragmentActivity from the application context.
 */
package com.telvatra.godough.core.about.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.about.AboutFragmentActivity;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

/**
 * Provides an {@link android.content.Intent} for the About page.
 */
public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {

    @Override
    public Intent getLaunchPage(NavigationConfig.NavType pageType) {

        // pageType is ignored, so every About navigation lands on the same activity.
        return new Intent(GoDoughApp.getContext(), AboutFragmentActivity.class);
    }
}
