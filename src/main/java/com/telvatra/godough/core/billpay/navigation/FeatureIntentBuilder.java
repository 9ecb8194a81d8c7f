package com.telvatra.godough.core.billpay.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.billpay.BillPayFragmentActivity;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

/**
 * Determines which activity should be launched for BillPay.
 */
public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {

    /**
     * Returns an intent for <code>BillPayFragmentActivity</code> without
     * passing data.
     * 
     * @param navType
     *            - the navigation type.
     */
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType navType) {
        // navType is ignored; every launch opens the same activity with no extras.
        return new Intent(GoDoughApp.getContext(), BillPayFragmentActivity.class);
    }

    /**
     * Returns an intent for <code>BillPayFragmentActivity</code> carrying the
     * given account.
     * 
     * @param navType
     *            - the navigation type.
     * @param data
     * - a <code>GoDoughAccount</code> object instance.
     */
    @Override
    public Intent getPageWithData(NavigationConfig.NavType navType, Object data) {
        // navType is ignored here as well.
        Intent intent = new Intent(GoDoughApp.getContext(), BillPayFragmentActivity.class);
        // data must be a GoDoughAccount or null, or the cast throws. The key is the contract with
        // the receiving activity, so renaming it on one side only loses the account.
        intent.putExtra("EXTRA_ACCOUNT", (GoDoughAccount) data);
        return intent;
    }
}
