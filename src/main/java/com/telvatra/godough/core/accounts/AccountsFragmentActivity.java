/*
 * Hosts AccountsFragment and acts as its AccountActionListener. It opens the transactions screen
 * for a selected account and starts in-context actions resolved from the fragment's static nav
 * map. It also registers for the fragment's UPDATE_ACCOUNTS action and forwards each received
 * Intent to the fragment. When the fragment is in edit mode, Back ends editing instead of leaving
 * the screen.
 */
package com.telvatra.godough.core.accounts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

public class AccountsFragmentActivity extends AbstractActivity implements AccountsFragment.AccountActionListener {
	/**
	 * Set in onCreate and passed to NavigationLauncher as the context for the resolved intent.
	 */
	private AccountsFragmentActivity act;

	private static final long serialVersionUID = 1L;

	public static final String UPDATE_ACCOUNTS = AccountsFragment.UPDATE_ACCOUNTS;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.accounts);
	}

	@Override
	public void onAccountSelected(GoDoughAccount account) {
		Intent intent = new Intent(GoDoughApp.getAppContext(), AccountTransactionsFragmentActivity.class);
		intent.putExtra("EXTRA_ACCOUNT", account);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// While editing, Back discards the edits instead of closing the activity.
		if (((AccountsFragment) getTargetFragment()).isEditMode()) {
			((AccountsFragment) getTargetFragment()).reverseEdits();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClickedAccountAction(int menuId, GoDoughAccount account) {
		GoDoughMenuItem.Type resolvedType = AccountsFragment.getInContextNav(menuId);
		// Nothing is started when the menu id resolves to no type.
		if (resolvedType != null) {
			startActivity(NavigationLauncher.resolveIntent(account, NavigationConfig.navTypeFor(resolvedType), act));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleUserMessage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounts_activity);
		setTitle(GoDoughApp.getUserSettings().getUserMenu().getAccountsMenuItem().getTitle());

		getSupportActionBar().setHomeButtonEnabled(true);

		act = this;

		// Registers for the same action string that the fragment sets on its service Intent.
		setupReceiver(new String[] { UPDATE_ACCOUNTS }, null);
		handleUserMessage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void processReceiverResponse(Intent data) {
		((AccountsFragment) getTargetFragment()).processResponse(data);
	}
}
