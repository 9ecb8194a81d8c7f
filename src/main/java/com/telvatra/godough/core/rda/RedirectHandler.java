/*
 * Intercepts errors whose message names a redirect type and, for the deposit terms and
 * registration types, replaces the current activity with the registration screen. The message is
 * upper-cased and mapped to a GoDoughRedirect type. The matching case picks the REDIRECT_TO target
 * and, for terms, whether terms are being collected. True is returned only after the new screen
 * starts and the current one finishes. Any other type, or a null activity, returns false.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.rda.registration.RDARegistrationFragmentActivity;
import com.telvatra.godough.exception.DetailedException;

import java.util.Locale;

public class RedirectHandler implements ErrorDialogHandler.ErrorInterceptor {

    @Override
    public boolean intercept(AbstractActivity activity, DetailedException e) {
        if (activity != null) {
            GoDoughRedirect redirect = new GoDoughRedirect(
                    GoDoughRedirect.RedirectType.fromString(e.getMessage().toUpperCase(Locale.US)));
            Intent redirectedIntent = null;
            switch (redirect.getType()) {
                // Both terms cases go to target 1 and differ only in EXTRA_IS_TANDC_COLLECT.
                // Registration goes to target 2 and sets no terms flag.
                case RDATERMSANDCONDITIONS:
                    redirectedIntent = new Intent(GoDoughApp.getContext(),
                            RDARegistrationFragmentActivity.class);
                    redirectedIntent.putExtra("REDIRECT_TO", 1);
                    redirectedIntent.putExtra("EXTRA_IS_TANDC_COLLECT", false);
                    break;
                case RDACOLLECTTERMSANDCONDITIONS:
                    redirectedIntent = new Intent(GoDoughApp.getContext(),
                            RDARegistrationFragmentActivity.class);
                    redirectedIntent.putExtra("REDIRECT_TO", 1);
                    redirectedIntent.putExtra(
                            "EXTRA_IS_TANDC_COLLECT", true);
                    break;
                case RDAREGISTRATION:
                    redirectedIntent = new Intent(GoDoughApp.getContext(),
                        RDARegistrationFragmentActivity.class);
                    redirectedIntent.putExtra("REDIRECT_TO", 2);
                    break;
                default:
                    return false;
            }
            activity.startActivity(redirectedIntent);
            activity.finish();
            return true;
        } else {
            return false;
        }

    }
}
