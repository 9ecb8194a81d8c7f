/*
 * Builds the intents the deposit feature navigates with. The launch page always opens the deposit
 * review screen, and a page with data opens the check deposit screen carrying the given account;
 * navType is ignored by both.
 */
package com.telvatra.godough.core.rda.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.rda.DepositCheckFragmentActivity;
import com.telvatra.godough.core.rda.DepositReviewFragmentActivity;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder
{
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType)
    {
        Intent intent = new Intent(GoDoughApp.getAppContext(), DepositReviewFragmentActivity.class);
        return intent;
    }

    @Override
    public Intent getPageWithData(NavigationConfig.NavType navType, Object dataObject)
    {
        Intent intent = new Intent(GoDoughApp.getAppContext(), DepositCheckFragmentActivity.class);
        // dataObject must be a GoDoughAccount or null, or this cast throws ClassCastException; the
        // check screen reads it back under "EXTRA_ACCOUNT".
        intent.putExtra("EXTRA_ACCOUNT", (GoDoughAccount)dataObject);

        return intent;
    }
}
