/*
 * Drives a person-to-person payment from an empty form to the confirmation screen. onCreateView
 * builds the spinners with their hint rows and starts initLoaders, which loads the people; their
 * callback then starts the accounts-and-settings load, and onDataLoaded fills the account list and
 * shows the form. Choosing a person fetches that person's payment dates, which feed the calendar
 * that sets paymentDate, while updateSectionState enables each section once the fields before it
 * are filled. Send builds newPayment, and submitData posts it; an MFA redirect starts the MFA
 * service, and processMFAResponse and onActivityResult post the same payment again.
 */
package com.telvatra.godough.core.p2p;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.android.util.CalendarUtils;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractActivity.RetryAction;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.adapter.AccountSpinnerAdapter;
import com.telvatra.godough.core.adapter.ProcessDateSpinnerAdapter;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.DialogContentView;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.fragments.dialogs.CalendarDialogFragmentV2;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.p2p.model.P2PAccountsResponse;
import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.core.p2p.model.P2PPayees;
import com.telvatra.godough.core.p2p.model.P2PPayment;
import com.telvatra.godough.core.p2p.model.P2PPaymentDate;
import com.telvatra.godough.core.p2p.model.P2PSettings;
import com.telvatra.godough.core.service.registry.ServiceClassNames;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.godough.core.widgets.calendar.DateChosenListener;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The send-money form: the person, the account to pay from, the amount, a date from the person's
 * payment dates and a memo. The people load first, then the accounts with the P2P settings. A
 * person can be added from the person list's "add a person" row.
 */
public class P2PFragment extends GoDoughFloatingActionButtonFragment implements AdapterView.OnItemSelectedListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Loader ids under the activity's loader manager; restartLoader with these ids discards an
	 * earlier load's result, so a retry fetches fresh data.
	 */
	private static final int LOADER_ID_PAYEES = 1;
	private static final int LOADER_ID_ACCOUNTS = 2;
	/** The person list's row that opens the add-person dialog. */
	private static final int ADD_PERSON_POSITION = 1;
	/**
	 * Request code of the MFA screen, matched in onActivityResult.
	 */
	public static final int MFA_REDIRECT = 0;
	/**
	 * Action of the intent that checkMFA sends to the MFA service.
	 */
	protected static final String ACTION_CHECK_MFA = "com.telvatra.godough.core.p2p.P2PFragment.ACTION_CHECK_MFA";

	/**
	 * What onNoData is told is missing.
	 */
	public enum P2PMissingField
	{
		PAYEE, PAY_FROM, PAYEE_NOT_SELECTED, DATE
	}

	private View view;
	private Spinner payeeSpinner;
	private Spinner accountsSpinner;
	private Spinner dateSpinner;
	private TextView accountTv;
	private TextView amountTv;
	private TextView dateTv;
	private TextView memoTv;
	private FeatureDollarAmountEditText amountEditText;
	private EditText memoEditText;
	private ActionButton sendButton;
	/**
	 * Position 0 is the hint row and position 1 the add-person row; the people follow from
	 * position 2.
	 */
	private P2PPayeeArrayAdapter<P2PPayee> payeeAdapter;
	private AccountSpinnerAdapter<GoDoughAccount> accountAdapter;
	/**
	 * The chosen person's payment dates: null until loaded, and set back to null when the person
	 * changes or the form is cleared.
	 */
	private List<P2PPaymentDate> dateList;
	/**
	 * The same dates as Calendars, the only days the calendar dialog lets the user pick.
	 */
	private List<Calendar> validDates;
	private P2PSettings p2pSettings;
	/**
	 * The current choices; null means not chosen. updateSectionState and getValidationString read
	 * them.
	 */
	private P2PPayee payee;
	private GoDoughAccount account;
	private P2PPaymentDate paymentDate;
	/**
	 * Null until Send is first tapped, and again after payAnother.
	 */
	private P2PPayment newPayment;
	/**
	 * True from checkMFA until processMFAResponse, so that onStart shows the processing dialog
	 * again if the fragment restarts while the check runs.
	 */
	private boolean mfaTaskRunning;

	/**
	 * True once a person, an account or a positive amount is set; a date or a memo alone does not
	 * count.
	 */
	public boolean formHasData()
	{
		return payee != null || account != null || amountEditText.getCents() > 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.p2p_fragment, container, false);
		payeeSpinner = (Spinner) view.findViewById(R.id.payee);
		accountTv = (TextView) view.findViewById(R.id.tv_accounts);
		accountsSpinner = (Spinner) view.findViewById(R.id.accounts);
		amountTv = (TextView) view.findViewById(R.id.tv_amount);
		amountEditText = (FeatureDollarAmountEditText) view.findViewById(R.id.amount_edit);
		dateTv = (TextView) view.findViewById(R.id.tv_date);
		dateSpinner = (Spinner) view.findViewById(R.id.date_spinner);
		memoTv = (TextView) view.findViewById(R.id.tv_memo);
		memoEditText = (EditText) view.findViewById(R.id.memo_edit);
		sendButton = (ActionButton) view.findViewById(R.id.btn_send_money);

		// The hint row is a payee that holds only the prompt text, in the slot that addPayee
		// leaves null.
		P2PPayee hint = new P2PPayee(null, null, getString(R.string.p2p_choose_a_person), null, null);
		payeeAdapter = new P2PPayeeArrayAdapter<P2PPayee>(getActivity(), new ArrayList<P2PPayee>(), hint,
				R.layout.spinner_item_1_line_selected_color_state_alpha, R.layout.spinner_item_1_line_dropdown_match_parent);
		payeeSpinner.setAdapter(payeeAdapter);
		// The account list starts with just this hint at position 0; onDataLoaded keeps it first,
		// so onItemSelected skips position 0.
		GoDoughAccount hintAccount = new GoDoughAccount();
		hintAccount.setName(getString(R.string.choose_an_account));
		List<GoDoughAccount> accounts = new ArrayList<GoDoughAccount>();
		accounts.add(hintAccount);
		accountAdapter = new AccountSpinnerAdapter<GoDoughAccount>(getActivity(), accounts, true, hintAccount);
		accountAdapter.setHintFirst(true);
		accountAdapter.setShowBalance(true);
		accountAdapter.setHasEmptyFirstItem(true);
		accountsSpinner.setAdapter(accountAdapter);
		// Both spinners share this listener; onItemSelected tells them apart by the adapter view.
		payeeSpinner.setOnItemSelectedListener(this);
		accountsSpinner.setOnItemSelectedListener(this);

		dateSpinner.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The calendar opens in place of the spinner's own dropdown.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					chooseProcessDate();
					return true;
				}
				return false;
			}
		});
		// Each edit of the amount re-evaluates which sections are enabled.
		amountEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				updateSectionState();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Every retry and MFA resubmit sends this same payment.
				newPayment = new P2PPayment(payee, account, paymentDate.getDate(), amountEditText.getCents(),
						memoEditText.getText().toString());
				submitData();
			}
		});
		// With no account and no amount yet, this disables the amount, date, memo and Send.
		updateSectionState();
		// The form shows once the people and accounts have loaded.
		view.setVisibility(View.INVISIBLE);
		initLoaders();
		return view;
	}

	/**
	 * Chains two loads: the people first, then the accounts from the people callback. A failure in
	 * either runs the same retry action, which restarts the whole chain. The loading dialog stays
	 * up until the accounts load completes or either load fails.
	 */
	private void initLoaders()
	{
		showLoadingDialog();
		RetryAction retry = new RetryAction()
		{
			@Override
			public void run()
			{
				initLoaders();
			}
		};
		// Final, because the people callback below starts this load when it completes.
		final GoDoughLoaderCallback<P2PAccountsResponse> accountsCallbacks = new GoDoughLoaderCallback<P2PAccountsResponse>(
				this, retry)
		{
			@Override
			public Loader<P2PAccountsResponse> onCreateLoader(int id, Bundle args)
			{
				return new P2PAccountsLoader(getActivity());
			}

			@Override
			public void onLoadComplete(Loader<P2PAccountsResponse> loader, P2PAccountsResponse result)
			{
				dismissLoadingDialog();
				// Stored before onDataLoaded, because updateDateLabels reads the date label texts
				// from it.
				p2pSettings = result.getP2PSettings();
				onDataLoaded(result.getP2PAccounts());
			}

			@Override
			public void onLoadError(Loader<P2PAccountsResponse> loader, GoDoughException error)
			{
				handleGeneralError(error);
				dismissLoadingDialog();
			}

			@Override
			public void onLoadErrorHandled(Loader<P2PAccountsResponse> loader, GoDoughException error)
			{
				dismissLoadingDialog();
			}
		};
		GoDoughLoaderCallback<P2PPayees> payeesCallbacks = new GoDoughLoaderCallback<P2PPayees>(this, retry)
		{
			@Override
			public Loader<P2PPayees> onCreateLoader(int id, Bundle args)
			{
				return new P2PPayeesLoader(getActivity());
			}

			@Override
			public void onLoadComplete(Loader<P2PPayees> loader, P2PPayees result)
			{
				List<P2PPayee> payees = result.getP2PPayees();
				// Change notifications are off while rows are removed and added, and one
				// notifyDataSetChanged at the end redraws the list.
				payeeAdapter.setNotifyOnChange(false);
				// Removes the row at index 2 until only the hint and add-person rows remain; for
				// example, five rows shrink to two. The loaded people are then appended from index
				// 2.
				while (payeeAdapter.getCount() > ADD_PERSON_POSITION + 1)
				{
					payeeAdapter.remove(payeeAdapter.getItem(ADD_PERSON_POSITION + 1));
				}
				// Without people, only the two fixed rows remain, and onDataLoaded reports PAYEE
				// as missing.
				if (payees != null)
				{
					payeeAdapter.addAll(payees);
				}
				payeeAdapter.notifyDataSetChanged();
				// The accounts load once the people are there.
				getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_ACCOUNTS, null, accountsCallbacks);
			}

			@Override
			public void onLoadError(Loader<P2PPayees> loader, GoDoughException error)
			{
				handleGeneralError(error);
				dismissLoadingDialog();
			}

			@Override
			public void onLoadErrorHandled(Loader<P2PPayees> loader, GoDoughException error)
			{
				dismissLoadingDialog();
			}
		};
		// restartLoader, not initLoader, so that a retry or a recreated view loads again instead
		// of reusing the last result.
		getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYEES, null, payeesCallbacks);
	}

	/**
	 * Runs when the accounts load completes, after the people are in their list.
	 */
	private void onDataLoaded(List<GoDoughAccount> accounts)
	{
		GoDoughTransactionActivity activity = (GoDoughTransactionActivity) getActivity();
		// Two rows or fewer means that no person row exists.
		if (payeeAdapter.getCount() <= ADD_PERSON_POSITION + 1)
		{
			// With no people yet, the form still shows, so that a person can be added.
			activity.onNoData(P2PMissingField.PAYEE);
		}
		else if (accounts == null || accounts.isEmpty())
		{
			activity.onNoData(P2PMissingField.PAY_FROM);
		}
		// A null account list leaves only the hint row in the spinner.
		if (accounts != null)
		{
			// The hint is taken before clear() and added back first, so it stays at position 0.
			GoDoughAccount hint = accountAdapter.getItem(0);
			accountAdapter.clear();
			accountAdapter.add(hint);
			accountAdapter.addAll(accounts);
			accountAdapter.notifyDataSetChanged();
			// When extraAccount is set, the code tries to preselect it. A position of 0 is the
			// hint row, which means the account is not among those loaded, so the not-found dialog
			// shows and account keeps its previous value.
			if (extraAccount != null)
			{
				// Copies every row, the hint included, so that the position found matches the
				// spinner's own positions.
				List<GoDoughAccount> list = new ArrayList<GoDoughAccount>();
				for (int i = 0; i < accountAdapter.getCount(); i++)
				{
					list.add(accountAdapter.getItem(i));
				}
				int position = getAccountPosition(extraAccount, list);
				if (position == 0)
				{
					accountNotFoundDialog((AbstractActivity) activity, QUICKNAVPAYMENTS, null);
				}
				else
				{
					account = accountAdapter.getItem(position);
				}
				// Set in both cases; with position 0 the hint row shows.
				accountsSpinner.setSelection(position);
			}
		}
		// The date labels are built here because p2pSettings has just been stored; the form
		// becomes visible only now.
		updateDateLabels();
		view.setVisibility(View.VISIBLE);
		updateSectionState();
	}

	/**
	 * Builds a new date adapter on each call, because the adapter takes the current paymentDate
	 * when it is constructed; it is called wherever paymentDate changes.
	 */
	private void updateDateLabels()
	{
		ProcessDateSpinnerAdapter adapter = new ProcessDateSpinnerAdapter(getActivity(), R.string.lbl_select_a_date,
				paymentDate);
		// Without loaded settings, the adapter keeps its default prefix and dateTv keeps the
		// layout's own label.
		if (p2pSettings != null)
		{
			dateTv.setText(p2pSettings.getP2PUserDateLabelText());
			adapter.setPrefix(p2pSettings.getP2PDeliveryDateLabelText());
			adapter.setShowSubtitle(p2pSettings.isP2PEstimatedArrivalCalendarEnabled());
		}
		dateSpinner.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View item, int position, long id)
	{
		if (adapterView == accountsSpinner)
		{
			// Choosing the hint row leaves the previously chosen account in place.
			if (position > 0)
			{
				account = accountAdapter.getItem(position);
			}
		}
		else if (position == ADD_PERSON_POSITION)
		{
			showAddPersonDialog();
		}
		else if (position > ADD_PERSON_POSITION && !payeeAdapter.getItem(position).equals(payee))
		{
			payee = payeeAdapter.getItem(position);
			// The previous person's date is cleared before the load, so that it cannot be sent
			// with the new person.
			paymentDate = null;
			dateList = null;
			updateDateLabels();
			loadPaymentDates();
		}
		updateSectionState();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{
	}

	/**
	 * Puts the person list back on the chosen person, or on its hint row.
	 */
	private void showChosenPayee()
	{
		// getPosition returns -1 for an item that is not in the adapter; Math.max then falls back
		// to the hint row.
		int position = payee == null ? 0 : payeeAdapter.getPosition(payee);
		payeeSpinner.setSelection(Math.max(position, 0));
	}

	private void showAddPersonDialog()
	{
		// The throwaway RelativeLayout gives the inflated root its layout params, without
		// attaching it.
		final View content = LayoutInflater.from(getActivity()).inflate(R.layout.p2p_add_person_dialog,
				new RelativeLayout(getActivity()), false);
		List<DialogButton> buttons = new ArrayList<DialogButton>();
		buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.p2p_btn_add_person)));
		buttons.add(new DialogButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel)));
		MessageDialog dialog = new MessageDialog(getString(R.string.p2p_add_person_title), new DialogContentView()
		{
			@Override
			public View createView()
			{
				return content;
			}
		}, buttons);
		dialog.setButtonListener(new DialogButtonListener()
		{
			@Override
			public void onDialogButtonClicked(DialogButton button)
			{
				if (button.getId() == DialogInterface.BUTTON_POSITIVE)
				{
					// Each field is trimmed, and the third slot is left null.
					addPayee(new P2PPayee(text(content, R.id.p2p_first_name), text(content, R.id.p2p_last_name), null,
							text(content, R.id.p2p_email), text(content, R.id.p2p_keyword)));
				}
			}
		});
		// The list goes back to the chosen person at once, so that the row opens the dialog again
		// however this one is closed.
		showChosenPayee();
		((AbstractActivity) getActivity()).showDialog(dialog);
	}

	/**
	 * The trimmed text of one of the dialog's EditTexts; an empty field gives an empty string.
	 */
	private static String text(View content, int id)
	{
		return ((EditText) content.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Posts the new person through P2PPayeeTask, and a retry sends the same person again. On
	 * success the person is appended and selected in the spinner, which through onItemSelected
	 * makes it the chosen person and loads its dates.
	 */
	private void addPayee(final P2PPayee newPayee)
	{
		showLoadingDialog(getString(R.string.p2p_ellipse_adding_person));
		new P2PPayeeTask(newPayee, new RetryableFragmentTask<P2PPayee>(this, new RetryAction()
		{
			@Override
			public void run()
			{
				addPayee(newPayee);
			}
		})
		{
			@Override
			public void onProgress(Integer value)
			{
			}

			@Override
			public void onResult(P2PPayee added)
			{
				dismissLoadingDialog();
				AbstractActivity activity = (AbstractActivity) getActivity();
				// The fragment may have been detached by the time the task returns.
				if (activity == null)
				{
					return;
				}
				// The returned status decides success; on failure its message is shown and the
				// list stays as it was.
				if (!added.getAddPayeeStatus().isWasSuccessful())
				{
					activity.showDialog(getString(R.string.dg_error_title), added.getAddPayeeStatus().getMessage());
					return;
				}
				payeeAdapter.add(added);
				payeeSpinner.setSelection(payeeAdapter.getPosition(added));
			}

			@Override
			public boolean onError(GoDoughException e)
			{
				dismissLoadingDialog();
				// The base handler gets the first chance; the plain error dialog shows only when
				// it did not handle the error. Returning true marks the error as handled either
				// way.
				if (getActivity() != null && !super.onError(e))
				{
					((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), e.getMessage());
				}
				return true;
			}
		}).execute();
	}

	private void loadPaymentDates()
	{
		// Captures the person this load is for; at 1574 the identity check drops a result that
		// arrives after the user has switched to another person.
		final P2PPayee forPayee = payee;
		showLoadingDialog(getString(R.string.ellipse_loading_payment_dates));
		new P2PPaymentDatesTask(forPayee, new RetryableFragmentTask<List<P2PPaymentDate>>(this, new RetryAction()
		{
			@Override
			public void run()
			{
				loadPaymentDates();
			}
		})
		{
			@Override
			public void onProgress(Integer value)
			{
			}

			@Override
			public void onResult(List<P2PPaymentDate> result)
			{
				dismissLoadingDialog();
				if (getActivity() == null || forPayee != payee)
				{
					return;
				}
				dateList = result;
				// Reset before the empty check. An empty result leaves dateList empty and a null
				// result leaves it null, and either way chooseProcessDate reports DATE as missing.
				validDates = new ArrayList<Calendar>();
				if (result == null || result.isEmpty())
				{
					((GoDoughTransactionActivity) getActivity()).onNoData(P2PMissingField.DATE);
					return;
				}
				for (P2PPaymentDate date : result)
				{
					validDates.add(date.getDate());
				}
			}

			@Override
			public boolean onError(GoDoughException e)
			{
				dismissLoadingDialog();
				if (getActivity() != null && !super.onError(e))
				{
					((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), e.getMessage());
				}
				return true;
			}
		}).execute();
	}

	/**
	 * Opens the calendar only when a person is chosen and that person's dates are loaded. The tag
	 * check keeps repeated touches from opening a second dialog.
	 */
	private void chooseProcessDate()
	{
		GoDoughTransactionActivity activity = (GoDoughTransactionActivity) getActivity();
		if (payee == null)
		{
			activity.onNoData(P2PMissingField.PAYEE_NOT_SELECTED);
			return;
		}
		if (dateList == null || dateList.isEmpty())
		{
			activity.onNoData(P2PMissingField.DATE);
			return;
		}
		FragmentManager fm = getFragmentManager();
		if (fm.findFragmentByTag("SELECT_DIALOG") == null)
		{
			final CalendarDialogFragmentV2 dialog = new CalendarDialogFragmentV2();
			if (paymentDate != null)
			{
				dialog.setSelectedDate(paymentDate.getDate());
			}
			// Days before today cannot be picked, even when they are among the valid dates.
			dialog.setMinimumDate(Calendar.getInstance());
			dialog.setValidDates(validDates);
			dialog.setOnDateChosen(new DateChosenListener()
			{
				@Override
				public void onDateChosen(Calendar date)
				{
					// Maps the picked Calendar back to the P2PPaymentDate on the same day; if none
					// matches, paymentDate stays null and Send stays disabled.
					paymentDate = null;
					for (P2PPaymentDate candidate : dateList)
					{
						if (CalendarUtils.isSameDay(candidate.getDate(), date))
						{
							paymentDate = candidate;
							break;
						}
					}
					updateDateLabels();
					dialog.dismiss();
					updateSectionState();
				}
			});
			dialog.show(fm, "SELECT_DIALOG");
		}
	}

	/**
	 * The sections unlock in order: amount after an account, date after an amount, memo after a
	 * date. The dates are the chosen person's, so asking for them first tells to choose one. Send
	 * needs everything.
	 */
	private void updateSectionState()
	{
		// Tests the raw text, while Send needs cents above zero; for example, an amount of "0.00"
		// enables the date but not Send.
		boolean hasAmount = !TextUtils.isEmpty(amountEditText.getText().toString());
		ViewTheme.setViewsEnabled(account != null, amountTv, amountEditText);
		ViewTheme.setViewsEnabled(hasAmount, dateTv, dateSpinner);
		ViewTheme.setViewsEnabled(hasAmount && paymentDate != null, memoTv, memoEditText);
		ViewTheme.setViewsEnabled(payee != null && account != null && amountEditText.getCents() > 0 && paymentDate != null,
				sendButton);
	}

	/**
	 * Labels of the missing required fields in form order; the memo is optional. Returns null, not
	 * an empty list, when nothing is missing.
	 */
	@Override
	protected ArrayList<String> getValidationString()
	{
		ArrayList<String> missing = new ArrayList<String>();
		if (payee == null)
		{
			missing.add(getString(R.string.p2p_lbl_person));
		}
		if (account == null)
		{
			missing.add(getString(R.string.lbl_bill_pay_from));
		}
		if (amountEditText.getCents() <= 0)
		{
			missing.add(getString(R.string.lbl_amount));
		}
		if (paymentDate == null)
		{
			missing.add(getString(R.string.lbl_pay_payment_date));
		}
		return missing.isEmpty() ? null : missing;
	}

	/**
	 * Posts newPayment as it was built at the Send tap; the retry action calls this method again
	 * with the same payment.
	 */
	public void submitData()
	{
		showLoadingDialog(getString(R.string.ellipse_payment_processing));
		new P2PPaymentTask(newPayment, new RetryableFragmentTask<P2PPayment>(this, new RetryAction()
		{
			@Override
			public void run()
			{
				submitData();
			}
		})
		{
			@Override
			public void onProgress(Integer value)
			{
			}

			@Override
			public void onResult(final P2PPayment result)
			{
				dismissLoadingDialog();
				// The activity is null when the fragment was detached before the task returned.
				P2PFragmentActivity activity = (P2PFragmentActivity) getActivity();
				if (activity == null)
				{
					return;
				}
				// The returned status decides success; a failed payment shows the server's message
				// and keeps the form as it is.
				if (!result.getP2PPaymentStatus().isWasPersonPaid())
				{
					activity.showDialog(getString(R.string.dg_error_title), result.getP2PPaymentStatus().getMessage());
					return;
				}
				List<DialogButton> buttons = new ArrayList<DialogButton>();
				buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
				// The confirmation is built from the payment the server returned, and its view is
				// created only when the activity shows it in R.id.layout.
				activity.showConfirmationScreen(R.id.layout, new MessageDialog(getString(R.string.p2p_title_payment_confirmation),
						new DialogContentView()
						{
							@Override
							public View createView()
							{
								return confirmationView(result);
							}
						}, buttons));
			}

			@Override
			public boolean onError(GoDoughException e)
			{
				P2PFragmentActivity activity = (P2PFragmentActivity) getActivity();
				if (activity == null)
				{
					return true;
				}
				// A redirect arrives as a DetailedException message; it is upper-cased with
				// Locale.US, so the device language cannot change the letters before matching MFA.
				// The loading dialog stays open here, and processMFAResponse dismisses it.
				if (e instanceof DetailedException && GoDoughRedirect.RedirectType.fromString(e.getMessage()
						.toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA)
				{
					// The form keeps its values, so that the payment is sent again after MFA.
					activity.setResetFields(false);
					checkMFA();
				}
				else
				{
					dismissLoadingDialog();
					if (!super.onError(e))
					{
						activity.showDialog(getString(R.string.dg_error_title), e.getMessage());
					}
				}
				return true;
			}
		}).execute();
	}

	/**
	 * Fills the submitted layout from the returned payment. The date label comes from p2pSettings
	 * and is null when the settings were never loaded.
	 */
	private View confirmationView(P2PPayment result)
	{
		View done = LayoutInflater.from(getActivity()).inflate(R.layout.p2p_submitted, new RelativeLayout(getActivity()),
				false);
		((TextView) done.findViewById(R.id.confirm_number)).setText(result.getP2PPaymentStatus().getConfirmationNumber());
		((TextView) done.findViewById(R.id.payee)).setText(result.getPayee().getName());
		((TextView) done.findViewById(R.id.account)).setText(result.getAccount().getName());
		((TextView) done.findViewById(R.id.amount)).setText(AmountColors.formatAmount(result.getAmountCents()));
		((TextView) done.findViewById(R.id.memo)).setText(result.getMemo());
		((TextView) done.findViewById(R.id.lbl_scheduled_date)).setText(p2pSettings == null ? null
				: p2pSettings.getP2PUserDateLabelText());
		((TextView) done.findViewById(R.id.scheduled_date)).setText(AmountColors.format(result.getDate()));
		return done;
	}

	private void checkMFA()
	{
		// The flag is set before the service starts, so that a restart in between shows the
		// processing dialog again.
		mfaTaskRunning = true;
		Intent mfaServiceIntent = new Intent();
		// The service class is looked up in the registry by key and started by explicit class name
		// within the app's package.
		mfaServiceIntent.setClassName(GoDoughApp.getAppPackageName(),
				ServiceClassNames.getClassName(ServiceClassNames.ServiceKey.MFA));
		mfaServiceIntent.setAction(ACTION_CHECK_MFA);
		getActivity().startService(mfaServiceIntent);
	}

	/**
	 * A retry action that runs the MFA check again.
	 */
	public RetryAction getRunnable()
	{
		return new RetryAction()
		{
			@Override
			public void run()
			{
				checkMFA();
			}
		};
	}

	/**
	 * The MFA service's answer: without data no step-up is needed and the payment goes again;
	 * otherwise the MFA screen asks, and a right answer sends it again.
	 */
	public void processMFAResponse(Intent data)
	{
		mfaTaskRunning = false;
		dismissLoadingDialog();
		// A missing extra counts as false, so the payment is sent again.
		if (!data.getBooleanExtra("SERVICE_RESULT_HAS_DATA", false))
		{
			submitData();
		}
		else
		{
			Intent mfaIntent = NavigationLauncher.createFeatureIntent(null, NavigationConfig.NavType.MFA);
			mfaIntent.putExtras(data);
			startActivityForResult(mfaIntent, MFA_REDIRECT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK posts the same payment again; any other result keeps the form's values so the
		// user can try again.
		if (requestCode == MFA_REDIRECT)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				submitData();
			}
			else
			{
				((GoDoughTransactionActivity) getActivity()).setResetFields(false);
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Restores the processing dialog while an MFA check is still running.
		if (mfaTaskRunning)
		{
			showLoadingDialog(getString(R.string.ellipse_payment_processing));
		}
	}

	/**
	 * Clears the form for the next payment.
	 */
	public void payAnother()
	{
		payee = null;
		// extraAccount is cleared too, so the account the screen was opened for is no longer
		// preselected.
		account = extraAccount = null;
		paymentDate = null;
		dateList = null;
		newPayment = null;
		amountEditText.setText("");
		memoEditText.setText("");
		// Both spinners go back to their hint rows, and the date adapter is rebuilt with no date.
		payeeSpinner.setSelection(0);
		accountsSpinner.setSelection(0);
		updateDateLabels();
		updateSectionState();
	}
}
