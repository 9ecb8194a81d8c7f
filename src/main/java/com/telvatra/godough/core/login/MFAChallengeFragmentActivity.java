/*
 * On a fresh start, adds an MFAChallengeFragment into the layout container, tagged with its simple
 * class name. getTargetFragment finds it again by that same tag.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;

/**
 * Hosts MFAChallengeFragment.
 */
public class MFAChallengeFragmentActivity extends AbstractNoUserMenuActivity {

	private static final long serialVersionUID = 1L;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentByTag(MFAChallengeFragment.class.getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mfa_challenge_activity);
		// Skipped on recreation, where the fragment manager restores the existing fragment; adding
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.layout, new MFAChallengeFragment(), MFAChallengeFragment.class.getSimpleName()).commit();
		}
	}
}
