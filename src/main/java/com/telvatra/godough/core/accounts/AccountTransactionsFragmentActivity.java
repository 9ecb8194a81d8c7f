package com.telvatra.godough.core.accounts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.model.GoDoughAccount;

/**
 * One account: its balances and transactions (AccountTransactionsFragment), and in their place,
 * on request, the explanation of a balance (AvailableBalanceDisclosureFragment). Started with the
 * account under EXTRA_ACCOUNT.
 */
public class AccountTransactionsFragmentActivity extends AbstractActivity implements FragmentManager.OnBackStackChangedListener {

	private static final long serialVersionUID = 1L;
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	private static final String TRANSACTIONS = AccountTransactionsFragment.class.getName();

	private GoDoughAccount account;

	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowArrowOnToolbar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_transactions_activity);
		account = (GoDoughAccount) getIntent().getSerializableExtra(EXTRA_ACCOUNT);
		setTitle(account.getName());
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new AccountTransactionsFragment(), TRANSACTIONS).commit();
		}
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onDestroy();
	}

	/**
	 * Shows what the balance of this type is, in place of the transactions; Back returns.
	 */
	public void showBalanceDisclosure(GoDoughAccount.BalanceType type) {
		AvailableBalanceDisclosureFragment disclosure = new AvailableBalanceDisclosureFragment();
		Bundle args = new Bundle();
		args.putSerializable(AvailableBalanceDisclosureFragment.ACCOUNT, account);
		args.putInt(AvailableBalanceDisclosureFragment.BALANCE_TYPE, type.ordinal());
		disclosure.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, disclosure, AvailableBalanceDisclosureFragment.TAG)
				.addToBackStack(AvailableBalanceDisclosureFragment.TAG).commit();
	}

	/**
	 * The disclosure titles the screen with its balance's label; back at the transactions, the
	 * account's name returns.
	 */
	@Override
	public void onBackStackChanged() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			setTitle(account.getName());
		}
	}
}
