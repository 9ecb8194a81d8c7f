/*
 * Shows no content of its own: on creation it starts the login screen in a cleared task, passes on
 * the exit flag, and finishes at once.
 */
package com.telvatra.godough.core.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class SplashActivity extends AbstractNoUserMenuActivity {

	public static final String EXTRA_FINISH = "EXTRA_FINISH";
	public static final String RESTART_APP = "RESTART_APP";
	
	public static final int REQ_CODE_LOGIN = 3;
	public static final int RES_CODE_SETTINGS_CHG = 4;
	public static final int RES_CODE_DONE = 5;
	
	/**
	 * No fragment is needed, since the activity finishes in onCreate.
	 */
	@Override
	protected Fragment getTargetFragment() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent loginIntent = NavigationLauncher.createIntent(NavigationConfig.NavType.LOGIN, this);
		// NEW_TASK with CLEAR_TASK empties the current task, so login becomes its root and Back
		// cannot return to earlier screens.
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Exit (EXTRA_FINISH) is handed on: the login activity then closes too.
		loginIntent.putExtra(EXTRA_FINISH, getIntent().getBooleanExtra(EXTRA_FINISH, false));
		startActivity(loginIntent);
		
		// Ensure the activity is removed from history
		finish();
	}
	
}
