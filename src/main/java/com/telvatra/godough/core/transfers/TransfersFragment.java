/*
 * Runs a transfer form: the user picks a from account, then a to account loaded for it, an
 * optional transfer type, an amount, a date and a memo, and submits them. The from list comes
 * through a loader and the to list through a task started when a different from account is picked.
 * Each list keeps a "choose an account" placeholder at index 0, so index 0 always means nothing
 * chosen. Every selection and amount edit ends in updateSectionState, which enables each section
 * only once the earlier ones hold values. Submitting runs a task whose callback shows a
 * confirmation or an error, or on an MFA redirect starts an MFA service check that
 * processMFAResponse and onActivityResult later resolve.
 */
package com.telvatra.godough.core.transfers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.adapter.AccountSpinnerAdapter;
import com.telvatra.godough.core.adapter.ProcessDateSpinnerAdapter;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DateFormatter;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogContentView;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.service.registry.ServiceClassNames;
import com.telvatra.godough.core.tasks.FragmentTask;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.transfers.model.Transfer;
import com.telvatra.godough.core.transfers.model.TransferOption;
import com.telvatra.godough.core.transfers.model.TransferToAccount;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.godough.core.widgets.calendar.DateChosenListener;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TransfersFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * Action set on the service intent in checkMFA.
	 */
	protected static final String ACTION_CHECK_MFA = "com.telvatra.godough.core.transfers.TransfersFragment.ACTION_CHECK_MFA";
	/**
	 * Request code for the MFA screen, matched in onActivityResult.
	 */
	public static final int MFA_REDIRECT = 0;
	/**
	 * Keys passed to the activity's onNoData when the from or to list comes back null or empty.
	 */
	public static final String ACCOUNT_NO_FROM_DATA = "ACCOUNT_NO_FROM_DATA";
	public static final String ACCOUNT_NO_TO_DATA = "ACCOUNT_NO_TO_DATA";
	private TextView amountTv;
	private FeatureDollarAmountEditText amountEditText;
	private TextView memoTV;
	private EditText memoEditText;
	private Spinner transferFrom;
	private Spinner transferTo;
	/**
	 * Stays null until a real account (spinner position above 0) is picked; most section gating
	 * and formHasData depend on it.
	 */
	private GoDoughAccount fromAccount;
	private TransferToAccount toAccount;
	private Transfer transfer;
	private TextView transferToTv;
	private TextView dateTv;
	private Spinner dateSpinner;
	/**
	 * The date sent with the transfer; checkTransferDate only ever moves it forward to
	 * calendarStartDate, the earliest date the calendar allows.
	 */
	private Calendar transferDate;
	private Calendar calendarStartDate;
	private TextView typeTv;
	private View typeSection;
	private Spinner paymentTypeSpinner;
	private TransferOption paymentType;
	private List<GoDoughAccount> accountFromList = new ArrayList<GoDoughAccount>();
	private List<TransferToAccount> accountToList = new ArrayList<TransferToAccount>();
	/**
	 * Non-null from submitData until the callback delivers a result or error to an attached
	 * activity; onCreateView and onStart read it to restore the in-progress state.
	 */
	protected TransferSubmitTask submitTask;
	private TransferOptionAdapter typeAdapter;
	/**
	 * Both self references are read inside anonymous classes: fragment by processMFAResponse,
	 * transferFragment as the loader callback owner.
	 */
	private TransfersFragment fragment;
	/**
	 * Set by checkMFA and cleared by processMFAResponse and transferAnother; while true the view
	 * shows the transferring dialog and skips reloading accounts.
	 */
	private Boolean mfaTaskRunning = false;
	private TransfersFragment transferFragment;
	private AccountSpinnerAdapter<GoDoughAccount> fromAdapter;
	private AccountSpinnerAdapter<TransferToAccount> toAdapter;
	private ActionButton submitButton;
	/**
	 * Id of the from account whose to accounts were last requested, so picking the same account
	 * again does not reload the list.
	 */
	private String fromAccountId;
	private final static int LOADER_ID_FROM = 1;
	private GoDoughLoaderCallback<List<GoDoughAccount>> fromCallbacks;
	private Activity act;

	/**
	 * Receives the to accounts for the chosen from account and refills the to spinner.
	 */
	class TransferToAccountsCallback extends FragmentTask<List<TransferToAccount>> {
		TransferToAccountsCallback(Fragment owner, AbstractActivity.RetryAction retry) {
			super(owner, retry);
		}

		@Override
		public void onProgress(Integer status) {
		}

		@Override
		public void onResult(List<TransferToAccount> result) {
			dismissLoadingDialog();
			// The result list itself becomes accountToList, so the placeholder below is inserted
			// into the delivered list.
			accountToList = result;
			// A null or empty result leaves the spinner untouched and reports ACCOUNT_NO_TO_DATA
			// to the activity instead.
			if (result != null && !result.isEmpty()) {
				final TransferToAccount account = new TransferToAccount();
				String emptyString = getString(R.string.transfers_choose_an_account);
				account.setDisplayName(emptyString);
				// With the placeholder at 0, real accounts sit at positions 1..n, which
				// onItemSelected relies on.
				accountToList.add(0, account);
				toAdapter.clear();
				toAdapter.addAll(accountToList);
				toAdapter.notifyDataSetChanged();
			} else {
				((GoDoughTransactionActivity) getActivity()).onNoData(ACCOUNT_NO_TO_DATA);
			}
		}

		@Override
		public boolean onError(GoDoughException exception) {
			dismissLoadingDialog();
			// Shows the error only when the base class did not handle it; returning true marks it
			// handled in both cases.
			if (!super.onError(exception)) {
				showError(exception);
			}
			return true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored for use inside the anonymous listeners and callbacks below.
		fragment = this;
		act = getActivity();
		View v = inflater.inflate(R.layout.transfers_fragment, container, false);
		transferFragment = this;
		amountTv = (TextView) v.findViewById(R.id.tv_amount);
		amountEditText = (FeatureDollarAmountEditText) v.findViewById(R.id.amount_edit);
		amountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every amount edit re-runs the gating, so typing the first digit can enable the
				// date, memo and submit sections.
				updateSectionState();
			}
		});
		memoTV = (TextView) v.findViewById(R.id.tv_memo);
		memoEditText = (EditText) v.findViewById(R.id.memo_edit);
		transferFrom = (Spinner) v.findViewById(R.id.transfer_from);
		// All three spinners report to this fragment's onItemSelected, which tells them apart by
		// view id.
		transferFrom.setOnItemSelectedListener(this);
		setupFromAccountAdapter();
		transferToTv = (TextView) v.findViewById(R.id.to_header_text);
		transferTo = (Spinner) v.findViewById(R.id.transfer_to);
		transferTo.setOnItemSelectedListener(this);
		typeSection = v.findViewById(R.id.type_section);
		typeTv = (TextView) v.findViewById(R.id.type_header_text);
		paymentTypeSpinner = (Spinner) v.findViewById(R.id.transfer_type);
		paymentTypeSpinner.setOnItemSelectedListener(this);
		dateTv = (TextView) v.findViewById(R.id.date_header_text);

		dateSpinner = (Spinner) v.findViewById(R.id.transfer_date);
		// ACTION_DOWN is consumed and routed to onClick, so the calendar dialog opens in place of
		// the spinner's own dropdown.
		dateSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onClick(v);
					return true;
				}
				return false;
			}
		});

		// The d-pad center key opens the same calendar; chooseTransferDate only opens one when no
		// dialog with its tag is found.
		dateSpinner.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					onClick(v);
					return true;
				}
				return false;
			}
		});
		submitButton = (ActionButton) v.findViewById(R.id.btn_transfer);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The transfer is built from the current selections at click time; the button is
				// only enabled while toAccount is set, which getAccount() needs.
				transfer = new Transfer(fromAccount, toAccount.getAccount(), paymentType, amountEditText.getCents(), transferDate,
						memoEditText.getText().toString());
				submitData();
			}
		});
		// Adapters are created only when null and otherwise reattached, so lists and selections
		// carry over to a recreated view.
		setupFromAccountAdapter();
		setupToAccountAdapter();
		setupPaymentType();
		// While a submit or MFA check is pending, only the date spinner is rebuilt and the account
		// loader is not started again.
		if (mfaTaskRunning || submitTask != null) {
			updateTransferDate();
		} else {
			initLoaders();
		}
		updateSectionState();
		return v;
	}

	/**
	 * Shows the loading dialog and starts the from-account loader; a retry posts initLoaders to a
	 * Handler so it runs on a later pass of the message loop.
	 */
	private void initLoaders() {
		showLoadingDialog();
		AbstractActivity.RetryAction retryAction = new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						initLoaders();
					}
				});
			}
		};
		fromCallbacks = new GoDoughLoaderCallback<List<GoDoughAccount>>(transferFragment, retryAction) {
			// Fills the from spinner, then restores a selection: the earlier fromAccount when a to
			// account is already chosen, otherwise extraAccount.
			public void onFromAccountsLoaded(Loader<List<GoDoughAccount>> loader, List<GoDoughAccount> result) {
				accountFromList = result;
				dismissLoadingDialog();
				// Refreshes the date spinner even when the result is null or empty.
				updateTransferDate();
				if (result != null && !result.isEmpty()) {
					// Checks the first name so a list that already carries the placeholder does
					// not get a second one.
					if (!accountFromList.get(0).getName().equals(getString(R.string.transfers_choose_an_account))) {
						final GoDoughAccount account = new GoDoughAccount();
						String emptyString = getString(R.string.transfers_choose_an_account);
						account.setName(emptyString);
						accountFromList.add(0, account);
					}
					fromAdapter.clear();
					fromAdapter.addAll(accountFromList);
					fromAdapter.notifyDataSetChanged();
					int position;
					// Returning early leaves the spinner on the placeholder.
					if (toAccount != null) {
						if (fromAccount == null) {
							return;
						}
						position = fromAdapter.getPosition(fromAccount);
					} else {
						if (extraAccount == null) {
							return;
						}
						// The loop lookup yields 0 when extraAccount is absent, for example on an
						// empty match, and the dialog below then reports it.
						position = getAccountPosition(extraAccount, accountFromList);
						// Position 0 means extraAccount was not found in the list; the placeholder
						// there is no account.
						if (position == 0) {
							accountNotFoundDialog((AbstractActivity) getActivity(), "transfers",
									GoDoughApp.getUserSettings().getFeatures().getTransfers().getName());
						}
						fromAccount = position > 0 ? fromAdapter.getItem(position) : null;
					}
					// When the selection changes, the spinner reports it to onItemSelected, which
					// loads the to accounts for a position above 0.
					transferFrom.setSelection(position);
				} else {
					((GoDoughTransactionActivity) getActivity()).onNoData(ACCOUNT_NO_FROM_DATA);
				}
			}

			@Override
			public Loader<List<GoDoughAccount>> onCreateLoader(int id, Bundle bundle) {
				return new TransferFromAccountsLoader(getActivity());
			}

			@Override
			public void onLoadComplete(Loader<List<GoDoughAccount>> loader, List<GoDoughAccount> result) {
				onFromAccountsLoaded(loader, result);
			}

			@Override
			public void onLoadError(Loader loader, GoDoughException e) {
				// The general handler runs first, then the loading dialog is closed.
				handleGeneralError(e);
				onLoadErrorHandled(loader, e);
			}

			@Override
			public void onLoadErrorHandled(Loader loader, GoDoughException e) {
				dismissLoadingDialog();
			}

			@Override
			public void onLoaderReset(Loader loader) {
			}
		};
		// initLoader reuses an existing loader with this id on the activity's manager and delivers
		// its data; transferAnother uses restartLoader to force a fresh load.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_FROM, null, fromCallbacks);
	}

	/**
	 * Loads the to accounts only for a from account whose id differs from the last request.
	 * Example: pick A, then A again, and only one load runs; pick B next, and the to selection, to
	 * account and type are reset and a new load starts. setupPaymentType with toAccount null hides
	 * the type section.
	 */
	private void loadToAccounts(final GoDoughAccount account) {
		if (fromAccountId == null || !fromAccountId.equals(account.getId())) {
			transferTo.setSelection(0);
			toAccount = null;
			paymentType = null;
			setupPaymentType();
			showLoadingDialog(getString(R.string.dg_loading_accounts));
			new TransferToAccountsTask(account, (new TransferToAccountsCallback(this, new AbstractActivity.RetryAction() {
				@Override
				public void run() {
					loadToAccounts(account);
				}
			}))).execute();
		}
		// Recorded whether or not a load started.
		fromAccountId = account.getId();
	}

	/**
	 * Builds the adapter once, with the placeholder as both first item and empty item, and
	 * reattaches it to the spinner on every call.
	 */
	private void setupFromAccountAdapter() {
		if (fromAdapter == null) {
			final GoDoughAccount account = new GoDoughAccount();
			account.setName(getString(R.string.transfers_choose_an_account));
			accountFromList = new ArrayList<GoDoughAccount>();
			accountFromList.add(account);
			fromAdapter = new AccountSpinnerAdapter<GoDoughAccount>(act, accountFromList, true, account);
			fromAdapter.setHasEmptyFirstItem(true);
		}
		transferFrom.setAdapter(fromAdapter);

	}

	/**
	 * Same as the from adapter, then reselects the chosen to account, which matters after view
	 * recreation or transferAnother.
	 */
	private void setupToAccountAdapter() {
		if (toAdapter == null) {
			accountToList = new ArrayList<TransferToAccount>();
			String emptyString = getString(R.string.transfers_choose_an_account);
			TransferToAccount account = new TransferToAccount();
			account.setDisplayName(emptyString);
			accountToList.add(account);
			toAdapter = new AccountSpinnerAdapter<TransferToAccount>(act, accountToList, true, account);
			toAdapter.setHasEmptyFirstItem(true);
		}
		transferTo.setAdapter(toAdapter);

		if (toAccount != null) {
			int position = toAdapter.getPosition(toAccount);
			transferTo.setSelection(position);
		}
	}

	/**
	 * The type section is shown only for to accounts with transfer options. The "select a type"
	 * placeholder is added to the account's own option list, once; the adapter is made over that
	 * account's list on every call.
	 */
	private void setupPaymentType() {
		if (toAccount != null && toAccount.hasTransferOptions()) {
			typeSection.setVisibility(View.VISIBLE);
			List<TransferOption> options = toAccount.getTransferOptions();
			if (options != null) {
				typeAdapter = new TransferOptionAdapter(act, options, true);
				if (!options.get(0).getDescription().equals(getString(R.string.transfers_select_a_type))) {
					TransferOption topOption = new TransferOption();
					topOption.setDescription(getString(R.string.transfers_select_a_type));
					options.add(0, topOption);
				}
				typeAdapter.setHasEmptyFirstItem(true);

				paymentTypeSpinner.setAdapter(typeAdapter);
			}
			// Restores a type chosen earlier, by its position in the new adapter.
			if (paymentType != null) {
				int position = typeAdapter.getPosition(paymentType);
				paymentTypeSpinner.setSelection(position);
			}
		} else {
			// Without options the type is cleared, so updateSectionState and getValidationString
			// stop requiring it.
			paymentType = null;
			typeSection.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the to account's earliest transfer date, or else the default date. Example: start on
	 * the 10th and a chosen 5th becomes the 10th, while a chosen 15th is kept. The start date is
	 * cloned, so later edits to transferDate leave it unchanged.
	 */
	public void checkTransferDate() {
		Calendar startDate;
		if (toAccount != null && toAccount.getEarliestTransferDate() != null) {
			startDate = toAccount.getEarliestTransferDate();
		} else {
			startDate = defaultTransferDate();
		}
		calendarStartDate = startDate;
		if (transferDate == null || transferDate.before(startDate)) {
			transferDate = (Calendar) startDate.clone();
		}
		updateTransferDate();
	}

	/**
	 * Rebuilds the date adapter on every call; a null transferDate shows the empty hint string.
	 */
	private void updateTransferDate() {
		int emptyHintStringId = R.string.transfers_empty_string;
		ProcessDateSpinnerAdapter adapter = new ProcessDateSpinnerAdapter(getActivity(), emptyHintStringId, transferDate);
		adapter.setShowSubtitle(false);
		dateSpinner.setAdapter(adapter);
		updateSectionState();
	}

	/**
	 * Handles three cases: an MFA check still running, a submit that finished while the fragment
	 * was stopped (its result or error is replayed now), and a submit still running.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mfaTaskRunning) {
			showLoadingDialog(getString(R.string.ellipse_transferring));
		} else if (submitTask == null) {
			return;
		} else if (submitTask.isFinished()) {
			if (submitTask.hasError()) {
				submitTask.getCallback().onError(submitTask.getError());
			} else {
				submitTask.getCallback().onResult(submitTask.getResult());
			}
		} else {
			showLoadingDialog(getString(R.string.ellipse_transferring));
		}
	}

	/**
	 * Position 0 is the placeholder and is ignored, so picking it leaves the previous account or
	 * type in place.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == transferTo.getId()) {
			if (accountToList != null && position > 0 && position < toAdapter.getCount()) {
				// Compared by reference: picking a different to account clears the type before the
				// type section is rebuilt.
				if (toAdapter.getItem(position) != toAccount) {
					paymentType = null;
				}
				toAccount = toAdapter.getItem(position);
				setupPaymentType();
				checkTransferDate();
				
			}
		} else if (parent.getId() == transferFrom.getId()) {
			// Picking a from account starts loadToAccounts and refreshes the date limits.
			if (position > 0 && position < fromAdapter.getCount()) {
				fromAccount = fromAdapter.getItem(position);
				loadToAccounts(fromAccount);
				checkTransferDate();
			}
		} else if (parent.getId() == paymentTypeSpinner.getId()) {
			if (position > 0 && position < typeAdapter.getCount()) {
				paymentType = typeAdapter.getItem(position);
			}
		}
		updateSectionState();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Derives the default date from the current time via DateFormatter.
	 */
	public Calendar defaultTransferDate() {
		Calendar cal = DateFormatter.getDefaultDate(Calendar.getInstance());
		return cal;
	}

	/**
	 * Enables sections in order. With the type section shown: type after a to account, amount
	 * after a type, date after both an amount and a type. Without it, amount follows the to
	 * account. Example: from and to chosen, no options, amount typed gives amount, date and submit
	 * enabled, with memo enabled once transferDate is set. Submit also needs a type whenever the
	 * type section is visible.
	 */
	private void updateSectionState() {
		ViewTheme.setViewsEnabled(fromAccount != null, transferTo, transferToTv);
		boolean enabled;
		if (typeSection.getVisibility() == View.VISIBLE) {
			ViewTheme.setViewsEnabled(toAccount != null, typeTv, paymentTypeSpinner);
			ViewTheme.setViewsEnabled(paymentType != null, amountTv, amountEditText);
			amountEditText.setFocusableInTouchMode(paymentType != null);
			enabled = !TextUtils.isEmpty(amountEditText.getText().toString()) && paymentType != null;
			ViewTheme.setViewsEnabled(enabled, dateTv, dateSpinner);
		} else {
			ViewTheme.setViewsEnabled(toAccount != null, amountTv, amountEditText);
			amountEditText.setFocusableInTouchMode(toAccount != null);
			enabled = !TextUtils.isEmpty(amountEditText.getText().toString());
			ViewTheme.setViewsEnabled(enabled, dateTv, dateSpinner);
		}
		enabled = transferDate != null && !TextUtils.isEmpty(amountEditText.getText().toString());
		ViewTheme.setViewsEnabled(enabled, memoTV, memoEditText);
		memoEditText.setFocusableInTouchMode(toAccount != null);
		ViewTheme.setViewsEnabled(fromAccount != null && toAccount != null
				&& !TextUtils.isEmpty(amountEditText.getText().toString())
				&& !(typeSection.getVisibility() == View.VISIBLE && paymentType == null), submitButton);
	}

	/**
	 * Only the date spinner's clicks are handled here, from the touch and key listeners above.
	 */
	@Override
	public void onClick(View v) {
		if (v == dateSpinner) {
			chooseTransferDate();
		}
	}

	/**
	 * Opens the calendar only when no fragment with the "SELECT_DIALOG" tag exists; the minimum
	 * date falls back to now when checkTransferDate has not yet run.
	 */
	private synchronized void chooseTransferDate() {
		if (getFragmentManager().findFragmentByTag("SELECT_DIALOG") == null) {
			final CalendarDialogFragmentV2 calendarDialog = new CalendarDialogFragmentV2();
			calendarDialog.setTitle("");

			if (transferDate != null)
				calendarDialog.setSelectedDate(transferDate);
			if (calendarStartDate == null) {
				calendarStartDate = Calendar.getInstance();
			}
			calendarDialog.setMinimumDate(calendarStartDate);
			calendarDialog.setWeekendSelectable(true);
			calendarDialog.setOnDateChosen(new DateChosenListener() {

				@Override
				public void onDateChosen(Calendar calendar) {
					// Cloned so the dialog's calendar is not shared with the form.
					transferDate = (Calendar) calendar.clone();
					updateTransferDate();
					calendarDialog.dismiss();
				}
			});
			calendarDialog.show(getFragmentManager(), "SELECT_DIALOG");
		}
	}

	/**
	 * Each call builds a new callback and task for the current transfer field; a retry resubmits
	 * that same transfer.
	 */
	protected void submitData() {
		showLoadingDialog(getString(R.string.ellipse_transferring));
		TransferSubmitCallback callback = new TransferSubmitCallback(this, new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				submitData();
			}
		});
		submitTask = new TransferSubmitTask(transfer, callback);
		submitTask.execute();
	}

	/**
	 * When the service result has data, the MFA screen opens with those extras and
	 * onActivityResult resubmits on success; otherwise the transfer is submitted again at once.
	 */
	public void processMFAResponse(Intent intent) {
		mfaTaskRunning = false;
		dismissLoadingDialog();
		if (intent.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false)) {
			Intent mfaIntent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.MFA);
			mfaIntent.putExtras(intent);
			startActivityForResult(mfaIntent, MFA_REDIRECT);
		} else {
			fragment.submitData();
		}
	}

	/**
	 * Delivers the submit outcome: an error dialog for an unsuccessful response, or a confirmation
	 * screen built from the returned transfer.
	 */
	private class TransferSubmitCallback extends RetryableFragmentTask<Transfer> {

		TransferSubmitCallback(Fragment owner, AbstractActivity.RetryAction retry) {
			super(owner, retry);
		}

		@Override
		public void onProgress(Integer status) {
		}

		@Override
		public void onResult(final Transfer result) {
			// With no attached activity nothing is shown and submitTask is kept, so onStart can
			// replay the result later.
			TransfersFragmentActivity activity = (TransfersFragmentActivity) getActivity();
			dismissLoadingDialog();
			if (activity != null) {
				if (!result.getResponse().isSuccessful()) {
					String dialogMessage = result.getResponse().getMessage();
					// A null, literal "null" or blank message is replaced by a generic failure
					// text.
					if (result.getResponse().getMessage() == null || result.getResponse().getMessage().equals("null")
							|| result.getResponse().getMessage().trim().length() == 0) {
						dialogMessage = getResources().getString(R.string.transfer_failed_no_message_supplied);
					}
					activity.showDialog(new MessageDialog(getString(R.string.dg_error_title), dialogMessage));
				} else {
					List<DialogButton> list = new ArrayList<DialogButton>();
					list.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
					DialogContentView content = new DialogContentView() {

						@Override
						public View createView() {

							// A temporary RelativeLayout parent lets the layout params resolve
							// without attaching the view.
							View buildingView = LayoutInflater.from(getActivity()).inflate(
									R.layout.transfers_submitted, new RelativeLayout(getActivity()), false);

							((TextView) buildingView.findViewById(R.id.confirm_number)).setText(result.getResponse().getConfirmationNumber());
							((TextView) buildingView.findViewById(R.id.transfer_from)).setText(result.getFromAccount().getName().trim());
							((TextView) buildingView.findViewById(R.id.transfer_to)).setText(result.getToAccount().getName().trim());
							((TextView) buildingView.findViewById(R.id.todays_date)).setText(AmountColors
									.formatDate(Calendar.getInstance()));
							((TextView) buildingView.findViewById(R.id.amount)).setText(AmountColors.formatAmount(result.getAmount()));
							((TextView) buildingView.findViewById(R.id.amount)).setTextColor(AmountColors.getAmountColor(result
									.getAmount()));
							((TextView) buildingView.findViewById(R.id.memo)).setText(result.getMemo());
							((TextView) buildingView.findViewById(R.id.memo)).setText(result.getMemo());
							TextView confirmationTransferDate = ((TextView) buildingView
									.findViewById(R.id.confirmation_transfer_date));
							View confirmationTransferSection = buildingView
									.findViewById(R.id.transfer_date_section);
							// The scheduled date row is shown only when the response carries one.
							if (result.getResponse().getScheduledDate() != null) {
								confirmationTransferDate.setText(AmountColors.formatDate(result.getResponse().getScheduledDate()));
								confirmationTransferSection.setVisibility(View.VISIBLE);
							} else {
								confirmationTransferSection.setVisibility(View.GONE);
							}
							// A non-empty cutoff message is appended to the date label through
							// buildCutoffMessage.
							if (!TextUtils.isEmpty(result.getResponse().getCutoffMessage())) {
								TextView transferDateLabel = ((TextView) buildingView
										.findViewById(R.id.lbl_transfer_date));
								transferDateLabel.setText(buildCutoffMessage(result.getResponse().getCutoffMessage(), transferDateLabel
										.getText().toString()));
							}
							// The type row is hidden for transfers sent without a transfer option.
							if (result.getTransferOption() == null) {
								buildingView.findViewById(R.id.type_section).setVisibility(View.GONE);
							} else {
								((TextView) buildingView.findViewById(R.id.transfer_type)).setText(result.getTransferOption().getDescription());
							}

							return buildingView;
						}

					};
					MessageDialog dialog = new MessageDialog(getString(R.string.transfers_title_transfer_confirmation),
							content, list);

					activity.showConfirmationScreen(R.id.layout, dialog);
				}
				// Cleared only after the outcome was shown to an attached activity.
				submitTask = null;
			}
		}

		@Override
		public boolean onError(GoDoughException error) {
			TransfersFragmentActivity activity = (TransfersFragmentActivity) getActivity();
			if (activity != null) {
				// For a DetailedException the message carries the redirect type name. It is
				// uppercased with Locale.US so the lookup does not depend on the device language.
				// Only MFA starts a check, and the loading dialog stays up while the MFA check runs.
				// Other redirect types are shown as errors.
				if (error instanceof DetailedException) {
					// parse redirect exception
					DetailedException detailedError = (DetailedException) error;
					GoDoughRedirect.RedirectType type = GoDoughRedirect.RedirectType.fromString(detailedError
							.getMessage().toUpperCase(Locale.US));
					// Keeping the fields means the form survives the MFA round trip for the later
					// resubmit.
					if (type == GoDoughRedirect.RedirectType.MFA) {
						activity.setResetFields(false);
						checkMFA();
					} else {
						dismissLoadingDialog();
						if (!super.onError(error)) {
							activity.showDialog(new MessageDialog(getString(R.string.dg_error_title), error.getMessage()));
						}
					}
				} else {
					dismissLoadingDialog();
					if (!super.onError(error)) {
						activity.showDialog(new MessageDialog(getString(R.string.dg_error_title), error.getMessage()));
					}
				}
				submitTask = null;
			}
			return true;
		}

	}

	/**
	 * Clears every selection, the amount and the memo. toAdapter is dropped so a fresh one with
	 * only the placeholder is built, while the from adapter is reused until restartLoader delivers
	 * new accounts. setupPaymentType runs first so the type section is hidden before the gating.
	 */
	public void transferAnother() {
		mfaTaskRunning = false;
		extraAccount = null;
		fromAccount = null;
		toAdapter = null;
		toAccount = null;
		paymentType = null;
		transferDate = null;

		amountEditText.setText("");
		accountToList = new ArrayList<TransferToAccount>();
		accountFromList = new ArrayList<GoDoughAccount>();
		fromAccountId = null;

		memoEditText.setText("");

		setupPaymentType();
		setupToAccountAdapter();
		setupFromAccountAdapter();
		updateTransferDate();
		updateSectionState();
		getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_FROM,null,fromCallbacks);
	}

	/**
	 * A chosen from account counts as form data.
	 */
	public boolean formHasData() {
		return fromAccount != null;
	}

	/**
	 * Formats the cutoff text into a string resource, styles all of it italic at the cutoff
	 * dimension in primaryText at 30% alpha, then inserts the label plus "*\n" in front. The span
	 * is exclusive at both ends, so the inserted label stays unstyled.
	 */
	public Spannable buildCutoffMessage(String cutoffMessage, String dateLabel) {
		SpannableStringBuilder message = new SpannableStringBuilder(getString(
				R.string.transfers_astrix, cutoffMessage));
		int fadedWarningColor = AmountColors.applyAlpha(ContextCompat.getColor(getContext(),
				R.color.primaryText), .3f);
		ColorStateList appearance = ColorStateList.valueOf(fadedWarningColor);
		int cutoffTextSize = getResources().getDimensionPixelSize(R.dimen.transfers_cutoff_message_warning);
		message.setSpan(new TextAppearanceSpan(null, Typeface.ITALIC, cutoffTextSize, appearance,
				appearance), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.insert(0, dateLabel + "*\n");
		return message;
	}

	/**
	 * Lists the names of missing fields, or returns null when none are missing. Example: only a
	 * from account and an amount of 0 cents gives To Account, Transfer Date and Amount.
	 */
	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> highlightedList = new ArrayList<>();
		if (fromAccount == null) {
			highlightedList.add("From Account");
		}
		if (toAccount == null) {
			highlightedList.add("To Account");
		}
		if (transferDate == null) {
			highlightedList.add("Transfer Date");
		}
		if (toAccount != null && toAccount.hasTransferOptions()) {
			if (paymentType == null) {
				highlightedList.add("Payment Type");
			}
		}
		if (amountEditText.getCents() <= 0) {
			highlightedList.add("Amount");
		}
		return highlightedList.size() == 0 ? null : highlightedList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful MFA screen resubmits the transfer; a cancelled one keeps the form's fields.
		if (requestCode == MFA_REDIRECT) {
			if (resultCode == Activity.RESULT_OK) {
				submitData();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				
				((GoDoughTransactionActivity) getActivity()).setResetFields(false);
			}
		}
	}

	/**
	 * Sets the flag before starting the service, addressed by a class name from the service
	 * registry.
	 */
	private void checkMFA() {
		mfaTaskRunning = true;
		Intent serviceIntent = new Intent();
		serviceIntent.setClassName(GoDoughApp.getAppContext(), ServiceClassNames.getClassName(ServiceClassNames.ServiceKey.MFA));
		serviceIntent.setAction(ACTION_CHECK_MFA);
		getActivity().startService(serviceIntent);
	}

	/**
	 * Retry action that runs the MFA check again.
	 */
	public AbstractActivity.RetryAction getRunnable() {
		return new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				checkMFA();
			}
		};
	}
}
