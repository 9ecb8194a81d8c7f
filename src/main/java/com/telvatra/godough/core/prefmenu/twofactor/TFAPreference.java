/*
 * Settings entry for the two factor page, whose title and summary come from the TFA feature
 * settings at runtime. The summary is rebuilt each time the preference attaches to a hierarchy. It
 * combines the current enabled or disabled state with the configured summary text.
 */
package com.telvatra.godough.core.prefmenu.twofactor;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.util.AttributeSet;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.prefmenu.useroptions.UserOptions;

/**
 * Preference that represents the Two Factor authentication page in config settings and
 * shows whether it is enabled or disabled.
 */

public class TFAPreference extends Preference {

  /**
   * This constructor sets the key from a string resource. The attribute-set constructor below
   * leaves the key to the XML attributes.
   */
  public TFAPreference (Context context) {
    super(context, null, android.R.attr.preferenceStyle);
    setKey(getContext().getString(ResourceIds.CoreStringIds.preferences_tfa_authentication_key));
  }

  public TFAPreference (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void updateSummary () {
    StringBuilder summary = new StringBuilder();
    // For example, with TfaEnabled false the summary is preferences_current_page formatted with
    // tfa_disabled, followed directly by the configured summary text with no separator.
    summary
        .append(getContext().getString(ResourceIds.CoreStringIds.preferences_current_page, UserOptions
            .getBooleanOption("TfaEnabled", false) ?
            getContext().getString(ResourceIds.CoreStringIds.tfa_enabled) :
            getContext().getString(ResourceIds.CoreStringIds.tfa_disabled)))
        .append(GoDoughApp.getUserSettings().getConfiguration().getFeatureSettings().getTfaSettings()
            .getSummaryText());

    setSummary(summary.toString());
  }

  @Override public CharSequence getTitle () {
    return GoDoughApp.getUserSettings().getConfiguration().getFeatureSettings().getTfaSettings().getTitle();
  }

  @Override protected void onAttachedToHierarchy (final PreferenceManager preferenceManager) {
    super.onAttachedToHierarchy(preferenceManager);

    updateSummary();
  }
}
