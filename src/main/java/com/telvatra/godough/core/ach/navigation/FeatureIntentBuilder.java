/*
 * ACH variant of the base feature intent builder: whatever navigation type is passed, the launch
 * page is ACHFragmentActivity, started with the RELOAD_LIST extra set to true.
 */
package com.telvatra.godough.core.ach.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ach.ACHFragmentActivity;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {

    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        Intent launchIntent = new Intent(GoDoughApp.getAppContext(), ACHFragmentActivity.class);
        launchIntent.putExtra(ACHFragmentActivity.RELOAD_LIST, true);
        return launchIntent;
    }
}
