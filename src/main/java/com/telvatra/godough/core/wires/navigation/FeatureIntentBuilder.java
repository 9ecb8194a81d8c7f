/*
 * Builds the launch intent for the wires feature. It picks the tabbed wires activity when user
 * settings exist and enable tabbed wires, and the plain wires activity otherwise. The chosen
 * activity's RELOAD_LIST extra is set to true.
 */
package com.telvatra.godough.core.wires.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.wires.WiresFragmentActivity;
import com.telvatra.godough.core.wires.WiresTabbedFragmentActivity;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {

    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        Intent intent = new Intent();

        String mode;
        // The null check makes launch fall back to the non-tabbed activity when no user settings
        // are loaded.
        if (GoDoughApp.getUserSettings() != null && GoDoughApp.getUserSettings().isTabbedWiresEnabled()) {
            intent.setClass(GoDoughApp.getCurrentActivity(), WiresTabbedFragmentActivity.class);
            mode = WiresTabbedFragmentActivity.RELOAD_LIST;

        } else {
            intent.setClass(GoDoughApp.getCurrentActivity(), WiresFragmentActivity.class);
            mode = WiresFragmentActivity.RELOAD_LIST;
        }

        intent.putExtra(mode, true);

        return intent;
    }
}
