/*
 * Hosts a single wires list fragment declared in the layout. When any detail screen returns
 * RESULT_OK, it broadcasts RELOAD_ACTION so that the fragment reloads. The reloadData flag is read
 * from the launch intent or from saved state and answers isReloading, which the fragment checks in
 * onStart.
 */
package com.telvatra.godough.core.wires;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

public class WiresFragmentActivity extends AbstractActivity implements WiresFragment.UpdateListener {
	
	public static String RELOAD_LIST = "RELOAD_LIST";
	
	private boolean reloadData = false;
	
	@Override
	protected Fragment getTargetFragment() {
		// The fragment comes from the layout, so it exists once setContentView has run in
		// onCreate.
		return getSupportFragmentManager().findFragmentById(R.id.wires);
	}
	
	public boolean isReloadData() {
		return reloadData;
	}

	@Override
	public boolean isReloading() {
		return isReloadData();
	}

	@Override
	public void updateTab(String label, int index) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code counts; only the result code decides whether a reload is broadcast to
		// every registered wires list.
		if (Activity.RESULT_OK == resultCode){
			LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
			Intent intentReload = new Intent();
			intentReload.setAction(WiresFragment.RELOAD_ACTION); 
			broadcaster.sendBroadcast(intentReload);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.wires_activity);
		setTitle(GoDoughApp.getUserSettings().getFeatures().getWires().getTitle());
		final ActionBar actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
			
		// The flag is read from the intent on first creation, and from the saved state after
		// recreation.
		if(savedInstanceState == null) {
			reloadData = (getIntent().getBooleanExtra(WiresFragmentActivity.RELOAD_LIST, false));
		} else {
			reloadData = savedInstanceState.getBoolean(RELOAD_LIST, false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the flag keeps the fragment's reload-on-start behaviour after the activity is
		// recreated.
		outState.putBoolean(RELOAD_LIST, reloadData);
	}
	
	public void setReloadData(boolean reloadData) {
		this.reloadData = reloadData;
	}



}
