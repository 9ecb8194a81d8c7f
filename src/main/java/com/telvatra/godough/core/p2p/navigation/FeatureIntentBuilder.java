/*
 * Builds intents that open the P2P activity from the app context, whatever target page is asked
 * for. The data variant also attaches an account.
 */
package com.telvatra.godough.core.p2p.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.p2p.P2PFragmentActivity;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {

    @Override
    public Intent getLaunchPage(NavigationConfig.NavType targetPage) {
        return new Intent( GoDoughApp.getAppContext(), P2PFragmentActivity.class );
    }

    @Override
    public Intent getPageWithData(NavigationConfig.NavType targetPage, Object data) {
        Intent i = new Intent( GoDoughApp.getAppContext(), P2PFragmentActivity.class );
        // data must be a GoDoughAccount or null, otherwise the cast throws ClassCastException; it
        // is stored under the EXTRA_ACCOUNT key.
        i.putExtra( "EXTRA_ACCOUNT", (GoDoughAccount)data );
        return i;
    }
}
