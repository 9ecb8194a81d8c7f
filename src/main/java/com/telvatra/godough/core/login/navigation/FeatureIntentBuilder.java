/*
 * Maps a navigation type to an Intent for the matching login-area screen, overriding the core
 * builder that shares this simple name. Each call builds a new Intent against the application
 * context. The two-factor case also sets an action so that screen knows it was opened from a
 * feature. Any type not matched falls through to the login screen.
 */
package com.telvatra.godough.core.login.navigation;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.login.ContactUsFragmentActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.MFAChallengeFragmentActivity;
import com.telvatra.godough.core.login.PasswordChangeFragmentActivity;
import com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class FeatureIntentBuilder extends com.telvatra.godough.core.navigation.FeatureIntentBuilder {
    @Override
    public Intent getLaunchPage(NavigationConfig.NavType type) {
        // The checks call equals on the type itself, so a null type throws NullPointerException
        // instead of reaching the login fallback.
        if (type.equals(NavigationConfig.NavType.PASSWORDCHANGE)) {
            return new Intent(GoDoughApp.getContext(), PasswordChangeFragmentActivity.class);
        } else if (type.equals(NavigationConfig.NavType.MFA)) {
            return new Intent(GoDoughApp.getContext(), MFAChallengeFragmentActivity.class);
        } else if (type.equals((NavigationConfig.NavType.TFA))) {
            Intent i = new Intent(GoDoughApp.getContext(), TwoFactorFragmentActivity.class);
            // This action is what tells TwoFactorFragmentActivity it was opened from a feature
            // rather than from sign-in.
            i.setAction(TwoFactorFragmentActivity.TFA_FROM_FEATURE);
            return i;
        } else if (type.equals(NavigationConfig.NavType.CONTACTUS)) {
            return new Intent(GoDoughApp.getContext(), ContactUsFragmentActivity.class);
        } else {
            return new Intent(GoDoughApp.getContext(), LoginFragmentActivity.class);
        }
    }
}
