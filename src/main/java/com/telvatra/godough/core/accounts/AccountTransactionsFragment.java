/*
 * Reads the account from the host activity's intent in onCreate, wraps it in the transactions
 * renderer and a disabling adapter, and ties a data-set observer to that adapter so that every
 * change decides again between the message and the list. onCreateView binds the two balance rows
 * and row taps. For a credit card whose details are not yet on the account, it also starts a
 * loader that stores the result on that same account and asks for the menu to be rebuilt.
 * onPrepareOptionsMenu then reads those details to decide which items show. Balance taps cast the
 * host to AccountTransactionsFragmentActivity, so the fragment needs that activity.
 */
package com.telvatra.godough.core.accounts;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvatra.android.widget.StickyHeaderListView;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.creditcard.CreditCardDetailsFragmentActivity;
import com.telvatra.godough.core.accounts.creditcard.CreditCardDetailsLoader;
import com.telvatra.godough.core.accounts.creditcard.PaymentFragmentActivity;
import com.telvatra.godough.core.accounts.creditcard.model.CreditCardData;
import com.telvatra.godough.core.accounts.model.AccountGroup;
import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.accounts.statements.StatementFragmentActivity;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

/**
 * The account's balances over its transactions, which page in as the list scrolls. A tap on a
 * balance explains it, a tap on a transaction opens its detail. A credit card's details are
 * loaded too: then its menu leads to the card details and, when the card can be paid here, to
 * the payment.
 */
public class AccountTransactionsFragment extends GoDoughFragment {

	private static final long serialVersionUID = 1L;
	/**
	 * This id lives in the activity's loader manager, so it must differ from any other loader the
	 * activity runs, or restartLoader replaces that loader.
	 */
	private static final int LOADER_CARD_DETAILS = 2;

	private GoDoughAccount account;
	private AccountTransactionsAdapter renderer;
	private AccountDisableAdapter<AccountTransaction> adapter;
	private StickyHeaderListView list;
	private TextView message;
	/**
	 * The server's reason when it does not show this account's transactions, else null.
	 */
	private String disabledMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent without this extra leaves account null, and the balance reads in onCreateView
		// would then throw.
		account = (GoDoughAccount) getActivity().getIntent().getSerializableExtra(AccountTransactionsFragmentActivity.EXTRA_ACCOUNT);
		renderer = new AccountTransactionsAdapter(account, this);
		// For credit cards the rows stay disabled: a card's transactions have no detail screen.
		adapter = new AccountDisableAdapter<AccountTransaction>(getActivity(), renderer, 0, account);
		// The observer can fire before onCreateView has set the message view, which is why
		// updateMessage returns early on a null message.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateMessage();
			}
		});
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_transactions_fragment, container, false);
		// Both rows show the balances as passed in the intent; a later card-details load does not
		// refresh them.
		bindBalance(view, R.id.available_balance_row, R.id.available_balance_label, R.id.available_balance,
				account.getAvailableBalanceLabel(), account.getAvailableBalance(), GoDoughAccount.BalanceType.AVAILABLE);
		bindBalance(view, R.id.current_balance_row, R.id.current_balance_label, R.id.current_balance,
				account.getCurrentBalanceLabel(), account.getCurrentBalance(), GoDoughAccount.BalanceType.CURRENT);

		message = (TextView) view.findViewById(R.id.transactions_message);
		list = (StickyHeaderListView) view.findViewById(R.id.transactions_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Only AccountTransaction items open a detail; any other item at the tapped
				// position is ignored.
				if (item instanceof AccountTransaction) {
					Intent intent = new Intent(getActivity(), AccountTransactionDetailActivity.class);
					intent.putExtra(AccountTransactionDetailActivity.EXTRA_TRANSACTION, (AccountTransaction) item);
					startActivity(intent);
				}
			}
		});
		// Runs once the views exist, since any observer call before this point returned early.
		updateMessage();

		// A card that already has details skips the load; after a load, onLoadComplete stores them
		// on this same account object.
		if (isCreditCard() && account.getDetails() == null) {
			loadCardDetails();
		}
		return view;
	}

	/**
	 * Shows one balance with its label; the row explains the balance when the account has an
	 * explanation. An account without balances shows neither row.
	 */
	private void bindBalance(View view, int rowId, int labelId, int amountId, String label, long amount,
			final GoDoughAccount.BalanceType type) {
		View row = view.findViewById(rowId);
		// hasBalance is checked for each row, so an account without balances hides both rows and
		// attaches no click listener.
		if (!account.hasBalance()) {
			row.setVisibility(View.GONE);
			return;
		}
		// An empty label keeps the label text the layout already has.
		if (!TextUtils.isEmpty(label)) {
			((TextView) view.findViewById(labelId)).setText(label);
		}
		TextView amountView = (TextView) view.findViewById(amountId);
		amountView.setText(AmountColors.formatAmount(amount));
		amountView.setTextColor(AmountColors.getBalanceColor(amount));
		// Only a non-empty disclosure makes the row clickable; the tap passes this row's balance
		// type so the activity explains the matching balance.
		if (!TextUtils.isEmpty(account.getBalanceDisclosure())) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AccountTransactionsFragmentActivity) getActivity()).showBalanceDisclosure(type);
				}
			});
		}
	}

	/**
	 * The server does not show this account's transactions: its message replaces the list.
	 */
	public void transactionsDisabled(String message) {
		// A null or empty server message falls back to the local string, so disabledMessage is
		// non-null after this call and the list stays hidden from then on.
		disabledMessage = TextUtils.isEmpty(message) ? getString(R.string.accounts_transactions_unavailable) : message;
		adapter.stopAppending();
		updateMessage();
	}

	/**
	 * The message shows when the transactions are disabled, or when paging ended with none.
	 */
	private void updateMessage() {
		if (message == null) {
			return;
		}
		// A count of 0 while isLoading is true does not count as none, so the no-transactions text
		// does not show while the first page is still on its way.
		boolean none = adapter.getCount() == 0 && !adapter.isLoading();
		// The disabled message wins over the empty text; when neither applies, the text is left as
		// it was and is only hidden.
		if (disabledMessage != null) {
			message.setText(disabledMessage);
		} else if (none) {
			message.setText(R.string.accounts_no_transactions);
		}
		message.setVisibility(disabledMessage != null || none ? View.VISIBLE : View.GONE);
		// The list hides only when the transactions are disabled; an empty list stays visible
		// below the message.
		list.setVisibility(disabledMessage != null ? View.GONE : View.VISIBLE);
	}

	private boolean isCreditCard() {
		return AccountGroup.CREDIT_CARD_TYPE.equals(account.getAccountType());
	}

	private void loadCardDetails() {
		// Retry posts the reload to a Handler on the current thread's looper instead of calling it
		// at once, so the restart runs on a later pass rather than inside the callback that
		// reported the failure.
		GoDoughLoaderCallback<GoDoughAccount> callback = new GoDoughLoaderCallback<GoDoughAccount>(this, new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						loadCardDetails();
					}
				});
			}
		}) {
			@Override
			public Loader<GoDoughAccount> onCreateLoader(int id, Bundle args) {
				// The loader gets the same account instance whose details the callback then fills
				// in.
				return new CreditCardDetailsLoader(getActivity(), account);
			}

			@Override
			public void onLoadComplete(Loader<GoDoughAccount> loader, GoDoughAccount result) {
				// Only the details are taken from the result; the balances and the rest of the
				// loaded account are not copied.
				account.setDetails(result.getDetails());
				// The load can finish after the fragment has lost its activity; then no menu is
				// rebuilt, and the details stay on the account for the next onPrepareOptionsMenu.
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			}

			// Without the details the card's menu stays hidden; the transactions still show.
			@Override
			public void onLoadError(Loader<GoDoughAccount> loader, GoDoughException error) {
			}

			@Override
			public void onLoadErrorHandled(Loader<GoDoughAccount> loader, GoDoughException error) {
			}
		};
		// restartLoader, unlike initLoader, drops any earlier result under this id, so each call,
		// including a retry, fetches again.
		getActivity().getSupportLoaderManager().restartLoader(LOADER_CARD_DETAILS, null, callback);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.account_transactions, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Details of any type other than CreditCardData count as none, which hides both card
		// items.
		CreditCardData details = account.getDetails() instanceof CreditCardData ? (CreditCardData) account.getDetails() : null;
		menu.findItem(R.id.menu_card_details).setVisible(details != null);
		// Pay shows only when the details exist and they report that the card can be paid.
		menu.findItem(R.id.menu_pay_card).setVisible(details != null && details.isPayCardEnabled());
		// Statements depend on the user's menu, not on the account; while no user settings are
		// loaded, the item stays hidden.
		menu.findItem(R.id.menu_statements).setVisible(GoDoughApp.getUserSettings() != null
				&& GoDoughApp.getUserSettings().getUserMenu().hasMenuItem(GoDoughMenuItem.Type.STATEMENTS));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		if (item.getItemId() == R.id.menu_card_details) {
			intent = new Intent(getActivity(), CreditCardDetailsFragmentActivity.class);
			intent.putExtra(CreditCardDetailsFragmentActivity.EXTRA_ACCOUNT, account);
		} else if (item.getItemId() == R.id.menu_pay_card) {
			intent = new Intent(getActivity(), PaymentFragmentActivity.class);
			intent.putExtra(PaymentFragmentActivity.EXTRA_ACCOUNT, account);
		} else if (item.getItemId() == R.id.menu_statements) {
			intent = new Intent(getActivity(), StatementFragmentActivity.class);
			intent.putExtra(StatementFragmentActivity.EXTRA_ACCOUNT, account);
		} else {
			// Items other than these three are left to the superclass, and its result is returned
			// unchanged.
			return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}
}
