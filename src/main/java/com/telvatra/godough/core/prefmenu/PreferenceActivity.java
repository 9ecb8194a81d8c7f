/*
 * Hosts the preferences screen. onCreate reuses the preference fragment found under its class-name
 * tag, or adds a new one, then sets the title from the app config, enables the home button and
 * registers for one broadcast action. Retry actions and received broadcasts are both forwarded to
 * that fragment, so prefFragment must be set in onCreate before either is used.
 */
package com.telvatra.godough.core.prefmenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;

public class PreferenceActivity extends AbstractActivity {

	GoDoughPreferenceFragment prefFragment;
	
	@Override
	public RetryAction getRunnable() {
		return prefFragment.getRunnable();
	}

	@Override
	protected Fragment getTargetFragment() {
		// findFragmentById returns null when nothing is placed under this id.
		return getSupportFragmentManager().findFragmentById(ResourceIds.Id.dummy);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceIds.Layout.godough_preferences_activity);
		
		  // Display the fragment as the main content.
				
		prefFragment = (GoDoughPreferenceFragment)getSupportFragmentManager().findFragmentByTag(GoDoughPreferenceFragment.class.getSimpleName());
		// After recreation the fragment manager restores the fragment under the same tag, so this
		// lookup keeps a second copy from being added.
		if (prefFragment == null)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			prefFragment  =  new GoDoughPreferenceFragment();
		
			// The tag must match the one used in the lookup above, or a recreated activity would
			// add a duplicate fragment.
			transaction.add(ResourceIds.Id.layout, prefFragment,  GoDoughPreferenceFragment.class.getSimpleName()).commit();
		}
		
		setTitle(GoDoughApp.getUserSettings().getConfig().getAppName().getTitle());
		if (getSupportActionBar() != null)
			getSupportActionBar().setHomeButtonEnabled(true);

		// Broadcasts with this action reach processReceiverResponse and from there the fragment's
		// runReceive.
		String[] intent = {"com.telvatra.godough.core.prefmenu.PreferenceCustomLandingPageFragment.ACTION_INITIATE_PASSWORD"};
        setupReceiver(intent, null);

	}

    @Override
    public void processReceiverResponse(Intent intent) {
        prefFragment.runReceive(intent);
    }
}
