package com.telvatra.godough.core.ach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.ach.model.ACH;

/**
 * Hosts the list of ACH batches; a tapped batch opens its detail screen.
 */
public class ACHFragmentActivity extends AbstractActivity implements ACHFragment.ACHClickListener {

	public static final String RELOAD_LIST = "RELOAD_LIST";

	private boolean reloadData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ach_activity);
		setTitle(getString(R.string.ach_title));
		getSupportActionBar().setHomeButtonEnabled(true);
		if (savedInstanceState == null) {
			reloadData = getIntent().getBooleanExtra(RELOAD_LIST, false);
		} else {
			reloadData = savedInstanceState.getBoolean(RELOAD_LIST, false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(RELOAD_LIST, reloadData);
	}

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.ach);
	}

	/**
	 * Whether the list is loaded afresh each time it shows.
	 */
	public boolean isReloadData() {
		return reloadData;
	}

	/**
	 * Started from the list's fragment, so that the detail's result reaches it.
	 */
	@Override
	public void onACHClicked(ACH ach) {
		Intent intent = new Intent(this, ACHDetailFragmentActivity.class);
		intent.putExtra(ACHDetailFragment.EXTRA_ACH, ach);
		getTargetFragment().startActivityForResult(intent, 0);
	}
}
