/*
 * Picks the activity that opens the accounts feature. A STATEMENTS navigation type launches the
 * statement list activity. Every other type, including null (which fails the equality check),
 * falls through to the accounts activity.
 */
package com.telvatra.godough.core.accounts.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.accounts.statements.StatementFragmentActivity;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType){
        Intent intent;
        if (navType == NavigationConfig.NavType.STATEMENTS) {
            intent = new Intent(GoDoughApp.getAppContext(), StatementFragmentActivity.class);
        } else {
            intent = new Intent(GoDoughApp.getAppContext(), AccountsFragmentActivity.class);
        }
        return intent;
    }
}
