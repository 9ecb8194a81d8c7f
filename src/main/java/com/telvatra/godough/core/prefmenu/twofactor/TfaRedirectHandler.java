/*
 * Error interceptor that turns a TFA redirect error into navigation to the two factor page. The
 * page is launched from the owning fragment, so its result returns to that fragment's
 * onActivityResult.
 */
package com.telvatra.godough.core.prefmenu.twofactor;

import android.content.Intent;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ErrorDialogHandler;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.exception.DetailedException;

import java.util.Locale;

/**
 * Intercepts any {@link DetailedException} whose message maps to a TFA redirect and opens
 * the two factor authentication page.
 */

public class TfaRedirectHandler implements ErrorDialogHandler.ErrorInterceptor {

  private TFAPageFragment fragment;

  public TfaRedirectHandler (TFAPageFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Upper-cases the message with Locale.US so the match does not depend on the device locale, then
   * maps it to a redirect type. Returning true marks the error as handled, and false leaves it
   * unhandled.
   */
  @Override public boolean intercept (AbstractActivity activity, DetailedException e) {
    GoDoughRedirect goDoughRedirect =
        new GoDoughRedirect(GoDoughRedirect.RedirectType.fromString(e.getMessage().toUpperCase(Locale.US)));
    if (goDoughRedirect.getType().equals(GoDoughRedirect.RedirectType.TFA)) {

      Intent intent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.TFA);
      fragment.startActivityForResult(intent, TFAPageFragmentActivity.SETTINGS_LOADER);

      return true;
    }
    return false;
  }
}
