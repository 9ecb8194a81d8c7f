/*
 * Builds the intent that starts the manage-cards screen from the application context. The nav type
 * argument is never read, so every nav type routed here opens the same screen.
 */
package com.telvatra.godough.core.cards.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.cards.ManageCardsFragmentActivity;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

/**
 * Opens the cards feature (NavType.MAINTENANCE): the member's cards.
 */
public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        return new Intent(GoDoughApp.getAppContext(), ManageCardsFragmentActivity.class);
    }
}
