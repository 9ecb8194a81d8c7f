/*
 * Base login activity that, after the parent's setup, marks its landing screen as a first launch.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;

public abstract class AbstractLoginActivity extends AbstractNoUserMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLandingScreenFirstLaunch(true);
	}
}
