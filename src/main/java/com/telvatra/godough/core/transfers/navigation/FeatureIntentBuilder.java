/*
 * Points navigation for the transfers feature at TransfersFragmentActivity, and both methods
 * ignore navType. The data variant also attaches an account to the intent.
 */
package com.telvatra.godough.core.transfers.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.transfers.TransfersFragmentActivity;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        return new Intent(GoDoughApp.getInstance(), TransfersFragmentActivity.class);
    }

    @Override
    public Intent getPageWithData(NavigationConfig.NavType navType, Object data){
        // data must be a GoDoughAccount or null, or the cast fails with ClassCastException. The
        // account is stored under the literal key "EXTRA_ACCOUNT", which the receiving side must
        // read by that same name.
        Intent intent = new Intent(GoDoughApp.getInstance(), TransfersFragmentActivity.class);
        intent.putExtra("EXTRA_ACCOUNT",(GoDoughAccount) data);
        return intent;
    }
}
