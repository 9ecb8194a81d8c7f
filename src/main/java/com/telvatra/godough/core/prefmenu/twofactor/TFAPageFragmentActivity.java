/*
 * Hosts a single TFAPageFragment and takes the screen title from the TFA feature settings. The
 * fragment is looked up by its class's simple name and added only when missing. A recreated
 * activity therefore reuses the fragment that the fragment manager restored instead of stacking a
 * second one.
 */
package com.telvatra.godough.core.prefmenu.twofactor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;

/**
 * A simple activity which contains {@link TFAPageFragment}.
 */
public class TFAPageFragmentActivity extends AbstractActivity {

  /**
   * Request code that TfaRedirectHandler uses when it opens this page for a result.
   */
  public static final int SETTINGS_LOADER = 100;

  private TFAPageFragment prefFragment;

  /**
   * Looks up the fragment in the dummy container, not in the prefs container where TFAPageFragment
   * is added.
   */
  @Override protected Fragment getTargetFragment () {
    return getSupportFragmentManager().findFragmentById(ResourceIds.Id.dummy);
  }

  @Override protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setShowArrowOnToolbar(true);
    setContentView(ResourceIds.Layout.tfa_page_activity);

    prefFragment = (TFAPageFragment) getSupportFragmentManager()
        .findFragmentByTag(TFAPageFragment.class.getSimpleName());
    if (prefFragment == null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      prefFragment = new TFAPageFragment();
      fragmentTransaction.add(ResourceIds.Id.prefs, prefFragment, TFAPageFragment.class.getSimpleName())
          .commit();
    }

    setTitle(GoDoughApp.getUserSettings().getConfiguration().getFeatureSettings().getTfaSettings().getTitle());

    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeButtonEnabled(true);
    }

  }
}
